/*
 * Drives the receiving and despatching centres as a user does, from login through Home, and checks
 * each tab's order list, the paging requests it sends, and the results of shipping, cancelling and
 * signing, including the order-steps screen. The helpers find a tab's fragment through FRAGMENTS,
 * find its pull-to-refresh list through LISTS at the same index, and unwrap the header adapter to
 * read the Order rows. They also call the fragment directly as the refresh listener. Every check
 * that depends on a server answer first waits on the main looper through waitUntil. The expected
 * order numbers are the orders seeded for each test.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.ui.CommodityDetailActivity;
import com.galdarix.liip.user.ui.DespatchingCenterActivity;
import com.galdarix.liip.user.ui.HomeActivity;
import com.galdarix.liip.user.ui.OrderProceduresActivity;
import com.galdarix.liip.user.ui.ReceivingCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The receiving and despatching centres: their lists, shipping, cancelling, signing and the order steps. */
public class OrderCentreTest extends ScreenTest {
	/**
	 * Fragment ids in tab order: 0 is to be received, 1 is traveling, 2 is completed. The tab
	 * numbers passed to every helper index this array, so its order must match LISTS.
	 */
	private static final int[] FRAGMENTS = { R.id.mToBeReceivedOrdersFragment, R.id.mTravelingOrdersFragment,
			R.id.mCompletedOrdersFragment };
	/**
	 * List ids of the same three tabs, in the same order as FRAGMENTS, because ptr looks up
	 * LISTS[tab] inside the view of FRAGMENTS[tab].
	 */
	private static final int[] LISTS = { R.id.to_be_received_orders_list, R.id.traveling_orders_list,
			R.id.completed_orders_list };

	/** Opens a centre from Home (its layout id there), as the user does. */
	private FragmentActivity openCentre(int homeId, Class<? extends FragmentActivity> cls) {
		HomeActivity home = logIn(PHONE, PWD);
		click(home, homeId);
		// The centre is built from the intent Home actually fired, so it gets the same extras it
		// would get on a device.
		return launch(cls, waitForStarted(cls));
	}

	private static Fragment tab(FragmentActivity centre, int tab) {
		return centre.getSupportFragmentManager().findFragmentById(FRAGMENTS[tab]);
	}

	private static PullToRefreshListView ptr(FragmentActivity centre, int tab) {
		// This needs the fragment's view to exist, which holds once launch has run setup on the
		// centre.
		return (PullToRefreshListView) tab(centre, tab).getView().findViewById(LISTS[tab]);
	}

	private static ListView list(FragmentActivity centre, int tab) {
		return ptr(centre, tab).getRefreshableView();
	}

	private static ListAdapter rows(FragmentActivity centre, int tab) {
		ListAdapter a = list(centre, tab).getAdapter();
		// The cast assumes the list wraps its rows in a HeaderViewListAdapter. Unwrapping it
		// leaves only the order rows, so positions match Order indices. A null adapter means the
		// fragment has not set its rows yet.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static List<String> orders(FragmentActivity centre, int tab) {
		List<String> bstkds = new ArrayList<>();
		ListAdapter a = rows(centre, tab);
		// With no adapter yet, the loop adds nothing and the result is an empty list, so
		// waitForOrders just keeps polling.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			bstkds.add(((Order) a.getItem(i)).getBstkd());
		}
		return bstkds;
	}

	private static void waitForOrders(FragmentActivity centre, int tab, String... bstkds) {
		// Lists.equals checks both order and count, so the expected numbers must be given in the
		// adapter's order, and a list with an extra or duplicated row never matches.
		waitUntil(() -> orders(centre, tab).equals(Arrays.asList(bstkds)));
	}

	private static View row(FragmentActivity centre, int tab, int i) {
		// The row is built fresh by the unwrapped adapter at index i, with no header offset. Its
		// click listeners are set, but it is not the view shown on screen.
		return rows(centre, tab).getView(i, null, list(centre, tab));
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> listener(FragmentActivity centre, int tab) {
		// The fragment itself must implement OnRefreshListener2, or the cast throws. Calling it
		// directly skips the pull gesture.
		return (PullToRefreshBase.OnRefreshListener2<ListView>) tab(centre, tab);
	}

	private static void pullDown(FragmentActivity centre, int tab) {
		listener(centre, tab).onPullDownToRefresh(ptr(centre, tab));
	}

	/** Opens the order steps from the started intent and returns "desc@date" per step. */
	private List<String> steps() {
		OrderProceduresActivity steps = launch(OrderProceduresActivity.class, waitForStarted(OrderProceduresActivity.class));
		ListView list = steps.findViewById(R.id.order_procedures_list);
		// The adapter is set only once the server's answer for the steps arrives.
		waitUntil(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(text(row, R.id.order_procedures_desc_text) + "@" + text(row, R.id.order_procedures_date_text));
		}
		return shown;
	}

	private static String today() {
		// Steps the test itself triggers are stamped with the current date, so the tests compare
		// only this date prefix, not the time.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void receivingCentreListsEachStateByPageAndOpensTheGoods() throws Exception {
		FragmentActivity centre = openCentre(R.id.home_shouhuo_layout, ReceivingCenterActivity.class);
		// Opening the centre loads all three tabs at once, each holding three seeded orders.
		waitForOrders(centre, 0, "SO2025050010", "SO2025050009", "SO2025050008");
		waitForOrders(centre, 1, "SO2025050007", "SO2025050006", "SO2025050005");
		waitForOrders(centre, 2, "SO2025050004", "SO2025050003", "SO2025050002");
		TabHost tabs = centre.findViewById(R.id.TabHost1);
		// The radio buttons switch the TabHost: rc_rb_three selects index 2 and rc_rb_two selects
		// index 1.
		click(centre, R.id.rc_rb_three);
		assertEquals(2, tabs.getCurrentTab());
		click(centre, R.id.rc_rb_two);
		assertEquals(1, tabs.getCurrentTab());

		// Counting first lets the wait below expect exactly two more requests: this pull-up and
		// the following pull-down.
		int asked = server.requestCount("order/getOrderInfoForUser");
		PullToRefreshListView traveling = ptr(centre, 1);
		// A pull-up asks for page 2. All traveling orders are already on page 1, so the answer
		// adds no rows and the end-of-list toast is shown.
		listener(centre, 1).onPullUpToRefresh(traveling);
		waitForToast("已经到底了，亲！");
		JSONObject request = server.lastRequest("order/getOrderInfoForUser");
		assertEquals(2, request.getInt("pageNum"));
		assertEquals(20, request.getInt("pageSize"));
		// The traveling tab sends status "2", and the receiving centre leaves sendStationId empty.
		assertEquals("2", request.getString("status"));
		assertEquals(PHONE, request.getString("phoneNum"));
		assertEquals("", request.getString("sendStationId"));
		// A pull-down goes back to page 1 and replaces the rows, so the list still holds the same
		// three orders with no duplicates.
		pullDown(centre, 1);
		waitUntil(() -> server.requestCount("order/getOrderInfoForUser") == asked + 2);
		assertEquals(1, server.lastRequest("order/getOrderInfoForUser").getInt("pageNum"));
		waitForOrders(centre, 1, "SO2025050007", "SO2025050006", "SO2025050005");

		ListView list = list(centre, 1);
		// performItemClick takes a list position that counts header views, so row 0 is passed as
		// the header count plus 0.
		list.performItemClick(row(centre, 1, 0), list.getHeaderViewsCount(), 0);
		CommodityDetailActivity goods = launch(CommodityDetailActivity.class, waitForStarted(CommodityDetailActivity.class));
		assertEquals("总共有2件商品", text(goods, R.id.commodity_count_text));
		list = list(centre, 2);
		list.performItemClick(row(centre, 2, 1), list.getHeaderViewsCount() + 1, 1);
		goods = launch(CommodityDetailActivity.class, waitForStarted(CommodityDetailActivity.class));
		// The goods screen receives the whole Order as the serializable extra "order".
		assertEquals("SO2025050003", ((Order) goods.getIntent().getSerializableExtra("order")).getBstkd());
		assertEquals("总共有1件商品", text(goods, R.id.commodity_count_text));
	}

	@Test
	public void despatchingCentreShipsOnlyTakenOrdersAndCancels() {
		FragmentActivity centre = openCentre(R.id.home_fahuo_layout, DespatchingCenterActivity.class);
		waitForOrders(centre, 0, "SO2025050020", "SO2025050019", "SO2025050018");
		waitForOrders(centre, 1, "SO2025050017", "SO2025050016", "SO2025050015");
		// The newest dialog is kept so that assertSame can show that the refused send opened no
		// confirmation.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Row 2 is SO2025050018, which no driver has taken yet, so its send button only shows a
		// toast.
		click(row(centre, 0, 2), R.id.to_be_received_orders_item_send_ib);
		assertEquals("此单还没有被抢，不能发货！", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// Row 0, SO2025050020, has been taken. Its send button opens a dialog, and confirm presses
		// the positive button.
		click(row(centre, 0, 0), R.id.to_be_received_orders_item_send_ib);
		confirm();
		waitForToast("发货成功！");
		// The shipped order leaves tab 0 by itself, but tab 1 only picks it up after the pull-down
		// below.
		waitForOrders(centre, 0, "SO2025050019", "SO2025050018");
		pullDown(centre, 1);
		waitForOrders(centre, 1, "SO2025050020", "SO2025050017", "SO2025050016", "SO2025050015");
		assertEquals(View.GONE, row(centre, 1, 0).findViewById(R.id.traveling_order_sign_btn).getVisibility());
		click(row(centre, 1, 0), R.id.traveling_orders_item_process_ib);
		List<String> steps = steps();
		// The first two steps are seeded with fixed times. The third step is stamped when
		// shipping, so only its date prefix is compared, with the step passed as the failure
		// message.
		assertEquals(Arrays.asList("订单已创建@2025-05-20 08:20:00", "司机已接单@2025-05-20 10:20:00"), steps.subList(0, 2));
		assertTrue(steps.get(2), steps.size() == 3 && steps.get(2).startsWith("已发货@" + today()));

		// After shipping, row 0 is SO2025050019. Cancelling it leaves only SO2025050018.
		click(row(centre, 0, 0), R.id.to_be_received_orders_item_cancelsend_ib);
		confirm();
		waitForToast("操作成功！");
		waitForOrders(centre, 0, "SO2025050018");
	}

	@Test
	public void signingMovesTheOrderToCompletedWithItsStep() {
		FragmentActivity centre = openCentre(R.id.home_shouhuo_layout, ReceivingCenterActivity.class);
		waitForOrders(centre, 1, "SO2025050007", "SO2025050006", "SO2025050005");
		waitForOrders(centre, 2, "SO2025050004", "SO2025050003", "SO2025050002");
		// Row 0 of the traveling tab is SO2025050007.
		View first = row(centre, 1, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.traveling_order_sign_btn).getVisibility());
		click(first, R.id.traveling_order_sign_btn);
		waitForToast("签收成功");
		waitForOrders(centre, 1, "SO2025050006", "SO2025050005");
		pullDown(centre, 2);
		// After the pull-down, the signed order appears first in the completed tab.
		waitForOrders(centre, 2, "SO2025050007", "SO2025050004", "SO2025050003", "SO2025050002");
		click(row(centre, 2, 0), R.id.completed_orders_item_process_ib);
		List<String> steps = steps();
		// Signing adds a fourth step, stamped with today's date.
		assertTrue(steps.toString(), steps.size() == 4 && steps.get(3).startsWith("已签收@" + today()));
	}

	@Test
	public void offlineListsStopTheirSpinnersAndAskForTheMissedPageLater() throws Exception {
		HomeActivity home = logIn(PHONE, PWD);
		// Going offline after login but before opening the centre makes the first loads of all
		// tabs fail.
		setOnline(false);
		click(home, R.id.home_shouhuo_layout);
		FragmentActivity centre = launch(ReceivingCenterActivity.class, waitForStarted(ReceivingCenterActivity.class));
		// A failed first load must not leave its progress dialog on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the to-be-received list's progress dialog
		for (int tab = 0; tab < 3; tab++) {
			PullToRefreshListView ptr = ptr(centre, tab);
			ptr.setRefreshing(false); // shown refreshing, as a pull-down leaves it before the listener runs
			pullDown(centre, tab);
			// Offline, the listener has to end the refresh itself, otherwise the spinner would
			// keep turning.
			assertFalse(ptr.isRefreshing());
			listener(centre, tab).onPullUpToRefresh(ptr); // page 2 can't be had offline
		}
		setOnline(true);
		for (int tab = 0; tab < 3; tab++) {
			// Back online, each tab's next pull-up must ask for page 2 again, which shows that the
			// failed offline pull-up did not advance the page counter.
			int asked = server.requestCount("order/getOrderInfoForUser");
			listener(centre, tab).onPullUpToRefresh(ptr(centre, tab));
			// Exactly one request per pull-up, which is then checked for its page number.
			waitUntil(() -> server.requestCount("order/getOrderInfoForUser") == asked + 1);
			assertEquals(2, server.lastRequest("order/getOrderInfoForUser").getInt("pageNum"));
		}
	}
}
