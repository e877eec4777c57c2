/*
 * Opens the receiving centre after logging in and follows a traveling order to its map screen, a
 * completed order through rating to its stored evaluation, and a completed order's car icon into
 * the user's vehicle list. Rows are built through the list's adapter with the header offset added,
 * so the listeners the adapter sets are present. Each next screen is built from the intent the app
 * fired, which waitForStarted picks up. Loaded text is always waited for with waitUntil before it
 * is checked. Map checks read markers and the own location from the AMap of the screen's MapView,
 * and location fixes are fed through Robolectric's location manager shadow.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.galdarix.liip.user.model.VehicleModel;
import com.galdarix.liip.user.ui.OrderEvaluationActivity;
import com.galdarix.liip.user.ui.OrderEvaluationPublishActivity;
import com.galdarix.liip.user.ui.OrderMapActivity;
import com.galdarix.liip.user.ui.ReceivingCenterActivity;
import com.galdarix.liip.user.ui.VehicleManagementActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The receiving centre's order details: the map with the driver, rating a delivery, keeping its driver. */
public class OrderDetailTest extends ScreenTest {

	/** Logs in and opens the receiving centre from Home, with the intent Home builds. */
	private ReceivingCenterActivity receivingCenter() {
		click(logIn(PHONE, PWD), R.id.home_shouhuo_layout);
		return launch(ReceivingCenterActivity.class, waitForStarted(ReceivingCenterActivity.class));
	}

	/** The list of the fragment with that id, once it holds rows. */
	private static ListView list(ReceivingCenterActivity center, int fragmentId, int listId) {
		ListView list = ((PullToRefreshListView) center.getSupportFragmentManager().findFragmentById(fragmentId)
				.getView().findViewById(listId)).getRefreshableView();
		// The count must exceed the header and footer views, so an adapter that holds only those
		// views still counts as not loaded.
		waitUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	/** Row i (0 = newest order), through the adapter, so its listeners are set. */
	private static View row(ListView list, int i) {
		// The wrapping adapter counts header views, so i is shifted by them and 0 is the first
		// order row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static float stars(Activity a, int id) {
		return ((RatingBar) a.findViewById(id)).getRating();
	}

	/** Taps the right half of the star-th star as drawn (each star is as wide as the bar's drawable). */
	private static void tapStar(RatingBar bar, int star) {
		// Worked example: star 4, padding 10 px, drawable 40 px wide gives x = 10 + 3.75 × 40 =
		// 160. That lands three quarters of the way across the fourth star.
		float x = bar.getPaddingLeft() + (star - 0.25f) * bar.getProgressDrawable().getIntrinsicWidth();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and the same point, halfway up the bar, form a single
		// tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	private static int icon(View row, int id) {
		// Index 0 of the compound drawables is the left one. The shadow reports the resource id it
		// was created from, so it can be compared with R.drawable ids.
		return shadowOf(((TextView) row.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void mapShowsTheOrderAndItsDriverAndCallsHim() {
		ReceivingCenterActivity center = receivingCenter();
		ListView list = list(center, R.id.mTravelingOrdersFragment, R.id.traveling_orders_list);
		// rows newest first: SO2025050007 (V004, no position), SO2025050006 (V001)
		click(row(list, 1), R.id.traveling_orders_item_map_ib);
		Intent toMap = waitForStarted(OrderMapActivity.class);
		OrderMapActivity map = launch(OrderMapActivity.class, toMap);
		// The driver's name arrives from the server, so the test waits for it before checking the
		// other fields.
		waitUntil(() -> "刘建国".equals(text(map, R.id.order_map_driver_name_text)));
		assertEquals("双门冰箱", text(map, R.id.order_map_matnrName_text));
		assertEquals("SO2025050006", text(map, R.id.order_map_bstkd_text));
		assertEquals("济南市历下区泉城路88号", text(map, R.id.order_map_peisong_text));
		assertEquals("青岛市市南区香港中路10号", text(map, R.id.order_map_location_text));
		assertEquals("在途", text(map, R.id.order_map_state_text));
		assertEquals("鲁B12345", text(map, R.id.order_map_driver_num_text));
		assertEquals(4.5f, stars(map, R.id.order_map_driver_ratingbar), 0f);
		assertEquals("0单", text(map, R.id.order_map_driver_order_count_text));
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// A single marker, placed at the driver's reported position.
		assertEquals(1, aMap.getMapScreenMarkers().size());
		LatLng marker = aMap.getMapScreenMarkers().get(0).getPosition();
		assertEquals(36.0671, marker.latitude, 1e-9);
		assertEquals(120.3826, marker.longitude, 1e-9);
		// When the driver has a position, the map does not show the user's own location.
		assertNull(aMap.getMyLocation());
		click(map, R.id.driver_phone);
		// ScreenTest grants CALL_PHONE, so the phone button starts ACTION_CALL directly with the
		// driver's number.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());

		// a driver without a position: the map shows the user's own location instead
		click(row(list, 0), R.id.traveling_orders_item_map_ib);
		// An ActivityController is kept here instead of using launch, so the test can later take
		// this screen through pause, stop and destroy.
		ActivityController<OrderMapActivity> noPositionScreen = Robolectric.buildActivity(OrderMapActivity.class,
				waitForStarted(OrderMapActivity.class)).setup();
		OrderMapActivity noPosition = noPositionScreen.get();
		waitUntil(() -> "孙立".equals(text(noPosition, R.id.order_map_driver_name_text)));
		AMap own = ((MapView) noPosition.findViewById(R.id.map)).getMap();
		assertTrue(own.getMapScreenMarkers().isEmpty());
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(36.07);
		here.setLongitude(120.38);
		here.setTime(System.currentTimeMillis());
		ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
		// The fix reaches the listeners the map screen registered with the shadow location
		// manager.
		locations.simulateLocation(here);
		waitUntil(() -> own.getMyLocation() != null);
		assertEquals(36.07, own.getMyLocation().getLatitude(), 1e-9);
		assertEquals(120.38, own.getMyLocation().getLongitude(), 1e-9);
		// leaving the map stops locating
		noPositionScreen.pause().stop().destroy();
		// After destroy, no location listener remains registered.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text widths as drawn, so a label takes its room beside a bar
	public void ratingNeedsEveryStarThenTheListShowsTheLabelAndItsDetails() {
		ReceivingCenterActivity center = receivingCenter();
		ListView list = list(center, R.id.mCompletedOrdersFragment, R.id.completed_orders_list);
		// rows newest first: SO2025050004 (rated 差评), SO2025050003, SO2025050002 (未评价, V001)
		View rated = row(list, 0);
		// A rated row shows its word label with the matching left icon and hides the rate button.
		assertEquals("差评", text(rated, R.id.completed_orders_item_evaluation_text));
		assertEquals(R.drawable.bad_icon, icon(rated, R.id.completed_orders_item_evaluation_text));
		assertEquals(View.GONE, rated.findViewById(R.id.completed_orders_item_evaluation_btn).getVisibility());
		// Row 2 is still unrated, so it shows the button and hides the label.
		View unrated = row(list, 2);
		assertEquals(View.VISIBLE, unrated.findViewById(R.id.completed_orders_item_evaluation_btn).getVisibility());
		assertEquals(View.GONE, unrated.findViewById(R.id.completed_orders_item_evaluation_text).getVisibility());

		click(unrated, R.id.completed_orders_item_evaluation_btn);
		OrderEvaluationPublishActivity publish = launch(OrderEvaluationPublishActivity.class,
				waitForStarted(OrderEvaluationPublishActivity.class));
		((RatingBar) publish.findViewById(R.id.order_evaluation_publish_speed_rating)).setRating(5);
		// Speed is set directly and attitude through a real tap. Quality stays at 0, so the first
		// publish is refused.
		tapStar(publish.findViewById(R.id.order_evaluation_publish_attitude_rating), 4);
		click(publish, R.id.order_evaluation_publish_publish_btn);
		assertEquals("物流速度，服务态度，产品质量最少评价为1星", ShadowToast.getTextOfLatestToast());
		// A refused publish keeps the screen open.
		assertFalse(publish.isFinishing());
		((RatingBar) publish.findViewById(R.id.order_evaluation_publish_qualit_rating)).setRating(4);
		type(publish, R.id.order_evaluation_publish_info_edit, "准时送达");
		click(publish, R.id.order_evaluation_publish_publish_btn);
		waitForToast("提交成功！");
		// A successful publish finishes the screen.
		assertTrue(publish.isFinishing());

		// The completed row updates without a pull-down. The row is rebuilt on every poll because
		// an older view keeps its old text.
		waitUntil(() -> "好评".equals(text(row(list, 2), R.id.completed_orders_item_evaluation_text)));
		View labelled = row(list, 2);
		assertEquals(View.VISIBLE, labelled.findViewById(R.id.completed_orders_item_evaluation_text).getVisibility());
		assertEquals(View.GONE, labelled.findViewById(R.id.completed_orders_item_evaluation_btn).getVisibility());
		assertEquals(R.drawable.good_icon, icon(labelled, R.id.completed_orders_item_evaluation_text));

		// Tapping the label opens the stored evaluation.
		click(labelled, R.id.completed_orders_item_evaluation_text);
		OrderEvaluationActivity shown = launch(OrderEvaluationActivity.class, waitForStarted(OrderEvaluationActivity.class));
		waitUntil(() -> "准时送达".equals(text(shown, R.id.order_evaluation_info_text))
				&& "刘建国".equals(text(shown, R.id.order_evaluation_driver_name_text)));
		// The stored ratings match what was published: speed 5, attitude 4 from the tap, and
		// quality 4.
		assertEquals(5f, stars(shown, R.id.order_evaluation_speed_rating), 0f);
		assertEquals(4f, stars(shown, R.id.order_evaluation_attitude_rating), 0f);
		assertEquals(4f, stars(shown, R.id.order_evaluation_qualit_rating), 0f);
		assertEquals("好评", text(shown, R.id.order_evaluation_evaluation_text));
		assertEquals("鲁B12345", text(shown, R.id.order_evaluation_driver_num_text));
	}

	/** Taps the car on the row and confirms. */
	private static void addDriver(View row) {
		click(row, R.id.completed_orders_item_car_ib);
		// The car button opens a dialog, and this presses its positive button.
		confirm();
	}

	@Test
	public void theCarIconAddsTheDriverToMyVehiclesOnce() {
		ListView list = list(receivingCenter(), R.id.mCompletedOrdersFragment, R.id.completed_orders_list);
		View row = row(list, 0); // SO2025050004, driven by V003 (鲁A23456), not yet in 张伟's list
		addDriver(row);
		waitForToast("添加成功");
		// Opened directly with no intent, just to read the user's saved vehicles.
		VehicleManagementActivity mine = launch(VehicleManagementActivity.class, null);
		ListView vehicles = ((PullToRefreshListView) mine.findViewById(R.id.vehicle_management_list)).getRefreshableView();
		waitUntil(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() > vehicles.getHeaderViewsCount());
		boolean listed = false;
		for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
			Object item = vehicles.getAdapter().getItem(i);
			// The instanceof check skips any item that is not a VehicleModel.
			listed |= item instanceof VehicleModel && "鲁A23456".equals(((VehicleModel) item).getCarNo());
		}
		assertTrue(listed);
		// The same row is used again, so the second add is refused as already listed.
		addDriver(row);
		waitForToast("该车辆已在常用车辆中");
	}
}
