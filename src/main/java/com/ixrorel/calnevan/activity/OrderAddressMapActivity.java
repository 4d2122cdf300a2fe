/*
 * Lets the user find a service address on a Baidu map and returns it to the calling screen. One
 * button switches between "搜索" (search) and "确定" (confirm), and onClick reads its label to decide
 * which to do. In search mode a click runs a POI search in the current location's city. The first
 * hit is marked and centred on the map, then reverse-geocoded. A successful reverse geocode stores
 * searchTxt and address and switches the button to confirm. Confirming returns both values as
 * intent extras with RESULT_OK, and any edit to the search text switches the button back to
 * search.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.BaseActivity;

import calnevan.ixrorel.com.easyhousekeeping.R;

/**
 * 这个Activity是从地图中选择具体的服务地址的界面。
 * 这个有两个数据返回 一个是 showAddr(搜索框中的文本)，一个是address（逆地理编码得到的具体地址）
 */

public class OrderAddressMapActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		OnGetGeoCoderResultListener,View.OnClickListener {

	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Cleared after the first usable fix, so later fixes still move the location dot but no longer
	 * re-centre the camera.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	LatLng mll;// 当前定位点
    private EditText mEditArea;
    private ImageView mBtnDetele;
    private TextView mTvNodata;
	private ImageView mBtnBack;
	private TextView mBtnSubmit;
	// 搜索周边相关
	private PoiSearch mPoiSearch = null;
	// 逆地理编码相关
	GeoCoder mSearch = null;
    //具体地址
	private String address;
	/**
	 * Holds the search box text as it was when the reverse geocode succeeded, so text typed later
	 * is not what gets returned.
	 */
	private String searchTxt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_address_map);
		init();
		initView();

		// 搜索按钮
        mBtnDetele.setVisibility(View.GONE);
        // The button label is the mode flag that onClick tests, so the screen starts in search
        // mode with the clear button hidden.
        mBtnSubmit.setText("搜索");

		mEditArea.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the clear button's setText(""), resets to search mode, so
				// a confirm always needs a fresh search for the new text.
				mBtnSubmit.setText("搜索");
			}
		});
	}

	private void init() {
		mMapView = (MapView) findViewById(R.id.view_order_map);// 地图控件
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.animateMapStatus(msu);
		// Each message triggers a fresh read of mAppHelper.getLocation(); the message content
		// itself is not used.
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A fix with no address is treated like no fix at all, and the user is asked to
				// check GPS.
				if (mAppHelper.getLocation() != null && mAppHelper.getLocation().hasAddr()) {
					// 构造定位数据
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(mAppHelper.getLocation().getRadius())
									// 方向信息，顺时针0-360
									.direction(100)
							.latitude(mAppHelper.getLocation().getLatitude())
							.longitude(mAppHelper.getLocation().getLongitude()).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
					if (isFirstLoc) {
						isFirstLoc = false;
						mll = new LatLng(mAppHelper.getLocation().getLatitude(),
								mAppHelper.getLocation().getLongitude());
						MapStatusUpdate msu = MapStatusUpdateFactory
								.newLatLng(mll);
						mBaiduMap.animateMapStatus(msu);
					}

				} else {
					AppHelper.showToastShort("请检查GPS是否打开。");
				}
			}
		};
		// The handler is registered before the location request so that the reply is delivered to
		// this screen.
		mAppHelper.setLocationHandler(mHandler);
		mAppHelper.getmLocClient().requestLocation();

		// 搜索周边相关
		mPoiSearch = PoiSearch.newInstance();
		// POI results come back to onGetPoiResult, and reverse-geocode results to
		// onGetReverseGeoCodeResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 逆地理编码相关
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void initView() {

		mBtnBack = (ImageView) findViewById(R.id.btn_order_map_back);
		mEditArea = (EditText) findViewById(R.id.edit_order_map_search);
		mBtnDetele = (ImageView) findViewById(R.id.btn_order_map_detele);
		mBtnSubmit = (TextView) findViewById(R.id.btn_order_map_submit);
		mTvNodata = (TextView) findViewById(R.id.tv_order_map_nodata);


		mBtnSubmit.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
        mBtnDetele.setOnClickListener(this);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed reverse geocode has no address detail and leaves the button in search mode.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplicationContext(), "未找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// A successful reverse geocode is the only place that enables confirm mode. The returned
		// address is the city, district, street and street number joined with no separators.
		mBtnSubmit.setText("确定");
		mBtnDetele.setVisibility(View.VISIBLE);
		//搜索框中的文本
		searchTxt = mEditArea.getText().toString();
		//具体地址
		address = result.getAddressDetail().city + result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber;
		Log.e("-===--==-=",address);
	}

	//周边搜索的结果回调
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Error codes other than RESULT_NOT_FOUND and NO_ERROR match neither branch and are
		// silently ignored.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(getApplicationContext(), "未找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Removes the previous marker, so only the latest search hit is shown.
			mBaiduMap.clear();

				//只需要显示第一个地址就可以
				PoiInfo info =   result.getAllPoi().get(0);
				LatLng ll = new LatLng(info.location.latitude, info.location.longitude);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.loc);
				OverlayOptions option = new MarkerOptions().icon(bitmap).position(ll);
				mBaiduMap.addOverlay(option);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(msu);
				// The reverse geocode of the marker position is what produces the address text and
				// switches the button to confirm.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ll));

			return;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only shows a toast; this screen's selection flow does not depend on it.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplicationContext(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					getApplicationContext(),
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_order_map_back:
					finish();
				break;
			case R.id.btn_order_map_detele:
				mEditArea.setText("");
				mBtnSubmit.setText("搜索");
				mBtnDetele.setVisibility(View.GONE);
				break;
			case R.id.btn_order_map_submit:
				// A blank search box is rejected in both modes, even when a confirmed address is
				// already stored.
				if (mEditArea.getText().toString().trim().length() == 0) {
					AppHelper.showToastShort("请输入地址");
				} else {
					//如果按钮是搜索的情况
					if (mBtnSubmit.getText().equals("搜索")) {
						if (mAppHelper.getLocation() != null && mAppHelper.getLocation().hasAddr()) {
							// The search is limited to the city of the current fix, so a fix with
							// an address is required first.
							mPoiSearch.searchInCity((new PoiCitySearchOption())
									.city(mAppHelper.getLocation().getCity())
									.keyword(mEditArea.getText().toString().trim()));
						} else {
							AppHelper.showToastShort("请检查GPS是否打开。");
						}
					} else {
							// Returns the typed text and the geocoded address, read by the caller
							// through the keys showAddr and address.
							Intent intent = new Intent(getApplicationContext(), OrderAddressActivity.class);
							intent.putExtra("showAddr", searchTxt);
							intent.putExtra("address", address);
							setResult(RESULT_OK, intent);
							finish();
					}
				}
				break;

		}
	}

	@Override
	protected void onPause() {
		// The MapView must follow the activity lifecycle so that rendering pauses and resumes with
		// the screen.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location display is switched off and both search objects are released before the map
		// view is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mPoiSearch.destroy();
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}



}
