/*
 * Static helpers for network state, numeric codes and GET URLs; none of them keep state between
 * calls.
 */
package com.galdarix.liip.user.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class Utils {

	/**
	 * 网络是否已连接
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, and that counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * n位随机数字（短信验证码）
	 */
	public static String getRandom(int n) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Each digit is drawn on its own, so leading zeros are kept: n = 4 may give "0371",
			// and n <= 0 gives an empty string.
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 拼接GET地址：url?k1=v1&k2=v2，值按UTF-8编码
	 */
	public static String getUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// The first pair gets ? and each later pair gets &, in the map's iteration order. For
		// example, {a=1, b=x y} gives url?a=1&b=x+y. Keys are appended unencoded, and an empty map
		// returns url unchanged.
		String sep = "?";
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(sep).append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = "&";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
