/*
 * Downloads a file from the URL in the start intent to external storage on a background thread. A
 * custom notification shows a percent text and a progress bar that advance as bytes arrive. The
 * worker thread never touches the notification itself. Each progress update, the install launch
 * and the failure message are posted to a main-looper handler, which also stops the service. The
 * fields manager, builder and views are set in onStartCommand and read by those posted runnables.
 */
package com.galdarix.liip.user.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.galdarix.liip.user.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateService extends Service {

	/**
	 * One id for every update, so each notify call replaces the same notification instead of
	 * adding a new one.
	 */
	private static final int NOTIFICATION_ID = 0;

	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// app_name is used both as the notification title and as the file's base name; path is
		// opened as a URL.
		String appName = intent.getStringExtra("app_name");
		final String path = intent.getStringExtra("path");

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Android O and later need a channel for every notification; calling this again with the
		// same id does not create a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("update", "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "update");
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		views.setTextViewText(R.id.notificationTitle, appName);
		views.setTextViewText(R.id.notificationPercent, "0%");
		// The maximum is 100 so that the percent can be passed directly as the progress value.
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		builder.setSmallIcon(R.drawable.ic_launcher).setContent(views);
		manager.notify(NOTIFICATION_ID, builder.build());

		File dir = new File(Environment.getExternalStorageDirectory(), "LIIP/user");
		// If the folder cannot be made, opening the file later throws, and the failure branch
		// runs.
		dir.mkdirs();
		final File file = new File(dir, appName + ".apk");
		// Network I/O on the main thread throws NetworkOnMainThreadException, so the download runs
		// on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(path, file);
			}
		}).start();
		// The service is not recreated if the process is killed, because a recreated start would
		// come without the intent that holds the URL.
		return START_NOT_STICKY;
	}

	/** 在子线程下载，进度与结果交给主线程显示 */
	private void download(String path, final File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length, and in that case the percent stays 0 for
			// the whole loop.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int last = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Calculated in long: done = 3,000,000 and total = 12,000,000 give 300,000,000 /
				// 12,000,000 = 25%.
				final int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// An update is posted only when the whole-number percent changes, so there is
				// about one notification update per percent instead of one per 8 KB buffer.
				if (percent != last) {
					last = percent;
					handler.post(new Runnable() {
						@Override
						public void run() {
							views.setTextViewText(R.id.notificationPercent, percent + "%");
							views.setProgressBar(R.id.notificationProgress, 100, percent, false);
							manager.notify(NOTIFICATION_ID, builder.build());
						}
					});
				}
			}
			out.close();
			in.close();
			// The installer is launched from the main thread; NEW_TASK is required because a
			// Service has no task of its own.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
					// The service stops itself after handing off to the installer, just as the
					// failure branch does after showing its message.
					stopSelf();
				}
			});
		} catch (Exception e) {
			// Any failure, including the non-200 status thrown above, ends here. The percent text
			// is replaced by the failure message, and the bar stays where it stopped.
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					views.setTextViewText(R.id.notificationPercent, "下载失败");
					manager.notify(NOTIFICATION_ID, builder.build());
					stopSelf();
				}
			});
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
