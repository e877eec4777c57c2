/*
 * Feeds hand-built JSON straight to the static parsers Json2Order, Json2City and Json2Vehicles and
 * checks the models they return, with no screen or server involved. Each case places a malformed
 * entry among good ones to show that reading stops there and keeps what came before. The
 * empty-result cases show that a missing result or text that is not JSON yields an empty list.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;

import com.galdarix.liip.user.model.Addr;
import com.galdarix.liip.user.model.Order;
import com.galdarix.liip.user.model.VehicleModel;
import com.galdarix.liip.user.parse.Json2City;
import com.galdarix.liip.user.parse.Json2Order;
import com.galdarix.liip.user.parse.Json2Vehicles;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers turn the server's answers into models, and keep what they read before a bad entry. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Builds one complete order: bstkd, a numeric outTime, one material, and every other key set
	 * to "key-bstkd", so the status of A1 reads "status-A1". An entry holding only bstkd is
	 * treated as bad.
	 */
	private static String order(String bstkd, long outTime) {
		String keys = "appointedDateTime count vehicleId location evaluation deliveryorderId signDateTime trackingBillId"
				+ " externalSystemId receiverName longitude appointedArrivalTime senderPhone receiverPhone isAssigned"
				+ " status timeOutDate fhAddress senderName appointedArrivalDate bidBillId latitude bidType";
		StringBuilder json = new StringBuilder("{\"bstkd\":\"" + bstkd + "\",\"outTime\":" + outTime);
		for (String key : keys.split(" ")) {
			json.append(",\"").append(key).append("\":\"").append(key).append('-').append(bstkd).append('"');
		}
		return json.append(",\"materials\":[{\"matnr\":\"M1\",\"meins\":\"台\",\"kwert\":\"100\",\"kwmeng\":\"2\","
				+ "\"orderItemId\":\"10\",\"mdesc\":\"d\",\"matnrName\":\"冰箱\"}]}").toString();
	}

	@Test
	public void ordersAreReadUntilABadEntry() throws Exception {
		// A3 has only bstkd, so reading stops there. The well-formed A4 after it is dropped,
		// leaving 2 orders.
		List<Order> orders = Json2Order.json2Orders(new JSONObject("{\"result\":[" + order("A1", 5)
				+ "," + order("A2", 6) + ",{\"bstkd\":\"A3\"}," + order("A4", 7) + "]}"));
		assertEquals(2, orders.size());
		Order first = orders.get(0);
		assertEquals("A1", first.getBstkd());
		assertEquals(5L, first.getOutTime());
		assertEquals("status-A1", first.getStatus());
		assertEquals("冰箱", first.getMaterials().get(0).getMatnrName());
		assertEquals("2", first.getMaterials().get(0).getKwmeng());
		assertEquals("A2", orders.get(1).getBstkd());
		// Without a result key, the parser returns an empty list.
		assertEquals(0, Json2Order.json2Orders(new JSONObject("{\"success\":false}")).size());
	}

	@Test
	public void homePageGivesReceivedThenSentOrder() throws Exception {
		// FH comes first in the JSON, yet SH is returned first.
		List<Order> both = Json2Order.json2HomePage(new JSONObject("{\"result\":{\"FH\":" + order("F", 1)
				+ ",\"SH\":" + order("S", 2) + "}}"));
		assertEquals(2, both.size());
		assertEquals("S", both.get(0).getBstkd());
		assertEquals("F", both.get(1).getBstkd());
		// Here the bad entry is FH, placed after SH, and only SH is returned.
		List<Order> onlySh = Json2Order.json2HomePage(new JSONObject("{\"result\":{\"SH\":" + order("S", 2)
				+ ",\"FH\":{\"bstkd\":\"F\"}}}"));
		assertEquals(1, onlySh.size());
		assertEquals(0, Json2Order.json2HomePage(new JSONObject("{\"result\":{}}")).size());
	}

	@Test
	public void cityTreeKeepsProvincesBeforeABadOne() {
		// The second province lacks proName, so reading stops there and the valid third province
		// is dropped as well.
		List<Addr> addrs = Json2City.json2City("[{\"proCode\":\"370000\",\"proName\":\"山东省\",\"cities\":["
				+ "{\"cityCode\":\"370200\",\"cityName\":\"青岛市\",\"parentCode\":\"370000\",\"distList\":["
				+ "{\"distCode\":\"370202\",\"distName\":\"市南区\"}]}]},"
				+ "{\"proCode\":\"110000\",\"cities\":[]},{\"proCode\":\"440000\",\"proName\":\"广东省\",\"cities\":[]}]");
		assertEquals(1, addrs.size());
		assertEquals("山东省", addrs.get(0).getProName());
		assertEquals("青岛市", addrs.get(0).getCities().get(0).getCityName());
		assertEquals("370000", addrs.get(0).getCities().get(0).getParentCode());
		assertEquals("市南区", addrs.get(0).getCities().get(0).getDists().get(0).getDistName());
		// Text that is not JSON gives an empty list.
		assertEquals(0, Json2City.json2City("not json").size());
	}

	@Test
	public void vehiclesFromSearchAndFromOwnList() throws Exception {
		// The search parser reads "carno". The second entry spells it "carNo", so reading stops
		// there and only the first vehicle comes back.
		List<VehicleModel> found = Json2Vehicles.json2Vehicles(new JSONObject("{\"result\":{\"list\":["
				+ "{\"vehicleId\":\"1\",\"carno\":\"鲁B1\",\"driverName\":\"张\",\"driverLink\":\"138\"},"
				+ "{\"vehicleId\":\"2\",\"carNo\":\"鲁B2\",\"driverName\":\"李\",\"driverLink\":\"139\"}]}}"));
		assertEquals(1, found.size());
		assertEquals("鲁B1", found.get(0).getCarNo());
		// The own-list parser reads "carNo" and takes the city from "address".
		List<VehicleModel> mine = Json2Vehicles.json2MyVehicles(new JSONObject("{\"result\":["
				+ "{\"vehicleId\":\"1\",\"carNo\":\"鲁B1\",\"driverName\":\"张\",\"driverLink\":\"138\","
				+ "\"address\":null,\"normCapacity\":\"10\",\"vehicleModel\":\"厢式\"},"
				+ "{\"vehicleId\":\"2\",\"carNo\":\"鲁B2\",\"driverName\":\"李\",\"driverLink\":\"139\","
				+ "\"address\":\"青岛市\",\"normCapacity\":\"5\",\"vehicleModel\":\"平板\"}]}"));
		// A null address becomes an empty city.
		assertEquals("", mine.get(0).getCity());
		assertEquals("青岛市", mine.get(1).getCity());
		assertEquals("平板", mine.get(1).getVehicleModel());
	}
}
