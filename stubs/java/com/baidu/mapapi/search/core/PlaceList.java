/*
 * Stand-in data for the Baidu search SDK (not served here; search is a server): the places both
 * search stand-ins answer from, stubs/resources/places.csv (name, city, district, street, number,
 * latitude, longitude).
 */
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlaceList {
	public static List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					PlaceList.class.getResourceAsStream("/places.csv"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.startsWith("#")) {
					rows.add(line.split(","));
				}
			}
			reader.close();
		} catch (Exception e) {
			throw new IllegalStateException("places.csv is missing", e);
		}
		return rows;
	}
}
