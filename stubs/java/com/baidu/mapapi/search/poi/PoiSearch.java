/*
 * Stand-in for the Baidu search SDK (not served here; search is a server): searchInCity answers
 * from the place list with the places of that city whose name holds the keyword, or
 * RESULT_NOT_FOUND, through the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		for (String[] place : PlaceList.rows()) {
			if (place[1].equals(option.city) && place[0].contains(option.keyword)) {
				PoiInfo info = new PoiInfo();
				info.name = place[0];
				info.city = place[1];
				info.address = place[2] + place[3] + place[4];
				info.location = new LatLng(Double.parseDouble(place[5]), Double.parseDouble(place[6]));
				result.pois.add(info);
			}
		}
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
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
