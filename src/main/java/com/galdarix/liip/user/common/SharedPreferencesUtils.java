/*
 * Stores and reads the signed-in user's session values, some cached rating statistics and a map
 * position as key/value pairs in one private preferences file. Every setter opens the same file by
 * name, writes one key through an editor and commits. Every getter opens the file again and reads
 * that key with a fixed default, so a value appears only after its setter has run. A setter and
 * its getter are linked only by the shared key string, so renaming a key on one side makes the
 * getter return its default. The class holds no state of its own; the platform keeps the file.
 */
package com.galdarix.liip.user.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only static methods; each call takes a Context to reach the preferences file, and any Context of
 * the same app sees the same file.
 */
public class SharedPreferencesUtils {

	/**
	 * File name shared by every method; changing it starts from an empty store, so every getter
	 * would return its default until values are written again.
	 */
	private static final String SharedPreferencesName = "user_sharepreference";

	/**
	 * 设置登录正在加载
	 * 
	 * @param context
	 * @param isLoading
	 */
	public static void setLoading(Context context, Boolean isLoading) {
		// MODE_PRIVATE limits the file to this app, and getSharedPreferences returns the same
		// instance for the same name within a process.
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("user_loading", isLoading);

		// commit writes to disk synchronously on the calling thread and returns whether the write
		// succeeded; that boolean is not checked here.
		editor.commit();
	}

	/**
	 * 获得登录正在加载
	 * 
	 * @param context
	 * @return
	 */

	public static boolean getLoading(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// Default false means loading reads as not in progress until setLoading has run.
		boolean isLoading = settings.getBoolean("user_loading", false);
		return isLoading;
	}

	/**
	 * 设置用户登录用户名
	 * 
	 * @param context
	 * @param userName
	 */
	public static void setUserName(Context context, String userName) {
		// The four-letter text "null" becomes an empty string before saving, so getUserName
		// returns "" for it, just as it does when no name was ever saved.
		if (userName.equals("null")) {
			userName = "";
		}
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putString("user_username", userName);

		editor.commit();
	}

	/**
	 * 获得用户登录用户名
	 * 
	 * @param context
	 * @return
	 */

	public static String getUserName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String userName = settings.getString("user_username", "");
		return userName;
	}

	/**
	 * 设置用户登录用户ID
	 * 
	 * @param context
	 * @param userId
	 */
	public static void setUserId(Context context, String userId) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// Unlike setUserName, the id is stored as given, so the text "null" would be kept as it
		// is.
		editor.putString("user_userid", userId);

		editor.commit();
	}

	/**
	 * 获得用户登录用户ID
	 * 
	 * @param context
	 * @return
	 */

	public static String getUserId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String userId = settings.getString("user_userid", "");
		return userId;
	}

	/**
	 * 设置用户登录电话号码
	 * 
	 * @param context
	 * @param phoneNum
	 */
	public static void setPhoneNum(Context context, String phoneNum) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putString("user_phonenum", phoneNum);

		editor.commit();
	}

	/**
	 * 获得用户登录电话号码
	 * 
	 * @param context
	 * @return
	 */

	public static String getPhoneNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String phoneNum = settings.getString("user_phonenum", "");
		return phoneNum;
	}

	/**
	 * 设置用户登录密码
	 * 
	 * @param context
	 * @param pwd
	 */
	public static void setPwd(Context context, String pwd) {

		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putString("user_pwd", pwd);

		editor.commit();
	}

	/**
	 * 获得用户登录密码
	 * 
	 * @param context
	 * @return
	 */

	public static String getPwd(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String pwd = settings.getString("user_pwd", "");
		return pwd;
	}

	/**
	 * 设置用户登录是否记住密码
	 * 
	 * @param context
	 * @param isRemember
	 */
	public static void setRememberPwd(Context context, boolean isRemember) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("user_rememberpwd", isRemember);

		editor.commit();
	}

	/**
	 * 获得用户登录是否记住密码
	 * 
	 * @param context
	 * @return
	 */

	public static boolean getRememberPwd(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// Default true means a fresh install reads as remember-password switched on, the opposite
		// of the false default used for user_loading.
		boolean isRemember = settings.getBoolean("user_rememberpwd", true);
		return isRemember;
	}

	/**
	 * 登录返回值
	 * 
	 * @param context
	 * @param loginContext
	 */
	public static void setLoginContext(Context context, String loginContext) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// Kept as one opaque string that this class never parses; getLoginContext returns "" until
		// a value has been saved.
		editor.putString("logincontext", loginContext);

		editor.commit();
	}

	/**
	 * 获得用户登录返回值
	 * 
	 * @param context
	 * @return
	 */

	public static String getLoginContext(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String loginContext = settings.getString("logincontext", "");
		return loginContext;
	}

	/**
	 * 设置更新申请认证客户
	 * 
	 * @param context
	 * @param certify
	 */
	public static void setCertify(Context context, String certify) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putString("certify", certify);

		editor.commit();
	}

	/**
	 * 获得更新申请认证客户
	 * 
	 * @param context
	 * @return
	 */

	public static String getCertify(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String certify = settings.getString("certify", "");
		return certify;
	}

	/**
	 * 设置纬度
	 * 
	 * @param context
	 * @param lat
	 */
	public static void setLat(Context context, float lat) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// Coordinates are kept as float, about seven significant digits, so a latitude such as
		// 31.2304167 reads back near 31.230417; callers holding doubles must cast first.
		editor.putFloat("lat", lat);

		editor.commit();
	}

	/**
	 * 获得纬度
	 * 
	 * @param context
	 * @return
	 */

	public static float getLat(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// The 0.0f default is also a real coordinate, so a reader cannot tell an unset position
		// from latitude 0 by the value alone.
		float lat = settings.getFloat("lat", 0.0f);
		return lat;
	}

	/**
	 * 设置经度
	 * 
	 * @param context
	 * @param lng
	 */
	public static void setLng(Context context, float lng) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putFloat("lng", lng);

		editor.commit();
	}

	/**
	 * 获得经度
	 * 
	 * @param context
	 * @return
	 */

	public static float getLng(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// Same 0.0f default as getLat, so a never-saved position reads as (0, 0).
		float lng = settings.getFloat("lng", 0.0f);
		return lng;
	}

	/**
	 * 设置验证码
	 * 
	 * @param context
	 * @param code
	 */
	public static void setIdentifyCode(Context context, String code) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// The code is stored as text, so leading zeros such as "012345" survive.
		editor.putString("identifyCode", code);

		editor.commit();
	}

	/**
	 * 获得验证码
	 * 
	 * @param context
	 * @return
	 */

	public static String getIdentifyCode(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String code = settings.getString("identifyCode", "");
		return code;
	}

	/**
	 * 车辆ID
	 * 
	 * @param context
	 * @param vehicleId
	 */
	public static void setVehicleId(Context context, String vehicleId) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putString("vehicleId", vehicleId);

		editor.commit();
	}

	/**
	 * 获得车辆ID
	 * 
	 * @param context
	 * @return
	 */

	public static String getVehicleId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		String vehicleId = settings.getString("vehicleId", "");
		return vehicleId;
	}

	public static void setBidFlag(Context context, int bidFlag) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// Stored with putInt; reading this key with getString or getBoolean would throw
		// ClassCastException, so every access must stay with int.
		editor.putInt("bidFlag", bidFlag);

		editor.commit();
	}

	public static int getBidFlag(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// -1 marks a flag that was never saved, which keeps it apart from any value of 0 or more
		// that setBidFlag may store.
		int bidFlag = settings.getInt("bidFlag", -1);
		return bidFlag;
	}

	// 好评总数
	public static void setHaopingCount(Context context, int haoping_count) {
		SharedPreferences setting = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// Good-review and total counts are saved independently; nothing here checks that
		// haoping_count stays at or below zongping_count.
		editor.putInt("haoping_count", haoping_count);
		editor.commit();
	}

	// 总评总数
	public static void setZongpingCount(Context context, int zongping_count) {
		SharedPreferences setting = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt("zongping_count", zongping_count);
		editor.commit();
	}

	// 评价率
	public static void setPingjialv(Context context, String pingjialv) {
		SharedPreferences setting = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// The rate is saved as ready-made text, such as "80%", not computed from the two counts,
		// so it changes only when this setter runs.
		editor.putString("pingjialv", pingjialv);
		editor.commit();
	}

	public static int getZongpingCount(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// Both counts default to 0, so before any setter call getZongpingCount and getHaopingCount
		// both return 0.
		int zongping_count = setting.getInt("zongping_count", 0);
		return zongping_count;
	}

	public static int getHaopingCount(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		int haoping_count = setting.getInt("haoping_count", 0);
		return haoping_count;
	}

	public static String getPingjiaLv(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		// Default "0%" is display-ready text, unlike the "" default of the other string getters.
		String pingjialv = setting.getString("pingjialv", "0%");
		return pingjialv;
	}
	/**
	 * 推送消息主题
	 * 
	 * @param context
	 * @param topic
	 */
	public static void setTopic(Context context, String topic) {
		// Saved under key "topic" in the same file as the login keys; reading it back needs
		// getString on that key with the same file name.
		SharedPreferences sp = context.getSharedPreferences(
				SharedPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("topic", topic);
		editor.commit();
	}
}
