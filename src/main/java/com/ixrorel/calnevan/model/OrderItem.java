/*
 * Serializable value object for an order, built only through parseJSON and able to travel between
 * screens as an intent extra. Status and price have setters so that a screen can update an order
 * in place.
 */
package com.ixrorel.calnevan.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the order list sends it. status: 1 pending, 2 completed, any other cancelled; a
 * score of 0 means not yet reviewed.
 */
public class OrderItem implements Serializable {
	private int id;
	private String orderno;
	private String servicename;
	private int status;
	private int score;
	private double price;
	private String contacter;
	private String mobile;
	private String address;
	private String ordertime_fmt;
	private ServicePersonnelItem worker;

	/**
	 * Each get* call throws JSONException when its key is missing or of the wrong type, so one
	 * absent field, including a missing or non-object worker, fails the whole order.
	 */
	public static OrderItem parseJSON(JSONObject json) throws JSONException {
		OrderItem item = new OrderItem();
		item.id = json.getInt("id");
		item.orderno = json.getString("orderno");
		item.servicename = json.getString("servicename");
		item.status = json.getInt("status");
		item.score = json.getInt("score");
		item.price = json.getDouble("price");
		item.contacter = json.getString("contacter");
		item.mobile = json.getString("mobile");
		item.address = json.getString("address");
		item.ordertime_fmt = json.getString("ordertime_fmt");
		// The worker is parsed by the same rules, except that its avatar may be absent.
		item.worker = ServicePersonnelItem.parseJSON(json.getJSONObject("worker"));
		return item;
	}

	public int getId() {
		return id;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getServicename() {
		return servicename;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getContacter() {
		return contacter;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getOrdertime_fmt() {
		return ordertime_fmt;
	}

	public ServicePersonnelItem getWorker() {
		return worker;
	}
}
