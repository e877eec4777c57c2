/*
 * Drives three vehicle flows and the account settings through real screens under Robolectric. The
 * vehicle search builds a city list, picks a distance and two types, and reads the drivers found,
 * including a second page asked for through the pull-to-refresh listener. Own vehicles are added
 * from the search and removed on long press, and the changes are checked by reloading the screen;
 * another test takes these screens offline to check their recovery. The lists live inside
 * PullToRefreshListView, whose header takes position 0, so the first data row is at position 1.
 * Logout passes result code 1000 from the account screen to settings to home, which then shows the
 * login screen.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galdarix.liip.user.ui.AccountSettingActivity;
import com.galdarix.liip.user.ui.AddCityListActivity;
import com.galdarix.liip.user.ui.CertificationActivity;
import com.galdarix.liip.user.ui.DriversActivity;
import com.galdarix.liip.user.ui.ErweimaActivity;
import com.galdarix.liip.user.ui.HomeActivity;
import com.galdarix.liip.user.ui.LoginActivity;
import com.galdarix.liip.user.ui.LookForCarActivity;
import com.galdarix.liip.user.ui.PasswordModifyActivity;
import com.galdarix.liip.user.ui.SettingActivity;
import com.galdarix.liip.user.ui.VehicleListActivity;
import com.galdarix.liip.user.ui.VehicleManagementActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Finding vehicles, the user's own vehicles and the account settings, through the screens. */
public class VehicleTest extends ScreenTest {
	/**
	 * Kept so the logout test can hand settings' result back to home with the very intent that
	 * started SettingActivity.
	 */
	private Intent settingIntent;

	private SettingActivity openSetting(HomeActivity home) {
		click(home, R.id.home_gerenshezhi_text);
		settingIntent = waitForStarted(SettingActivity.class);
		// The intent is stored before launching so callers can reuse it later.
		return launch(SettingActivity.class, settingIntent);
	}

	private static ListView list(Activity a, int id) {
		// The adapter and click listeners sit on the inner ListView, not on the pull-to-refresh
		// wrapper.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Data rows, without the header and footer PullToRefresh adds. */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter is null until data arrives, and that counts as 0 rows; otherwise header and
		// footer are subtracted, e.g. a count of 3 with one header and one footer is 1 data row.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps 添加城市 (the last row) and picks a city of a province on the screen it opens. */
	private void addCity(LookForCarActivity look, int province, int city) {
		ListView cities = look.findViewById(R.id.look_for_car_city_list);
		int last = cities.getAdapter().getCount() - 1;
		// The click is sent with no view, so this path relies only on position and id.
		cities.performItemClick(null, last, last);
		Intent pick = waitForStarted(AddCityListActivity.class);
		AddCityListActivity add = launch(AddCityListActivity.class, pick);
		ExpandableListView tree = add.findViewById(R.id.city_list);
		// The group is expanded first so the child has a flat position; getFlatListPosition turns
		// the packed group and child pair into that position, and the child index is passed as the
		// id.
		tree.expandGroup(province);
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(province, city)), city);
		assertTrue(add.isFinishing());
		shadowOf(look).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	private static void choose(Activity a, int textId, int index) {
		click(a, textId);
		ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reason_list);
		// The dialog row is clicked with a built view, and the looper is then run so the dialog's
		// choice reaches the field.
		reasons.performItemClick(reasons.getAdapter().getView(index, null, reasons), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void findVehiclesByCityAndTypeThenCallADriver() throws Exception {
		HomeActivity home = logIn(PHONE, PWD);
		click(home, R.id.home_woyaozhaoche_text);
		LookForCarActivity look = launch(LookForCarActivity.class, waitForStarted(LookForCarActivity.class));
		addCity(look, 0, 0); // 青岛市
		addCity(look, 0, 0); // the same city is kept once
		addCity(look, 1, 0); // 北京市
		addCity(look, 0, 1); // 济南市, then a tap on it removes it with its code
		ListView cities = look.findViewById(R.id.look_for_car_city_list);
		// Row 0 is the last city added; tapping it removes it.
		cities.performItemClick(null, 0, 0);
		// Two cities remain, plus the add row.
		assertEquals(3, cities.getAdapter().getCount());
		choose(look, R.id.look_for_car_cheliangjuli_text, 2);
		choose(look, R.id.look_for_car_leixing_text1, 13);
		choose(look, R.id.look_for_car_leixing_text2, 3);
		assertEquals("5公里以内", text(look, R.id.look_for_car_cheliangjuli_text));
		assertEquals("厢式车", text(look, R.id.look_for_car_leixing_text1));
		assertEquals("单桥车", text(look, R.id.look_for_car_leixing_text2));
		click(look, R.id.look_for_car_btn);
		Intent find = waitForStarted(DriversActivity.class);
		// The city codes follow the list order on screen, top row first.
		assertEquals(Arrays.asList("110100", "370200"), find.getStringArrayListExtra("cities"));

		// Of the 厢式车 and 单桥车 in 青岛 and 北京 only 吴涛's vehicle is both.
		DriversActivity drivers = launch(DriversActivity.class, find);
		PullToRefreshListView ptr = drivers.findViewById(R.id.drivers_list);
		ListView list = ptr.getRefreshableView();
		waitUntil(() -> rows(list) == 1);
		// Position 1 is the first data row, behind the header.
		assertEquals("京B22222", cell(list, 1, R.id.drivers_carno_text));
		assertEquals("吴涛", cell(list, 1, R.id.drivers_name_text));
		assertEquals("13700000006", cell(list, 1, R.id.drivers_tel_text));
		// Pull-up (through the listener the screen registered) asks again and appends; page 2 is empty here.
		ListAdapter first = list.getAdapter();
		// The listener the screen registered is read from PullToRefreshBase's private field, so a
		// pull-up can be triggered without a gesture; this depends on that field's name in the
		// library.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
		// A new adapter instance shows that the second page has been answered.
		waitUntil(() -> list.getAdapter() != first);
		assertEquals(2, server.requestCount("searchPlatVehicleByPagerForUser"));
		assertEquals(2, server.lastRequest("account/searchPlatVehicleByPagerForUser").getInt("page"));
		// Page 2 returned nothing, so the one row is kept and nothing is appended.
		assertEquals(1, rows(list));

		// Tapping a driver row starts a call to that driver's phone number.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent call = shadowOf(drivers).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000006", call.getDataString());
	}

	@Test
	public void myVehiclesAddFromTheSearchAndRemoveOnLongPress() {
		click(openSetting(logIn(PHONE, PWD)), R.id.setting_cheliangguanli_text);
		Intent mine = waitForStarted(VehicleManagementActivity.class);
		VehicleManagementActivity manage = launch(VehicleManagementActivity.class, mine);
		ListView own = list(manage, R.id.vehicle_management_list);
		// The user owns two vehicles on the server, shown at positions 1 and 2.
		waitUntil(() -> rows(own) == 2);
		assertEquals("鲁B12345", cell(own, 1, R.id.parking_item_carno));

		click(manage, R.id.vehicle_management_add_btn);
		Intent add = waitForStarted(VehicleListActivity.class);
		VehicleListActivity search = launch(VehicleListActivity.class, add);
		ListView all = list(search, R.id.vehicle_list);
		waitUntil(() -> rows(all) == 8);
		// A vehicle already in the list is refused and the screen stays.
		all.performItemClick(null, 1, 0);
		confirm();
		waitForToast("该车辆已在常用车辆中");
		assertFalse(search.isFinishing());

		// Searching by plate prefix narrows the eight vehicles to two.
		type(search, R.id.vehicle_carno_edittext, "鲁A");
		click(search, R.id.vehicle_search_btn);
		waitUntil(() -> rows(all) == 2);
		assertEquals("鲁A88888", cell(all, 2, R.id.parking_item_carno));
		all.performItemClick(null, 2, 1);
		confirm();
		waitForToast("添加成功");
		assertTrue(search.isFinishing());
		// The chosen vehicle is handed back by hand; the own list grows to 3 with it at the top.
		shadowOf(manage).receiveResult(add, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals(3, rows(own));
		assertEquals("鲁A88888", cell(own, 1, R.id.parking_item_carno));

		// A long press on position 2, the second data row, asks for removal; confirming removes
		// it.
		own.getOnItemLongClickListener().onItemLongClick(own, null, 2, 1); // 鲁B12345
		confirm();
		waitForToast("操作成功！");
		assertEquals(2, rows(own));
		assertEquals("京A11111", cell(own, 2, R.id.parking_item_carno));
		// Both changes reached the server.
		ListView again = list(launch(VehicleManagementActivity.class, mine), R.id.vehicle_management_list);
		waitUntil(() -> rows(again) == 2);
		assertEquals("京A11111", cell(again, 1, R.id.parking_item_carno));
		assertEquals("鲁A88888", cell(again, 2, R.id.parking_item_carno));
	}

	@Test
	public void myVehiclesOpenedOfflineTakeAnAddedVehicleAndTheSearchAsksForAMissedPageAgain() throws Exception {
		SettingActivity setting = openSetting(logIn(PHONE, PWD));
		// The management screen is created while offline, so its first load fails.
		setOnline(false);
		click(setting, R.id.setting_cheliangguanli_text);
		ActivityController<VehicleManagementActivity> manage = Robolectric.buildActivity(VehicleManagementActivity.class,
				waitForStarted(VehicleManagementActivity.class)).setup();
		setOnline(true);
		click(manage.get(), R.id.vehicle_management_add_btn);
		Intent add = waitForStarted(VehicleListActivity.class);
		VehicleListActivity search = launch(VehicleListActivity.class, add);
		ListView all = list(search, R.id.vehicle_list);
		waitUntil(() -> rows(all) == 8);
		PullToRefreshListView ptr = search.findViewById(R.id.vehicle_list);
		setOnline(false);
		// The false argument only skips scrolling; the list is shown refreshing, as a real pull-up
		// leaves it.
		ptr.setRefreshing(false); // shown refreshing, as a pull-up leaves it before the listener runs
		search.onPullUpToRefresh(ptr);
		// An offline pull-up must end the refreshing state rather than leave the list spinning.
		assertFalse(ptr.isRefreshing());
		setOnline(true);
		search.onPullUpToRefresh(ptr);
		waitUntil(() -> server.requestCount("searchPlatVehicleByPagerForUser") == 2);
		// Back online, the pull-up asks for page 2 again; the page is not skipped because the
		// offline attempt failed.
		assertEquals(2, server.lastRequest("account/searchPlatVehicleByPagerForUser").getInt("page"));

		// Position 4 is the fourth data row.
		all.performItemClick(null, 4, 3); // 鲁A88888
		confirm();
		waitForToast("添加成功");
		// The result is delivered between pause and resume, the order a real return from a child
		// screen follows.
		manage.pause();
		shadowOf(manage.get()).receiveResult(add, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		manage.resume();
		ListView own = list(manage.get(), R.id.vehicle_management_list);
		// The own list reaches three rows even though its first load failed offline.
		waitUntil(() -> rows(own) == 3);
	}

	@Test
	public void accountSettingsOpenTheirScreensAndLogoutReturnsToLogin() {
		HomeActivity home = logIn(PHONE, PWD);
		SettingActivity setting = openSetting(home);
		click(setting, R.id.setting_zhanghushezhi_text);
		Intent accountIntent = waitForStarted(AccountSettingActivity.class);
		AccountSettingActivity account = launch(AccountSettingActivity.class, accountIntent);
		click(account, R.id.password_modify_text);
		waitForStarted(PasswordModifyActivity.class);
		click(account, R.id.renzheng_text);
		waitForStarted(CertificationActivity.class);
		click(account, R.id.erweima_text);
		ErweimaActivity erweima = launch(ErweimaActivity.class, waitForStarted(ErweimaActivity.class));
		// The QR image has no id used here, so it is found by position: the second child of the
		// layout root under android.R.id.content.
		ViewGroup root = (ViewGroup) ((ViewGroup) erweima.findViewById(android.R.id.content)).getChildAt(0);
		ImageView code = (ImageView) root.getChildAt(1);
		assertNotNull(code.getDrawable());
		assertTrue(code.isShown());
		click(erweima, R.id.erweima_back_btn);
		assertTrue(erweima.isFinishing());

		click(account, R.id.logout_btn);
		assertTrue(account.isFinishing());
		// Logout finishes the account screen with code 1000; each level receives it, finishes with
		// the same code in turn, and home then starts LoginActivity.
		assertEquals(1000, shadowOf(account).getResultCode());
		shadowOf(setting).receiveResult(accountIntent, 1000, null);
		assertTrue(setting.isFinishing());
		assertEquals(1000, shadowOf(setting).getResultCode());
		shadowOf(home).receiveResult(settingIntent, 1000, null);
		waitForStarted(LoginActivity.class);
		assertTrue(home.isFinishing());
	}
}
