/*
 * Turns a JSON array of provinces into Addr objects, each holding its City list, each of which
 * holds its Dist list. Every level copies code and name strings from fixed keys; a missing key or
 * wrong type raises JSONException.
 */
package com.galdarix.liip.user.parse;

import com.galdarix.liip.user.model.Addr;
import com.galdarix.liip.user.model.City;
import com.galdarix.liip.user.model.Dist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json2City {

    /**
     * Returns whatever provinces were fully built before any JSONException, so a failure on the
     * third province yields a two-element list rather than null; only that exception is caught.
     */
    public static List<Addr> json2City(String fromRaw) {
        List<Addr> addrs = new ArrayList<Addr>();
        try {
            JSONArray result = new JSONArray(fromRaw);
            for (int i = 0; i < result.length(); i++) {
                JSONObject js = (JSONObject) result.opt(i);
                Addr addr = new Addr();
                addr.setProCode(js.getString("proCode"));
                addr.setProName(js.getString("proName"));
                List<City> cities = new ArrayList<City>();
                JSONArray cityArray = js.getJSONArray("cities");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityJs = (JSONObject) cityArray.opt(j);
                    // Entries that opt returns as null are skipped, so a city list with a gap
                    // still yields the cities around it.
                    if (cityJs != null) {
                        City city = new City();
                        city.setCityCode(cityJs.getString("cityCode"));
                        city.setCityName(cityJs.getString("cityName"));
                        city.setParentCode(cityJs.getString("parentCode"));
                        List<Dist> dists = new ArrayList<Dist>();
                        JSONArray distArray = cityJs.getJSONArray("distList");
                        for (int k = 0; k < distArray.length(); k++) {
                            JSONObject distJs = (JSONObject) distArray.opt(k);
                            if (distJs != null) {
                                Dist dist = new Dist();
                                dist.setDistCode(distJs.getString("distCode"));
                                dist.setDistName(distJs.getString("distName"));
                                dists.add(dist);
                            }
                        }
                        city.setDists(dists);
                        cities.add(city);
                    }
                }
                // A province is added only after all its cities and districts are parsed, so the
                // returned list never holds a half-filled Addr.
                addr.setCities(cities);
                addrs.add(addr);
            }
            return addrs;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addrs;
    }

}
