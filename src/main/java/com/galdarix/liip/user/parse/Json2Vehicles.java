/*
 * Maps vehicle JSON into VehicleModel lists for two response shapes: json2Vehicles reads
 * result.list with key carno, and json2MyVehicles reads a result array with key carNo plus
 * address, capacity and model. Both return the vehicles parsed before any JSONException.
 */
package com.galdarix.liip.user.parse;

import com.galdarix.liip.user.model.VehicleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json2Vehicles {

	public static List<VehicleModel> json2Vehicles(JSONObject response) {
		List<VehicleModel> vehicleModels = new ArrayList<>();
		try {
			JSONArray list = response.getJSONObject("result").getJSONArray(
					"list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject js = (JSONObject) list.opt(i);
				VehicleModel model = new VehicleModel();
				model.setVehicleId(js.getString("vehicleId"));
				// The key is lowercase carno here but carNo in json2MyVehicles; each must match
				// its response.
				model.setCarNo(js.getString("carno"));
				model.setDriverName(js.getString("driverName"));
				model.setDriverLink(js.getString("driverLink"));
				model.setVehicleId(js.getString("vehicleId"));
				vehicleModels.add(model);
			}
			return vehicleModels;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vehicleModels;
	}

	public static List<VehicleModel> json2MyVehicles(JSONObject response) {
		List<VehicleModel> vehicleModels = new ArrayList<>();
		try {
			// Here result is the array itself, not an object holding list; an empty array gives an
			// empty list.
			JSONArray list = response.getJSONArray("result");
			for (int i = 0; i < list.length(); i++) {
				JSONObject js = (JSONObject) list.opt(i);
				VehicleModel model = new VehicleModel();
				model.setVehicleId(js.getString("vehicleId"));
				model.setCarNo(js.getString("carNo"));
				model.setDriverName(js.getString("driverName"));
				model.setDriverLink(js.getString("driverLink"));
				model.setVehicleId(js.getString("vehicleId"));
				// The city set here is overwritten by the branch below, which turns the text
				// "null" into an empty string and keeps any other address as sent.
				model.setCity(js.getString("address"));
				model.setNormCapacity(js.getString("normCapacity"));
				model.setVehicleModel(js.getString("vehicleModel"));
				// the server sends the text "null" when no address is set
				if(js.getString("address").equals("null"))
				model.setCity(""); 
				else
				model.setCity(js.getString("address"));	
				vehicleModels.add(model);
			}
			return vehicleModels;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vehicleModels;
	}
}
