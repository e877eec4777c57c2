/*
 * Stand-in for the platform's REST server (the calls under /liip_user/rest/, the version file and
 * the APK download), which cannot be had here. Used by the tests and by the start command: it runs
 * in-process on 127.0.0.1, holds its data in memory, seeded from seed.json beside this file, and
 * computes every answer from that data and the request. start() points the JVM's HTTP proxy at it,
 * so every host the app names reaches it with the full URL; it serves by path and ignores the host.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

	private static final String SEED = "stubs/server/stubserver/seed.json";
	private static final String REST = "/liip_user/rest/";
	private static final String NO_LOGIN = "登录信息已失效，请重新登录";
	/** Status kept as 0 cancelled, 1 waiting to ship, 2 on the way, 3 completed; sent as text. */
	private static final String[] STATUS = { "已取消", "待发货", "在途", "已完成" };
	private static final String[] ORDER_KEYS = { "deliveryorderId", "bstkd", "trackingBillId",
			"vehicleId", "senderName", "senderPhone", "fhAddress", "receiverName", "receiverPhone",
			"location", "latitude", "longitude", "appointedDateTime", "appointedArrivalDate",
			"appointedArrivalTime", "signDateTime", "externalSystemId", "timeOutDate", "bidBillId",
			"bidType", "count", "isAssigned", "status", "evaluation" };
	private static final String[] VEHICLE_KEYS = { "vehicleId", "carNo", "driverName", "driverLink",
			"normCapacity", "vehicleModel" };

	private final HttpServer server;
	private JSONObject version;
	private final JSONObject cities;
	private final List<JSONObject> users, vehicles, orders;
	private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(),
			photos = new HashMap<>();
	private final List<String> paths = new ArrayList<>();
	private final Map<String, JSONObject> requests = new HashMap<>();
	private final Set<String> stalled = new HashSet<>();

	private PlatformServer(JSONObject seed) throws IOException, JSONException {
		version = seed.getJSONObject("version");
		cities = seed.getJSONObject("cities");
		users = list(seed.getJSONArray("users"));
		vehicles = list(seed.getJSONArray("vehicles"));
		orders = list(seed.getJSONArray("orders"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
	}

	/** Loads the seed, starts serving and points the JVM's HTTP proxy at this server. */
	public static PlatformServer start() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
			PlatformServer s = new PlatformServer(new JSONObject(seed));
			s.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stand-in server failed to start", e);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** What the version file answers from now on. */
	public synchronized void setVersion(int version, int enforce, String content) {
		try {
			this.version = new JSONObject().put("version", version).put("enforce", enforce)
					.put("content", content);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The last check code the app sent for that phone, null if none. */
	public synchronized String lastIdentifyCode(String phone) {
		return codes.get(phone);
	}

	/** From now on that call (e.g. "order/getHomePageDetailForUser") answers only after 15 s, as a server that times out. */
	public synchronized void stall(String call) {
		stalled.add(call);
	}

	/** How many requests hit paths ending with pathSuffix. */
	public synchronized int requestCount(String pathSuffix) {
		return (int) paths.stream().filter(p -> p.endsWith(pathSuffix)).count();
	}

	/** The parameters of the last request to that call (e.g. "order/getOrderInfoForUser"), null if none. */
	public synchronized JSONObject lastRequest(String call) {
		return requests.get(call);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json;charset=UTF-8";
		int code = 200;
		byte[] body;
		boolean stall;
		synchronized (this) {
			paths.add(path);
			stall = path.startsWith(REST) && stalled.contains(path.substring(REST.length()));
			if (path.equals("/LIIP_User.apk")) {
				body = apk();
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/liip_user_version.json")) {
				body = version.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				JSONObject answer;
				try {
					answer = null;
					if (path.startsWith(REST)) {
						JSONObject p = params(ex);
						requests.put(path.substring(REST.length()), p);
						answer = answer(path.substring(REST.length()), p);
					}
				} catch (JSONException e) {
					answer = fail("请求数据格式错误");
				} catch (RuntimeException e) {
					e.printStackTrace();
					answer = fail("服务器内部错误");
					code = 500;
				}
				if (answer == null) {
					answer = fail("请求的接口不存在");
					code = 404;
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		if (stall) {
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON body merged with the query string's parameters. */
	private static JSONObject params(HttpExchange ex) throws IOException, JSONException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		JSONObject p = text.isEmpty() ? new JSONObject() : new JSONObject(text);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	private JSONObject answer(String call, JSONObject p) throws JSONException {
		switch (call) {
		case "account/loginByPhoneV2": return login(p);
		case "account/getIdentifyCode": return identifyCode(p);
		case "account/submitRegisterInfo": return register(p);
		case "account/updateUserPassWd": return updatePassword(p);
		case "account/uploadImage": return uploadImage(p);
		case "account/submitApplyIdentifyInfoForCustomer": return certify(p);
		case "account/searchPlatVehicleByPagerForUser": return searchVehicles(p);
		case "account/createAccountVehicle": return addOwnVehicle(p);
		case "account/defunctAccountVehicle": return removeOwnVehicle(p);
		case "account/searchAccountVehicleByAccoutId": return ownVehicles(p);
		case "order/getHomePageDetailForUser": return homePage(p);
		case "order/getOrderInfoForUser": return orderList(p);
		case "order/updateDeliveryConfirm": return ship(p);
		case "order/defunctOrderForUser": return cancel(p);
		case "order/updateSignIn": return sign(p);
		case "order/getOrderStatusNode": return statusNodes(p);
		case "order/getDriverInfoForUserByTrackingBillId": return driverInfo(p);
		case "order/createOrUpdateOrderEvaluationNew": return rate(p);
		case "order/searchOrderEvluationBySurceAndTrackbillId": return receiverRating(p);
		default: return null;
		}
	}

	// ---- accounts

	private JSONObject login(JSONObject p) throws JSONException {
		JSONObject u = find(users, "phoneNum", text(p, "phoneNum"));
		if (u == null || !text(u, "passWord").equals(text(p, "passWord"))) {
			return fail("手机号或密码错误");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, text(u, "userId"));
		JSONObject context = new JSONObject().put("userId", text(u, "userId"))
				.put("phoneNum", text(u, "phoneNum")).put("token", token);
		return ok(new JSONObject().put("userName", text(u, "userName")).put("userId", text(u, "userId"))
				.put("phoneNum", text(u, "phoneNum")).put("certify", text(u, "certify"))
				.put("loginContext", context));
	}

	private JSONObject identifyCode(JSONObject p) throws JSONException {
		if (text(p, "phoneNum").isEmpty() || text(p, "code").isEmpty()) {
			return fail("手机号码和验证码不能为空");
		}
		codes.put(text(p, "phoneNum"), text(p, "code"));
		return ok(1);
	}

	private JSONObject register(JSONObject p) throws JSONException {
		String phone = text(p, "phoneNum");
		if (phone.isEmpty() || text(p, "passwd").isEmpty()) {
			return fail("手机号码和密码不能为空");
		}
		if (find(users, "phoneNum", phone) != null) {
			return fail("该手机号码已注册");
		}
		JSONObject u = new JSONObject().put("userId", "U" + (1001 + users.size()))
				.put("phoneNum", phone).put("passWord", text(p, "passwd"))
				.put("userName", text(p, "userName")).put("certify", "0").put("vehicles", new JSONArray());
		users.add(u);
		return ok(text(u, "userId"));
	}

	private JSONObject updatePassword(JSONObject p) throws JSONException {
		String phone = text(p, "phoneNum"), pass = text(p, "newPass");
		JSONObject u = find(users, "phoneNum", phone);
		if (u == null) {
			return fail("该手机号码尚未注册");
		}
		if (!text(p, "identifyCode").equals(codes.get(phone))) {
			return fail("验证码错误");
		}
		if (pass.isEmpty() || !pass.equals(text(p, "confirmNewPass"))) {
			return fail("两次输入的密码不一致");
		}
		u.put("passWord", pass);
		return ok(1);
	}

	private JSONObject uploadImage(JSONObject p) throws JSONException {
		JSONObject u = find(users, "userId", text(p, "userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		try {
			if (Base64.getMimeDecoder().decode(text(p, "image")).length == 0) {
				return fail("图片不能为空");
			}
		} catch (IllegalArgumentException e) {
			return fail("图片数据无效");
		}
		String ref = "img/" + text(u, "userId") + "/" + (photos.size() + 1) + ".jpg";
		photos.put(ref, text(p, "image"));
		return ok(ref);
	}

	/** Every field but userId and loginContext is a photo reference ("img/...") or a number. */
	private JSONObject certify(JSONObject p) throws JSONException {
		JSONObject u = user(p);
		if (u == null || !text(u, "userId").equals(text(p, "userId"))) {
			return fail(NO_LOGIN);
		}
		int refs = 0, numbers = 0;
		for (Iterator<String> it = p.keys(); it.hasNext();) {
			String key = it.next(), value = text(p, key);
			if (key.equals("userId") || key.equals("loginContext")) {
				continue;
			} else if (value.startsWith("img/")) {
				if (!photos.containsKey(value)) {
					return fail("证件照片未上传成功，请重新提交");
				}
				refs++;
			} else if (value.isEmpty()) {
				return fail("请填写完整的证件号码");
			} else {
				numbers++;
			}
		}
		if (refs == 0 || numbers == 0) {
			return fail("请填写证件号码并上传证件照片");
		}
		u.put("certify", "1");
		return ok("1");
	}

	// ---- vehicles

	private JSONObject searchVehicles(JSONObject p) throws JSONException {
		String carNo = text(p, "carno").toUpperCase(Locale.ROOT), type1 = text(p, "cartype1"),
				type2 = text(p, "cartype2");
		List<String> cityCodes = new ArrayList<>();
		for (String c : text(p, "bidCityList").split(",")) {
			if (!c.trim().isEmpty()) {
				cityCodes.add(c.trim());
			}
		}
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject v : vehicles) {
			if (text(v, "carNo").toUpperCase(Locale.ROOT).contains(carNo)
					&& (cityCodes.isEmpty() || cityCodes.contains(text(v, "cityCode")))
					&& (type1.isEmpty() || type1.equals(text(v, "vehicleModel")))
					&& (type2.isEmpty() || type2.equals(text(v, "axleType")))) {
				hits.add(vehicleOut(v));
			}
		}
		return ok(page(hits, p.optInt("page", 1), p.optInt("pageSize", 20)));
	}

	private JSONObject addOwnVehicle(JSONObject p) throws JSONException {
		JSONObject u = find(users, "userId", text(p, "userId"));
		String id = text(p, "vehicleId");
		if (u == null || find(vehicles, "vehicleId", id) == null) {
			return fail(u == null ? "用户不存在" : "车辆不存在");
		}
		if (indexOf(u.getJSONArray("vehicles"), id) >= 0) {
			return fail("该车辆已在常用车辆中");
		}
		u.getJSONArray("vehicles").put(id);
		return ok(1);
	}

	private JSONObject removeOwnVehicle(JSONObject p) throws JSONException {
		JSONObject u = find(users, "userId", text(p, "userId"));
		int i = u == null ? -1 : indexOf(u.getJSONArray("vehicles"), text(p, "vehicleId"));
		if (i < 0) {
			return fail("该车辆不在常用车辆中");
		}
		u.getJSONArray("vehicles").remove(i);
		return ok(1);
	}

	private JSONObject ownVehicles(JSONObject p) throws JSONException {
		JSONObject u = find(users, "userId", text(p, "userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONArray ids = u.getJSONArray("vehicles"), result = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			result.put(vehicleOut(find(vehicles, "vehicleId", ids.getString(i))));
		}
		return ok(result);
	}

	private JSONObject vehicleOut(JSONObject v) throws JSONException {
		JSONObject r = new JSONObject();
		for (String key : VEHICLE_KEYS) {
			r.put(key, orNull(v.opt(key)));
		}
		return r.put("address", orNull(cities.opt(text(v, "cityCode"))));
	}

	// ---- orders

	private JSONObject homePage(JSONObject p) throws JSONException {
		if (user(p) == null) {
			return fail(NO_LOGIN);
		}
		return ok(new JSONObject().put("SH", newest("receiverPhone", text(p, "phoneNum")))
				.put("FH", newest("senderId", text(p, "sendStationId"))));
	}

	private JSONObject newest(String key, String value) throws JSONException {
		for (JSONObject o : newestFirst()) {
			if (!value.isEmpty() && value.equals(text(o, key))) {
				return orderOut(o);
			}
		}
		return orderOut(null);
	}

	private JSONObject orderList(JSONObject p) throws JSONException {
		if (user(p) == null) {
			return fail(NO_LOGIN);
		}
		int status = p.optInt("status");
		String phone = text(p, "phoneNum"), sender = text(p, "sendStationId");
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject o : newestFirst()) {
			if (status > 0 && o.getInt("status") == status
					&& (phone.isEmpty() || phone.equals(text(o, "receiverPhone")))
					&& (sender.isEmpty() || sender.equals(text(o, "senderId")))) {
				hits.add(orderOut(o));
			}
		}
		return ok(page(hits, p.optInt("pageNum", 1), p.optInt("pageSize", 20)));
	}

	private JSONObject ship(JSONObject p) throws JSONException {
		JSONObject u = user(p), o = find(orders, "trackingBillId", text(p, "trackingBillId"));
		if (u == null) {
			return fail(NO_LOGIN);
		}
		if (o == null || o.getInt("status") != 1 || !text(u, "userId").equals(text(o, "senderId"))) {
			return fail("该订单不能发货");
		}
		step(o, 2, "已发货");
		return ok(1);
	}

	private JSONObject cancel(JSONObject p) throws JSONException {
		JSONObject o = find(orders, "deliveryorderId", text(p, "deliveryOrderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.getInt("status") != 1) {
			return fail("只有待发货的订单可以取消");
		}
		step(o, 0, "订单已取消");
		return ok(1);
	}

	private JSONObject sign(JSONObject p) throws JSONException {
		JSONObject u = user(p), o = find(orders, "trackingBillId", text(p, "trackingBillId"));
		if (u == null) {
			return fail(NO_LOGIN);
		}
		if (o == null || o.getInt("status") != 2 || !text(u, "phoneNum").equals(text(o, "receiverPhone"))) {
			return fail("该订单不能签收");
		}
		o.put("signDateTime", now());
		step(o, 3, "已签收");
		return ok(1);
	}

	private JSONObject statusNodes(JSONObject p) throws JSONException {
		JSONObject o = find(orders, "bstkd", text(p, "bstkd"));
		if (user(p) == null) {
			return fail(NO_LOGIN);
		}
		return o == null ? fail("订单不存在") : ok(o.getJSONArray("nodes"));
	}

	/** position always is an object: OrderMapActivity reads its gpsLat/gpsLng, null when unknown. */
	private JSONObject driverInfo(JSONObject p) throws JSONException {
		JSONObject o = find(orders, "trackingBillId", text(p, "trackingBillId"));
		JSONObject v = o == null ? null : find(vehicles, "vehicleId", text(o, "vehicleId"));
		if (v == null) {
			return fail("没有查到该运单的司机信息");
		}
		String month = now().substring(0, 7);
		int monthOrders = 0;
		for (JSONObject x : orders) {
			JSONArray nodes = x.getJSONArray("nodes");
			boolean thisMonth = false;
			for (int i = 0; i < nodes.length(); i++) {
				thisMonth |= nodes.getJSONObject(i).getString("operateDate").startsWith(month);
			}
			if (thisMonth && text(v, "vehicleId").equals(text(x, "vehicleId"))) {
				monthOrders++;
			}
		}
		JSONObject position = new JSONObject().put("gpsLat", orNull(v.opt("gpsLat")))
				.put("gpsLng", orNull(v.opt("gpsLng")));
		return ok(new JSONObject().put("driverName", text(v, "driverName")).put("carNo", text(v, "carNo"))
				.put("stars", orNull(v.opt("stars"))).put("monthOrder", monthOrders)
				.put("phoneNum", text(v, "driverLink")).put("position", position));
	}

	private JSONObject rate(JSONObject p) throws JSONException {
		JSONObject u = user(p), o = find(orders, "trackingBillId", text(p, "trackingBillId"));
		String type = text(p, "type");
		if (u == null) {
			return fail(NO_LOGIN);
		}
		if (o == null || o.getInt("status") != 3) {
			return fail("只有已完成的订单可以评价");
		}
		if (!(type.equals("receiver") ? text(u, "phoneNum").equals(text(o, "receiverPhone"))
				: type.equals("sender") && text(u, "userId").equals(text(o, "senderId")))) {
			return fail("您不能评价这个订单");
		}
		JSONObject rating = new JSONObject().put("remark", text(p, "remark"));
		for (String key : new String[] { "speed", "attitude", "quality" }) {
			int stars = (int) Math.ceil(p.optDouble(key, 0));
			if (stars < 1 || stars > 5) {
				return fail("物流速度、服务态度、产品质量须评1到5星");
			}
			rating.put(key, stars);
		}
		if (o.optJSONObject("ratings") == null) {
			o.put("ratings", new JSONObject());
		}
		o.getJSONObject("ratings").put(type, rating);
		return ok(1);
	}

	private JSONObject receiverRating(JSONObject p) throws JSONException {
		JSONObject o = find(orders, "trackingBillId", text(p, "trackingBillId"));
		if (o == null) {
			return fail("订单不存在");
		}
		JSONObject r = o.optJSONObject("ratings") == null ? null
				: o.getJSONObject("ratings").optJSONObject("receiver");
		return ok(new JSONObject()
				.put("receiverLogisticsSpeed", r == null ? JSONObject.NULL : r.get("speed"))
				.put("receiverServiceAttitude", r == null ? JSONObject.NULL : r.get("attitude"))
				.put("receiverProductQuality", r == null ? JSONObject.NULL : r.get("quality"))
				.put("receiverRemark", r == null ? JSONObject.NULL : r.get("remark"))
				.put("add1", r == null ? JSONObject.NULL : label(r)));
	}

	/** An order as Json2Order reads it; null gives the empty order (every field null). */
	private JSONObject orderOut(JSONObject o) throws JSONException {
		JSONObject r = new JSONObject();
		for (String key : ORDER_KEYS) {
			r.put(key, o == null ? JSONObject.NULL : orNull(o.opt(key)));
		}
		r.put("outTime", o == null ? 0 : o.getLong("outTime"));
		r.put("materials", o == null ? new JSONArray() : o.getJSONArray("materials"));
		if (o != null) {
			r.put("count", String.valueOf(o.getJSONArray("materials").length()))
					.put("isAssigned", o.has("trackingBillId") ? "1" : "0")
					.put("status", STATUS[o.getInt("status")]).put("evaluation", evaluation(o));
		}
		return r;
	}

	/** The receiver's rating names the order's evaluation; the sender's when the receiver has none. */
	private static String evaluation(JSONObject o) throws JSONException {
		JSONObject ratings = o.optJSONObject("ratings");
		JSONObject r = ratings == null ? null : ratings.optJSONObject("receiver");
		if (r == null && ratings != null) {
			r = ratings.optJSONObject("sender");
		}
		return r == null ? "未评价" : label(r);
	}

	private static String label(JSONObject r) throws JSONException {
		double mean = (r.getInt("speed") + r.getInt("attitude") + r.getInt("quality")) / 3.0;
		return mean >= 4 ? "好评" : mean <= 2 ? "差评" : "中评";
	}

	private static void step(JSONObject o, int status, String desc) throws JSONException {
		o.put("status", status);
		o.getJSONArray("nodes").put(new JSONObject().put("statusDesc", desc).put("operateDate", now()));
	}

	private List<JSONObject> newestFirst() {
		List<JSONObject> sorted = new ArrayList<>(orders);
		sorted.sort((a, b) -> created(b).compareTo(created(a)));
		return sorted;
	}

	private static String created(JSONObject o) {
		return o.optJSONArray("nodes").optJSONObject(0).optString("operateDate");
	}

	// ---- helpers

	/** The user whose login token the request's loginContext carries, or null. */
	private JSONObject user(JSONObject p) {
		JSONObject context = p.optJSONObject("loginContext");
		String id = context == null ? null : tokens.get(text(context, "token"));
		return id == null ? null : find(users, "userId", id);
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (!value.isEmpty() && value.equals(text(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static int indexOf(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONArray page(List<JSONObject> all, int page, int size) {
		int from = Math.min(Math.max(page - 1, 0) * size, all.size());
		return new JSONArray(all.subList(from, Math.min(from + size, all.size())));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** A value as text; missing or JSON null gives "". */
	private static String text(JSONObject o, String key) {
		Object v = o.opt(key);
		return v == null || v == JSONObject.NULL ? "" : v.toString();
	}

	private static Object orNull(Object v) {
		return v == null ? JSONObject.NULL : v;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("success", true).put("result", result);
	}

	private static JSONObject fail(String message) {
		try {
			return new JSONObject().put("success", false).put("errorMessages", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 200 KB of package bytes, the same every time. */
	private static byte[] apk() {
		byte[] bytes = new byte[200 * 1024];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31 + (i >> 8));
		}
		return bytes;
	}
}
