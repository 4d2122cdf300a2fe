/*
 * Stand-in for the Baidu search SDK (not served here; geocoding is a server): reverseGeoCode
 * answers with the address of the listed place nearest the point, through the listener on the
 * main thread, until destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] place : PlaceList.rows()) {
			double dLat = Double.parseDouble(place[5]) - option.location.latitude;
			double dLng = Double.parseDouble(place[6]) - option.location.longitude;
			double distance = dLat * dLat + dLng * dLng;
			if (distance < best) {
				best = distance;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.addressDetail.city = nearest[1];
		result.addressDetail.district = nearest[2];
		result.addressDetail.street = nearest[3];
		result.addressDetail.streetNumber = nearest[4];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener: an answer still on its way is not delivered. */
	public void destroy() {
		listener = null;
	}
}
