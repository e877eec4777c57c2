/*
 * Logs in through the real screens and checks Home and what it opens: the order pager and its page
 * dots, the goods of an order, the version check with UpdateService's download and notification,
 * push messages with their sound and list, the mileage ring and the mall page. Expected texts are
 * the records server holds for each test account. Asynchronous answers are awaited with waitUntil;
 * two tests instead let time pass on purpose, one to show that a retry stopped and one to give
 * messages distinct timestamps.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galdarix.liip.user.common.Constans;
import com.galdarix.liip.user.service.PlaySoundService;
import com.galdarix.liip.user.service.UpdateService;
import com.galdarix.liip.user.ui.CommodityDetailActivity;
import com.galdarix.liip.user.ui.DriverInfoActivity;
import com.galdarix.liip.user.ui.HomeActivity;
import com.galdarix.liip.user.ui.MessageActivity;
import com.galdarix.liip.user.ui.RRSWebActivity;
import com.galdarix.liip.user.view.RoundProgressBar;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Home: the user, the newest orders and their goods, version update, push messages, mileage, mall. */
public class HomeTest extends ScreenTest {

	/**
	 * Ids of a pager page's four texts, in the order texts() joins them: name, appointed time,
	 * location, state.
	 */
	private static final int[] PAGE = { R.id.home_page_item_name_text, R.id.home_pager_item_appointedDateTime_text,
			R.id.home_pager_item_location_text, R.id.home_pager_item_state_text };

	/** The pager once the home page answer is shown (pages are its children, in page order). */
	private static ViewPager pager(HomeActivity home) {
		ViewPager pager = home.findViewById(R.id.home_pager);
		// The adapter is set only once the home page answer has been shown.
		waitUntil(() -> pager.getAdapter() != null);
		return pager;
	}

	/** The texts of a view's children, each followed by '|'. */
	private static String texts(View view, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) view.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}

	private static int dot(ViewGroup dots, int i) {
		// The resource the i-th dot's drawable came from, which tells the blue current dot from
		// the plain ones.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	private Intent startedService(Class<? extends Service> cls) {
		// Pops started services in order until one matches cls, discarding the rest; the queue
		// must hold a matching intent, since an empty queue yields null.
		Intent next = shadowOf(app).getNextStartedService();
		return next.getComponent().getClassName().equals(cls.getName()) ? next : startedService(cls);
	}

	private <T extends Activity> T open(HomeActivity home, int id, Class<T> cls) {
		// launch creates the activity from the intent Home started, since Robolectric only records
		// started activities.
		click(home, id);
		return launch(cls, waitForStarted(cls));
	}

	@Test
	public void homeShowsTheUserAndNewestOrdersWhoseGoodsOpen() {
		HomeActivity home = logIn(PHONE, PWD);
		assertEquals("张伟", text(home, R.id.home_name_text));
		assertEquals(PHONE, text(home, R.id.home_phone_text));
		ViewPager pager = pager(home);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("燃气热水器|2025-06-10 09:00:00|青岛市市南区香港中路10号|待发货|", texts(pager.getChildAt(0), PAGE));
		assertEquals("燃气热水器|2025-06-20 09:00:00|北京市朝阳区建国路66号|待发货|", texts(pager.getChildAt(1), PAGE));
		assertEquals(View.GONE, home.findViewById(R.id.home_no_record_text).getVisibility());
		ViewGroup dots = home.findViewById(R.id.viewGroup);
		// With two pages the dots show, one per page.
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(2, dots.getChildCount());
		// Turning to page 1 moves the blue dot there.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.qz_icon_point_sitecover_blue, dot(dots, 1));
		assertEquals(R.drawable.qz_icon_point_sitecover, dot(dots, 0));

		// Tapping a page opens that order's goods; each row shows the name, the price with the
		// yuan suffix, the quantity and the item id.
		pager.getChildAt(0).performClick();
		CommodityDetailActivity detail = launch(CommodityDetailActivity.class, waitForStarted(CommodityDetailActivity.class));
		assertEquals("总共有2件商品", text(detail, R.id.commodity_count_text));
		ListAdapter goods = ((ListView) detail.findViewById(R.id.commodity_list)).getAdapter();
		assertEquals(2, goods.getCount());
		int[] ids = { R.id.commodity_matnrName_text, R.id.commodity_kwert_text, R.id.commodity_kwmeng_text,
				R.id.commodity_orderItemId_text };
		assertEquals("燃气热水器|2598.00元|2|D2025050010-10|", texts(goods.getView(0, null, null), ids));
		assertEquals("滚筒洗衣机|2599.00元|1|D2025050010-20|", texts(goods.getView(1, null, null), ids));
	}

	@Test
	public void onePageHidesTheDotsAndNoOrdersShowNoRecord() throws Exception {
		// This account has a single order, so the pager has one page and the dots are hidden.
		HomeActivity home = logIn(UNCERTIFIED_PHONE, UNCERTIFIED_PWD);
		ViewPager pager = pager(home);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("燃气热水器|2025-06-20 09:00:00|北京市朝阳区建国路66号|待发货|", texts(pager.getChildAt(0), PAGE));
		assertEquals(View.GONE, home.findViewById(R.id.viewGroup).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_no_record_text).getVisibility());

		// a user with no orders, registered at the stand-in directly (the register screen is AccountTest's)
		HttpURLConnection register = (HttpURLConnection) new URL(Constans.URL + Constans.REGISTER).openConnection();
		// A raw JSON POST to the registration URL; 200 must come back before the new user can log
		// in.
		register.setDoOutput(true);
		register.setRequestProperty("Content-Type", "application/json");
		register.getOutputStream().write(new JSONObject().put("phoneNum", "13900000123").put("userName", "新用户")
				.put("passwd", "abc123").put("roleTyp", "1").toString().getBytes(StandardCharsets.UTF_8));
		assertEquals(200, register.getResponseCode());
		HomeActivity empty = logIn("13900000123", "abc123");
		// Without orders, Home shows the no-record text and hides both the pager and the dots.
		waitUntil(() -> empty.findViewById(R.id.home_no_record_text).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录", text(empty, R.id.home_no_record_text));
		assertEquals(View.GONE, empty.findViewById(R.id.home_pager).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.viewGroup).getVisibility());
	}

	/** The update notification as it shows now. */
	private View notification() {
		// Inflates the first posted notification's RemoteViews into real views so that their texts
		// can be read.
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentView
				.apply(app, null);
	}

	@Test
	public void homePageTimeoutsAreNotRetriedOnceHomeIsClosed() {
		// server holds this request unanswered, so each attempt times out.
		server.stall("order/getHomePageDetailForUser");
		HomeActivity home = logIn(PHONE, PWD);
		// Volley tries twice (2.5 s, then 5 s) before it reports the timeout to Home.
		waitUntil(() -> server.requestCount("getHomePageDetailForUser") == 2);
		home.finish();
		// Seven more seconds exceeds the 5 s attempt, so a retry sent after Home closed would
		// raise the count to 3.
		long end = System.currentTimeMillis() + 7000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(2, server.requestCount("getHomePageDetailForUser"));
	}

	@Test
	public void newerVersionDownloadsTheUpdateThroughTheStandInAndInstallsIt() throws Exception {
		// A newer version; with second argument 0, confirming the update leaves Home open, while
		// the next test's 1 closes it.
		server.setVersion(2, 0, "新增在线商城");
		HomeActivity home = logIn(PHONE, PWD);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		assertEquals("本次更新内容\n新增在线商城", shadowOf(dialog).getMessage().toString());
		confirm();
		assertFalse(home.isFinishing());
		Intent update = startedService(UpdateService.class);
		assertEquals(Constans.DOWNLOAD_PATH, update.getStringExtra("path"));

		// Robolectric does not run started services, so the test builds the service from the
		// recorded intent and starts it by hand.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// NEW_TASK is set because the installer is started from outside any activity task.
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		byte[] served;
		// Fetching the file directly gives the bytes to compare; it is also the second request
		// counted for the apk.
		try (InputStream in = new URL(Constans.DOWNLOAD_PATH).openStream()) {
			served = in.readAllBytes();
		}
		File apk = new File(install.getData().getPath());
		assertEquals(served.length, apk.length());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertEquals(2, server.requestCount("/LIIP_User.apk"));

		View notification = notification();
		assertEquals("LIIP用户版|100%|", texts(notification, R.id.notificationTitle, R.id.notificationPercent));
		assertEquals(100, ((ProgressBar) notification.findViewById(R.id.notificationProgress)).getProgress());
	}

	private static long updateDialogs() {
		// Progress dialogs shown during login are not counted.
		return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersionRequiredClosesHomeAndFailureIsShown() {
		HomeActivity home = logIn(PHONE, PWD);
		// The first Home has fetched the current version once and shown no dialog, so only the
		// relaunched Home below offers one.
		waitUntil(() -> server.requestCount("/liip_user_version.json") == 1);
		server.setVersion(2, 1, "必须更新");
		Intent homeIntent = home.getIntent();
		// Relaunching Home with the same intent repeats the version check against the new required
		// version.
		HomeActivity required = launch(HomeActivity.class, homeIntent);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(1, updateDialogs());
		confirm();
		// Confirming a required update closes that Home; the earlier one stays open.
		assertTrue(required.isFinishing());
		assertFalse(home.isFinishing());
		HomeActivity refused = launch(HomeActivity.class, homeIntent);
		waitUntil(() -> updateDialogs() == 2);
		// Declining a required update also closes Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the click before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refused.isFinishing());

		Intent update = startedService(UpdateService.class);
		// A path server cannot deliver, so the notification ends with the failure text and no
		// installer starts.
		update.putExtra("path", Constans.DOWNLOAD_PATH.replace(".apk", "_old.apk"));
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		waitUntil(() -> texts(notification(), R.id.notificationPercent).equals("下载失败|"));
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void pushMessagesAreSavedWithASoundAndListedNewestFirst() throws Exception {
		HomeActivity home = logIn("13800000003", "111111");
		// Login starts PlaySoundService first and sets the push alias to the user id.
		assertEquals(PlaySoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("U1003", JPushInterface.getAlias());

		Uri sound = Uri.parse("file:///system/media/audio/notifications/ding.ogg");
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, sound);
		// Gives the default notification sound a 1000 ms duration so that ShadowMediaPlayer can
		// play it, and records each player created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		PlaySoundService service = Robolectric.buildService(PlaySoundService.class).create().get();
		service.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		push("到货通知", "订单SO2025050010已到达");
		assertEquals(1, players.size());
		// The first push plays the notification sound once.
		assertTrue(players.get(0).isReallyPlaying());
		// Waits more than a second, so the two messages' second-resolution timestamps differ and
		// the newest-first order can be decided.
		Thread.sleep(1100);
		push("发货通知", "订单SO2025050009已发货");

		MessageActivity messages = open(home, R.id.home_lishixiaoxi_text, MessageActivity.class);
		ListAdapter list = ((ListView) messages.findViewById(R.id.message_list)).getAdapter();
		assertEquals(2, list.getCount());
		int[] ids = { R.id.message_list_item_title, R.id.message_list_item_content, R.id.message_list_item_date };
		// A timestamp to the second, then the trailing '|'.
		String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|";
		assertTrue(texts(list.getView(0, null, null), ids).matches("发货通知\\|订单SO2025050009已发货\\|" + time));
		assertTrue(texts(list.getView(1, null, null), ids).matches("到货通知\\|订单SO2025050010已到达\\|" + time));
	}

	private void push(String title, String message) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		// Idling the main looper lets the receivers handle the broadcast before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void driverMileageCountsUpAndTheRingShowsTheLaps() {
		DriverInfoActivity driver = open(logIn(PHONE, PWD), R.id.home_gongzhongfuwu_text, DriverInfoActivity.class);
		// The mileage text counts up: first a value strictly between 0 and 70000, later the final
		// total.
		waitUntil(() -> {
			int km = Integer.parseInt(text(driver, R.id.driver_info_mileage_text));
			return km > 0 && km < 70000;
		});
		waitUntil(() -> text(driver, R.id.driver_info_earth_text).equals("总里程已经绕地球1.8圈"));
		// The ring's text matches the lap count in the earth text.
		assertEquals("1.8", ((RoundProgressBar) driver.findViewById(R.id.driver_info_roundProgressBar)).getText());
		waitUntil(() -> text(driver, R.id.driver_info_mileage_text).equals("71858"));
	}

	@Test
	public void onlineMallLoadsTheMallAndBackCloses() {
		RRSWebActivity mall = open(logIn(PHONE, PWD), R.id.home_zaixianshangcheng_text, RRSWebActivity.class);
		// Opened from Home with which equal to 2, the page loads RRS_MALL.
		assertEquals(Constans.RRS_MALL, shadowOf((WebView) mall.findViewById(R.id.rrs_web_view)).getLastLoadedUrl());
		click(mall, R.id.rrs_web_back_btn);
		assertTrue(mall.isFinishing());
	}
}
