/*
 * Splash screen that shows its layout and, after 2000 ms, runs a one-shot TimerTask. The task
 * installs a home-screen shortcut once, tracked by a flag in the "user_info" preferences, then
 * starts LoginActivity and finishes. onDestroy cancels the timer, so the task does not fire if the
 * screen closes first.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	private OurApplication application = null;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);

		setContentView(R.layout.activity_main);

		timer = new Timer();
		// One-shot delay of 2000 ms; the task runs on the Timer's own thread, not the UI thread.
		timer.schedule(task, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending task so it cannot start LoginActivity after this screen is gone.
		timer.cancel();
	}

	/**
	 * 定时任务
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			checkShortCut();
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 是否创建过快捷方式
	 */
	public void checkShortCut() {
		SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		// The flag defaults to false, so the first launch always broadcasts the shortcut request.
		boolean shortCutCreated = userInfo.getBoolean(
				"user_sharepreference", false);
		if (!shortCutCreated) {
			addShortCut();
			SharedPreferences.Editor editor = userInfo.edit();
			editor.putBoolean("user_sharepreference", true);// 快捷方式是否创建为true
			// commit writes synchronously, so the flag is stored before the task goes on to start
			// LoginActivity.
			editor.commit();
		}
	}

	/**
	 * 广播创建快捷方式
	 */
	public void addShortCut() {
		// 创建快捷键
		Intent installShortCut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 名称
		installShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		installShortCut.putExtra("duplicate", false);// 不允许重复创建
		// 设置关联程序
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The shortcut targets this class, so launching from it opens the splash screen again.
		shortcutIntent.setClassName(this, getClass().getName());
		installShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 设置图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(MainActivity.this, R.drawable.ic_launcher);
		installShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// 发送广播
		sendBroadcast(installShortCut);
	}
}
