/*
 * Holds fixed strings for the user app: a server root, a shared path prefix and the REST paths
 * built from it, a local image folder, a network error message, two broadcast action names and
 * three absolute web addresses. URL carries no path and the endpoint constants carry no host, so
 * the two must be joined to form a request address.
 */
package com.galdarix.liip.user.common;

import android.os.Environment;

import java.io.File;

public class Constans {

	/**
	 * Scheme, host and port only, with no trailing slash; endpoint constants start with "/", so
	 * URL + LOGIN gives a full address without a doubled separator.
	 */
	public static final String URL = "http://api.example:9001";
	/**
	 * Private prefix that starts every endpoint path below, so changing it moves all of them at
	 * once; for example LOGIN is BASEPATH + "/rest/account/loginByPhoneV2".
	 */
	private static final String BASEPATH = "/liip_user";
	/**
	 * Evaluated once, when the class loads, from the external storage root; it ends with "/" so a
	 * file name can be appended directly.
	 */
	public static final String IMAGEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "LIIP/user/";

	public static final String SEARCHCERTIFIED = BASEPATH
			+ "/rest/account/searchCertified";// 检查是否已经填写详细信息
	public static final String SUBMIT_APPLY = BASEPATH
			+ "/rest/account/submitApplyIdentifyInfoForCustomer";// 申请成为认证客户

	// 错误信息提示
	public static final String ERRORNETWORK = "网络未连接，请连接网络！";

	public static final String LOGIN = BASEPATH + "/rest/account/loginByPhoneV2";// 用户登录
	public static final String REGISTER = BASEPATH
			+ "/rest/account/submitRegisterInfo";// 注册
	public static final String IDENTIFYCODE = BASEPATH
			+ "/rest/account/getIdentifyCode";// 获取短信验证码
	public static final String ADD_DRIVER_TO_MYPARKING_URL = BASEPATH
			+ "/rest/account/createAccountVehicle";// 添加车辆到停车场
	public static final String REMOVE_DRIVER_TO_MYPARKING_URL = BASEPATH
			+ "/rest/account/defunctAccountVehicle";// 删除停车场内车辆
	public static final String PARKING_URL = BASEPATH
			+ "/rest/account/searchPlatVehicleByPagerForUser"; // 查询车辆
	public static final String HOME_PAGE_DETAIL = BASEPATH
			+ "/rest/order/getHomePageDetailForUser";// 首页明细
	public static final String ORDERLIST = BASEPATH
			+ "/rest/order/getOrderInfoForUser";// 用户的订单中心
	public static final String SIGNIN = BASEPATH + "/rest/order/updateSignIn";// 用户签收
	public static final String DEFUNCT_ORDER = BASEPATH
			+ "/rest/order/defunctOrderForUser";

	public static final String PUBLISH_EVALUATION = BASEPATH
			+ "/rest/order/createOrUpdateOrderEvaluationNew";// 提交评价信息
	public static final String ORDER_EVLUATION = BASEPATH
			+ "/rest/order/searchOrderEvluationBySurceAndTrackbillId";
	public static final String ORDER_STATE_NODE = BASEPATH
			+ "/rest/order/getOrderStatusNode";
	public static final String ACCOUNTVEHICLE = BASEPATH
			+ "/rest/account/searchAccountVehicleByAccoutId";

	/**
	 * Action strings are not built from BASEPATH, and the two use different package segments (user
	 * and driver), so a receiver must match each one exactly.
	 */
	public static final String JIEDAN_ACTION = "com.galdarix.liip.user.jiedan";
	public static final String QIANSHOU_ACTION = "com.galdarix.liip.driver.qianshou";

	public static final String DRIVER_INFO = BASEPATH
			+ "/rest/order/getDriverInfoForUserByTrackingBillId";
	public static final String UPLOAD_IMAGE = BASEPATH
			+ "/rest/account/uploadImage";
	public static final String UPDATE_USER_PWD = BASEPATH
			+ "/rest/account/updateUserPassWd";// 修改密码

	public static final String CREATE_NEW_BILL = BASEPATH
			+ "/rest/order/createNewBill";
	public static final String UPDATE_DELIVERY_CONFIRM = BASEPATH
			+ "/rest/order/updateDeliveryConfirm";

	/**
	 * These three are complete addresses on their own and use neither URL nor BASEPATH.
	 */
	public static final String UPDATE_VERSION = "http://api.example/liip_user_version.json";
	public static final String DOWNLOAD_PATH = "http://203.0.113.10/LIIP_User.apk";
	public static final String RRS_MALL = "http://mall.example/";// 在线商城

}
