/*
 * Converts server order JSON into Order objects, each with its Material list. json2Orders walks a
 * result array of orders, while json2HomePage reads two fixed orders keyed SH and FH under a
 * result object and returns them in that order. Both copy the same set of keys field by field, so
 * a change to the key set has to be made in all three copy blocks. A JSONException ends parsing
 * early, and the caller gets what was built so far instead of an exception.
 */
package com.galdarix.liip.user.parse;

import com.galdarix.liip.user.model.Material;
import com.galdarix.liip.user.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json2Order {

	/**
	 * Reads response.result as an array; each element must carry every listed key, since getString
	 * and getLong throw on a missing key and stop the loop.
	 */
	public static List<Order> json2Orders(JSONObject response) {
		List<Order> orders = new ArrayList<Order>();
		try {
			JSONArray array = response.getJSONArray("result");
			// The loop bound is the array length, so an empty result array returns an empty list
			// without error.
			for (int i = 0; i < array.length(); i++) {
				Order order = new Order();
				JSONObject object = (JSONObject) array.opt(i);
				order.setAppointedDateTime(object
						.getString("appointedDateTime"));
				order.setCount(object.getString("count"));
				order.setVehicleId(object.getString("vehicleId"));
				order.setLocation(object.getString("location"));
				order.setEvaluation(object.getString("evaluation"));
				order.setDeliveryorderId(object.getString("deliveryorderId"));
				order.setSignDateTime(object.getString("signDateTime"));
				order.setTrackingBillId(object.getString("trackingBillId"));
				order.setExternalSystemId(object.getString("externalSystemId"));
				order.setReceiverName(object.getString("receiverName"));
				order.setLongitude(object.getString("longitude"));
				order.setAppointedArrivalTime(object
						.getString("appointedArrivalTime"));
				order.setSenderPhone(object.getString("senderPhone"));
				order.setReceiverPhone(object.getString("receiverPhone"));
				order.setIsAssigned(object.getString("isAssigned"));
				order.setStatus(object.getString("status"));
				order.setTimeOutDate(object.getString("timeOutDate"));
				order.setFhAddress(object.getString("fhAddress"));
				// outTime is read with getLong, so a numeric string such as "1500" is converted,
				// while text that is not a number throws JSONException.
				order.setOutTime(object.getLong("outTime"));
				order.setSenderName(object.getString("senderName"));
				order.setAppointedArrivalDate(object
						.getString("appointedArrivalDate"));
				order.setBstkd(object.getString("bstkd"));
				order.setBidBillId(object.getString("bidBillId"));
				order.setLatitude(object.getString("latitude"));
				order.setBidType(object.getString("bidType"));
				// Materials are built into their own list first and attached to the order before
				// it is added, so an order appears in the result only once all its materials
				// parsed.
				JSONArray ms = object.getJSONArray("materials");
				List<Material> materials = new ArrayList<Material>();
				for (int j = 0; j < ms.length(); j++) {
					JSONObject js = (JSONObject) ms.opt(j);
					Material material = new Material();
					material.setMatnr(js.getString("matnr"));
					material.setMeins(js.getString("meins"));
					material.setKwert(js.getString("kwert"));
					material.setKwmeng(js.getString("kwmeng"));
					material.setOrderItemId(js.getString("orderItemId"));
					material.setMdesc(js.getString("mdesc"));
					// matnrName is the last of seven keys each material must carry; one missing
					// key aborts the whole call, not just this material.
					material.setMatnrName(js.getString("matnrName"));
					materials.add(material);
				}
				order.setMaterials(materials);
				orders.add(order);
			}
			return orders;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; the list then holds orders completed before the
		// failure, for example two if the third lacked a key.
		return orders;
	}

	/**
	 * Returns at most two orders: index 0 from result.SH and index 1 from result.FH. Callers that
	 * read by position depend on this order.
	 */
	public static List<Order> json2HomePage(JSONObject response) {
		List<Order> orders = new ArrayList<Order>();
		try {
			Order shOrder = new Order();
			// A missing SH object throws before anything is added, so the list comes back empty
			// even if FH is present.
			JSONObject shobject = response.getJSONObject("result")
					.getJSONObject("SH");
			shOrder.setAppointedDateTime(shobject
					.getString("appointedDateTime"));
			shOrder.setCount(shobject.getString("count"));
			shOrder.setVehicleId(shobject.getString("vehicleId"));
			shOrder.setLocation(shobject.getString("location"));
			shOrder.setEvaluation(shobject.getString("evaluation"));
			shOrder.setDeliveryorderId(shobject.getString("deliveryorderId"));
			shOrder.setSignDateTime(shobject.getString("signDateTime"));
			shOrder.setTrackingBillId(shobject.getString("trackingBillId"));
			shOrder.setExternalSystemId(shobject.getString("externalSystemId"));
			shOrder.setReceiverName(shobject.getString("receiverName"));
			shOrder.setLongitude(shobject.getString("longitude"));
			shOrder.setAppointedArrivalTime(shobject
					.getString("appointedArrivalTime"));
			shOrder.setSenderPhone(shobject.getString("senderPhone"));
			shOrder.setReceiverPhone(shobject.getString("receiverPhone"));
			shOrder.setIsAssigned(shobject.getString("isAssigned"));
			shOrder.setStatus(shobject.getString("status"));
			shOrder.setTimeOutDate(shobject.getString("timeOutDate"));
			shOrder.setFhAddress(shobject.getString("fhAddress"));
			// Same getLong conversion as in json2Orders: numeric text is accepted, other text ends
			// parsing.
			shOrder.setOutTime(shobject.getLong("outTime"));
			shOrder.setSenderName(shobject.getString("senderName"));
			shOrder.setAppointedArrivalDate(shobject
					.getString("appointedArrivalDate"));
			shOrder.setBstkd(shobject.getString("bstkd"));
			shOrder.setBidBillId(shobject.getString("bidBillId"));
			shOrder.setLatitude(shobject.getString("latitude"));
			shOrder.setBidType(shobject.getString("bidType"));
			JSONArray shMs = shobject.getJSONArray("materials");
			List<Material> shMaterials = new ArrayList<Material>();
			for (int j = 0; j < shMs.length(); j++) {
				JSONObject js = (JSONObject) shMs.opt(j);
				Material shMaterial = new Material();
				shMaterial.setMatnr(js.getString("matnr"));
				shMaterial.setMeins(js.getString("meins"));
				shMaterial.setKwert(js.getString("kwert"));
				shMaterial.setKwmeng(js.getString("kwmeng"));
				shMaterial.setOrderItemId(js.getString("orderItemId"));
				shMaterial.setMdesc(js.getString("mdesc"));
				shMaterial.setMatnrName(js.getString("matnrName"));
				shMaterials.add(shMaterial);
			}
			shOrder.setMaterials(shMaterials);
			// SH is added before FH is parsed, so a response whose FH part is missing or lacks a
			// key returns a one-element list holding just SH.
			orders.add(shOrder);

			Order fhOrder = new Order();
			JSONObject fhObject = response.getJSONObject("result")
					.getJSONObject("FH");
			fhOrder.setAppointedDateTime(fhObject
					.getString("appointedDateTime"));
			fhOrder.setCount(fhObject.getString("count"));
			fhOrder.setVehicleId(fhObject.getString("vehicleId"));
			fhOrder.setLocation(fhObject.getString("location"));
			fhOrder.setEvaluation(fhObject.getString("evaluation"));
			fhOrder.setDeliveryorderId(fhObject.getString("deliveryorderId"));
			fhOrder.setSignDateTime(fhObject.getString("signDateTime"));
			fhOrder.setTrackingBillId(fhObject.getString("trackingBillId"));
			fhOrder.setExternalSystemId(fhObject.getString("externalSystemId"));
			fhOrder.setReceiverName(fhObject.getString("receiverName"));
			fhOrder.setLongitude(fhObject.getString("longitude"));
			fhOrder.setAppointedArrivalTime(fhObject
					.getString("appointedArrivalTime"));
			fhOrder.setSenderPhone(fhObject.getString("senderPhone"));
			fhOrder.setReceiverPhone(fhObject.getString("receiverPhone"));
			fhOrder.setIsAssigned(fhObject.getString("isAssigned"));
			fhOrder.setStatus(fhObject.getString("status"));
			fhOrder.setTimeOutDate(fhObject.getString("timeOutDate"));
			fhOrder.setFhAddress(fhObject.getString("fhAddress"));
			fhOrder.setOutTime(fhObject.getLong("outTime"));
			fhOrder.setSenderName(fhObject.getString("senderName"));
			fhOrder.setAppointedArrivalDate(fhObject
					.getString("appointedArrivalDate"));
			fhOrder.setBstkd(fhObject.getString("bstkd"));
			fhOrder.setBidBillId(fhObject.getString("bidBillId"));
			fhOrder.setLatitude(fhObject.getString("latitude"));
			fhOrder.setBidType(fhObject.getString("bidType"));
			JSONArray fhms = fhObject.getJSONArray("materials");
			List<Material> fhMaterials = new ArrayList<Material>();
			for (int j = 0; j < fhms.length(); j++) {
				JSONObject js = (JSONObject) fhms.opt(j);
				Material fhMaterial = new Material();
				fhMaterial.setMatnr(js.getString("matnr"));
				fhMaterial.setMeins(js.getString("meins"));
				fhMaterial.setKwert(js.getString("kwert"));
				fhMaterial.setKwmeng(js.getString("kwmeng"));
				fhMaterial.setOrderItemId(js.getString("orderItemId"));
				fhMaterial.setMdesc(js.getString("mdesc"));
				fhMaterial.setMatnrName(js.getString("matnrName"));
				fhMaterials.add(fhMaterial);
			}
			// FH is appended last; because the success path returns inside the try, the fallback
			// return below runs only after an exception.
			fhOrder.setMaterials(fhMaterials);
			orders.add(fhOrder);
			return orders;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when SH or FH parsing fails; the list then has zero or one element.
		return orders;
	}
}
