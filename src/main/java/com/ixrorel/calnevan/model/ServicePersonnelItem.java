package com.ixrorel.calnevan.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service worker as the worker list sends it. paperheal is "是" when the worker holds a health
 * certificate; avatar is an image URL or empty.
 */
public class ServicePersonnelItem implements Serializable {
	private int id;
	private String name;
	private int years;
	private float score;
	private String district;
	private String auth;
	private String paperheal;
	private String avatar;

	public static ServicePersonnelItem parseJSON(JSONObject json) throws JSONException {
		ServicePersonnelItem item = new ServicePersonnelItem();
		item.id = json.getInt("id");
		item.name = json.getString("name");
		item.years = json.getInt("years");
		item.score = (float) json.getDouble("score");
		item.district = json.getString("district");
		item.auth = json.getString("auth");
		item.paperheal = json.getString("paperheal");
		item.avatar = json.optString("avatar");
		return item;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getYears() {
		return years;
	}

	public float getScore() {
		return score;
	}

	public String getDistrict() {
		return district;
	}

	public String getAuth() {
		return auth;
	}

	public String getPaperheal() {
		return paperheal;
	}

	public String getAvatar() {
		return avatar;
	}
}
