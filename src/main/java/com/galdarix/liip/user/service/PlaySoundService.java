/*
 * Runs as a background service whose only work is a receiver that exists for as long as the
 * service lives. Each broadcast with the message-received action becomes a Msg stamped with the
 * local time, which is stored through MessageDao. The default notification sound is then played.
 */
package com.galdarix.liip.user.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

import com.galdarix.liip.user.db.MessageDao;
import com.galdarix.liip.user.model.Msg;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送消息：存入消息记录并播放提示音
 */
public class PlaySoundService extends Service {

	/**
	 * onReceive runs on the main thread for each broadcast, so the database insert happens there,
	 * synchronously.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Msg msg = new Msg();
			msg.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
			msg.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			// The date uses the default locale and time zone, and this zero-padded 24-hour pattern
			// makes stored dates sort correctly as plain text.
			msg.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			new MessageDao(context).insertMsg(msg);
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// 没有可用的提示音时为null（如设备未设置默认提示音）
			if (ringtone != null) {
				ringtone.play();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered here and removed in onDestroy, so messages are handled only
		// while the service exists.
		registerReceiver(receiver, new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// This is a started service, not a bound one; returning null refuses every bind request.
		return null;
	}
}
