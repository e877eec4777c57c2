/*
 * Drives the new-shipment flow through the real screens under Robolectric. A certified user fills
 * step one, picks sender and receiver regions and two date-times, and the BillParam handed to step
 * two is checked field by field. Step two then edits its city list, picks a distance and opens the
 * driver search, whose request is read back from the server. A second test sends an uncertified
 * user to certification and answers its camera intents with JPEG files. Every helper follows one
 * order: take the intent a screen recorded, launch that screen from it, act there, then hand the
 * child's result code and intent back to the parent with receiveResult.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TimePicker;

import com.galdarix.liip.user.common.Constans;
import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.model.BillParam;
import com.galdarix.liip.user.ui.AddCityListActivity;
import com.galdarix.liip.user.ui.CertificationActivity;
import com.galdarix.liip.user.ui.CityListActivity;
import com.galdarix.liip.user.ui.DespatchingStepOneActivity;
import com.galdarix.liip.user.ui.DespatchingStepTwoActivity;
import com.galdarix.liip.user.ui.DriversActivity;
import com.galdarix.liip.user.ui.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** New shipment (both steps) and certification, through the screens against the stand-in. */
public class ShipmentTest extends ScreenTest {

	/** Taps row pos of a list the way a user does; returns the list's row count afterwards. */
	private static int tap(ListView list, int pos) {
		// performItemClick is given a real row view built from the adapter, so any listener that
		// reads the clicked view gets one; the row id passed is the position.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Running the main looper lets posted work, such as swapping in the next level's rows or
		// finishing the screen, happen before the count is read; without it the count could still
		// be the old one.
		shadowOf(Looper.getMainLooper()).idle();
		// Returning the count after the tap lets callers assert how the list changed, e.g. 2 after
		// tapping the first province.
		return list.getAdapter().getCount();
	}

	/** Opens the region list from a step-one field, taps province, city, district, hands the result back. */
	private void pickRegion(DespatchingStepOneActivity one, int fieldId, int code, int... rows) {
		// rows are tapped in order, province then city then district, and the last tap must finish
		// the list with code; the tests pass 2000 for the fahuo field and 2001 for the shouhuo
		// field.
		click(one, fieldId);
		Intent started = waitForStarted(CityListActivity.class);
		CityListActivity cities = launch(CityListActivity.class, started);
		ListView list = cities.findViewById(R.id.city_list);
		for (int r : rows) {
			tap(list, r);
		}
		// A finishing list proves the taps reached the district level; with too few rows the list
		// stays open and the result below would be empty.
		assertTrue(cities.isFinishing());
		assertEquals(code, shadowOf(cities).getResultCode());
		// Robolectric does not pass the child's result to step one by itself, so it is delivered
		// here with the request intent the field started.
		shadowOf(one).receiveResult(started, code, shadowOf(cities).getResultIntent());
	}

	/**
	 * month is zero-based, as DatePicker.updateDate expects, so (2025, 5, 1, 8, 5) is shown as
	 * 2025-06-01 08:05.
	 */
	private static void pickTime(Activity screen, int fieldId, int year, int month, int day, int hour, int minute) {
		click(screen, fieldId);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
		TimePicker time = dialog.findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(minute);
		// Only the positive button writes both pickers into the field; idling lets the click's
		// effects reach the view before callers read it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The last row of the added-city list opens AddCityListActivity; group is tapped first to open
	 * it, and flatChild is then a row position in that same flat list, not an index within the
	 * group.
	 */
	private void addCity(DespatchingStepTwoActivity two, ListView added, int group, int flatChild) {
		// New cities go on top, so the add row stays last and count - 1 always finds it.
		tap(added, added.getAdapter().getCount() - 1);
		Intent started = waitForStarted(AddCityListActivity.class);
		AddCityListActivity add = launch(AddCityListActivity.class, started);
		ListView groups = add.findViewById(R.id.city_list);
		tap(groups, group);
		tap(groups, flatChild);
		assertTrue(add.isFinishing());
		// The result code is read from the child rather than fixed, unlike pickRegion.
		shadowOf(two).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void certifiedUserFillsBothStepsOfANewShipment() {
		// Only a certified account opens step one directly from the fahuo button; the second test
		// shows the other path.
		HomeActivity home = logIn(PHONE, PWD);
		click(home, R.id.home_fahuo_text);
		DespatchingStepOneActivity one = launch(DespatchingStepOneActivity.class, waitForStarted(DespatchingStepOneActivity.class));
		// edits and values are parallel arrays whose order also matches the BillParam getters
		// joined at 137, so reordering one means reordering all three.
		int[] edits = { R.id.step_one_miaoshu_edit, R.id.step_one_zhongliang_edit, R.id.step_one_jianshu_edit,
				R.id.step_one_daxiao_edit, R.id.step_one_huozhi_edit, R.id.step_one_yujifeiyong_edit,
				R.id.step_one_shouhuoren_edit, R.id.step_one_dianhua_ed, R.id.step_one_fahuo_two_edit,
				R.id.step_one_shouhuo_one_edit };
		String[] values = { "家电", "120", "3", "2", "木箱", "500", "赵六", "13700000009", "香港中路1号", "长安街2号" };
		for (int i = 0; i < edits.length; i++) {
			type(one, edits[i], values[i]);
		}

		// The region list steps back when its province or city label is tapped.
		click(one, R.id.step_one_fahuo_one_text);
		CityListActivity cities = launch(CityListActivity.class, waitForStarted(CityListActivity.class));
		ListView list = cities.findViewById(R.id.city_list);
		assertEquals("发货地址", text(cities, R.id.city_list_title_text));
		// Each tap moves one level down and returns that level's row count: 2 cities under the
		// first province, then 3 districts under its first city.
		assertEquals(2, tap(list, 0));
		assertEquals("山东省", text(cities, R.id.sheng_text));
		assertEquals(3, tap(list, 0));
		assertEquals("市南区", cell(list, 0, R.id.city_list_item_text));
		// Tapping the city label steps back to the city level and hides that label; row 1 is then
		// the second city.
		click(cities, R.id.shi_text);
		assertEquals("济南市", cell(list, 1, R.id.city_list_item_text));
		assertEquals(View.GONE, cities.findViewById(R.id.shi_text).getVisibility());
		// Tapping the province label steps back to the province level and hides that label too;
		// row 2 is then the third province.
		click(cities, R.id.sheng_text);
		assertEquals("广东省", cell(list, 2, R.id.city_list_item_text));
		assertEquals(View.GONE, cities.findViewById(R.id.sheng_text).getVisibility());

		// Rows 2, 1, 1 pick the third province, its second city and that city's second district;
		// the names come back joined with commas, as asserted at 128.
		pickRegion(one, R.id.step_one_fahuo_one_text, 2000, 2, 1, 1);
		pickRegion(one, R.id.step_one_shouhuo_one_text, 2001, 1, 0, 2);
		assertEquals("广东省,深圳市,南山区", text(one, R.id.step_one_fahuo_one_text));
		assertEquals("北京市,北京市,朝阳区", text(one, R.id.step_one_shouhuo_one_text));
		// Month 11 is December for the same zero-based reason, and the minute is padded to two
		// digits, 5 becoming 05.
		pickTime(one, R.id.step_one_tihuoshijian_text, 2025, 5, 1, 8, 5);
		pickTime(one, R.id.step_one_songdashijian_text, 2025, 11, 31, 17, 30);
		assertEquals("2025-06-01 08:05", text(one, R.id.step_one_tihuoshijian_text));

		// The next button packs the form into a BillParam and starts step two with it as the
		// serializable extra billParam.
		click(one, R.id.step_one_xiayibu_btn);
		Intent next = waitForStarted(DespatchingStepTwoActivity.class);
		BillParam b = (BillParam) next.getSerializableExtra("billParam");
		assertEquals(String.join("|", values), String.join("|", b.getMdesc(), b.getWeight(), b.getCount(),
				b.getVolumn(), b.getHuozhi(), b.getFeiyong(), b.getShrname(), b.getShrmob(), b.getFhraddress(),
				b.getShraddress()));
		// Each chosen region also carries codes, kept in the order province, city, county for the
		// sender and then for the receiver.
		assertEquals("440000|440300|440305|110000|110100|110105", String.join("|", b.getFhrprov(), b.getFhrcity(),
				b.getFhrcounty(), b.getShrprov(), b.getShrcity(), b.getShrcounty()));
		assertEquals("2025-06-01 08:05|2025-12-31 17:30", b.getPreDate() + "|" + b.getQuhuoDate());

		// Step two: cities come from the add-city list (added on top); tapping one removes it.
		DespatchingStepTwoActivity two = launch(DespatchingStepTwoActivity.class, next);
		ListView added = two.findViewById(R.id.step_two_city_list);
		// After two adds the list holds two cities and the add row; the last city added is at row
		// 0.
		addCity(two, added, 2, 4);
		addCity(two, added, 1, 2);
		assertEquals(3, added.getAdapter().getCount());
		assertEquals("北京市", cell(added, 0, R.id.peizhi_city_item_text));
		// Tapping a city row removes it, leaving one city and the add row.
		assertEquals(2, tap(added, 1));
		assertEquals("北京市", cell(added, 0, R.id.peizhi_city_item_text));
		assertEquals("添加城市", cell(added, 1, R.id.peizhi_city_item_text));

		// The distance field opens a dialog; choosing row 2 closes it and copies that row's label
		// into the field.
		click(two, R.id.step_two_cheliangjuli_text);
		Dialog choose = ShadowDialog.getLatestDialog();
		tap(choose.findViewById(R.id.reason_list), 2);
		assertFalse(choose.isShowing());
		assertEquals("5公里以内", text(two, R.id.step_two_cheliangjuli_text));
		click(two, R.id.step_two_changyongcheliang_text);
		launch(DriversActivity.class, waitForStarted(DriversActivity.class));
		// The count is polled instead of asserted at once, so the search request has time to reach
		// the server.
		waitUntil(() -> server.requestCount("searchPlatVehicleByPagerForUser") == 1);
		JSONObject search = server.lastRequest("account/searchPlatVehicleByPagerForUser");
		// bidCityList holds the code of the one remaining city followed by a comma, and
		// bidDistance holds the label text rather than a number.
		assertEquals("110100,|5公里以内", search.optString("bidCityList") + "|" + search.optString("bidDistance"));
	}

	/**
	 * Android turns a camera intent's file:// output into a media-store uri by asking the media
	 * provider to scan the file; Robolectric has none, so this one answers with the file itself.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// method and extras are ignored; every call answers with the file uri of the path
			// given in arg.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as created, so calls can reach it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Nothing is stored, so queries and writes answer null or zero.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Takes a photo with a form's image: answers the camera intent with a small JPEG. */
	private void takePhoto(CertificationActivity cert, int imgId) throws IOException {
		// Tapping the image starts the capture intent, which is then taken, and thereby consumed,
		// from the application's list of started activities.
		click(cert, imgId);
		Intent camera = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The output path is the one the screen chose, and it must lie under Constans.IMAGEPATH.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(file.getPath().startsWith(Constans.IMAGEPATH));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 4x4 JPEG is written so the screen has a file it can decode.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The result carries no data intent, so the screen has to load the photo from the path it
		// put in EXTRA_OUTPUT.
		shadowOf(cert).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) cert.findViewById(imgId)).getDrawable()).getBitmap();
		// getCreatedFromPath ties the bitmap shown in the ImageView to exactly the file written
		// above.
		assertEquals(file.getPath(), shadowOf(shown).getCreatedFromPath());
	}

	@Test
	public void uncertifiedUserIsSentToCertifyThenCanShip() throws IOException {
		// The provider is registered under MediaStore.AUTHORITY before any camera intent is sent,
		// so the capture path finds it.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
		HomeActivity home = logIn(UNCERTIFIED_PHONE, UNCERTIFIED_PWD);
		click(home, R.id.home_fahuo_text);
		waitForToast("尚未认证，请先认证！");
		CertificationActivity cert = launch(CertificationActivity.class, waitForStarted(CertificationActivity.class));
		TabHost tabs = cert.findViewById(R.id.TabHost1);
		// c_rb_two switches the TabHost to tab 1, the individual form; c_rb_one later switches
		// back to tab 0.
		click(cert, R.id.c_rb_two);
		assertEquals(1, tabs.getCurrentTab());

		// Individual form: no photo yet, then a photo and an empty number, which the stand-in refuses.
		click(cert, R.id.geti_renzheng_btn);
		waitForToast("请先拍摄证件照片");
		takePhoto(cert, R.id.geti_shenfenzheng_img);
		click(cert, R.id.geti_renzheng_btn);
		waitForToast("请填写完整的证件号码");
		// The photo is uploaded once and the empty number is then refused, so the certify flag
		// stays "0".
		assertEquals(1, server.requestCount("account/uploadImage"));
		assertEquals("0", SharedPreferencesUtils.getCertify(app));

		// Enterprise form: both photos and numbers go up, and the user becomes certified.
		click(cert, R.id.c_rb_one);
		assertEquals(0, tabs.getCurrentTab());
		takePhoto(cert, R.id.qiye_yingyezhizhao_img);
		takePhoto(cert, R.id.qiye_shenfenzheng_img);
		type(cert, R.id.qiye_yingyezhizhao_edit, "91370200MA3C0001");
		type(cert, R.id.qiye_shenfenzheng_edit, "370202199001011234");
		click(cert, R.id.qiye_renzheng_btn);
		waitForToast("认证成功");
		// The two enterprise photos bring the upload count to 3 in all.
		assertEquals(3, server.requestCount("account/uploadImage"));
		assertEquals("1", SharedPreferencesUtils.getCertify(app));
		// With the flag now "1", the same home button goes straight to step one.
		click(home, R.id.home_fahuo_text);
		waitForStarted(DespatchingStepOneActivity.class);
	}
}
