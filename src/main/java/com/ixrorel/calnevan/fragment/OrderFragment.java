/*
 * Shows the user's orders in a pull-to-refresh list. onViewCreated creates the adapter, wires the
 * views and posts an automatic refresh. Each refresh requests the order list with the stored token
 * and flattens the two-level JSON reply into OrderItems that replace the adapter's contents.
 * Tapping a row hands that OrderItem to the listener registered through setButtonClickedListener.
 * onResume shows or hides the not-logged-in overlay from the current login state.
 */
package com.ixrorel.calnevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseFragment;
import com.ixrorel.calnevan.activity.LoginActivity;
import com.ixrorel.calnevan.adapter.OrderListAdapter;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;
import com.ixrorel.calnevan.model.OrderItem;
import com.ixrorel.calnevan.util.ReqUtil;

import calnevan.ixrorel.com.easyhousekeeping.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
	private ListView mListView;
	private ImageView mBtnTopbarRight;
	private TextView mBtnToLogin;
	private RelativeLayout mRelaNoLogin;
	private LinearLayout nodata;
	private PtrClassicFrameLayout mPtrFrame;
	private RelativeLayout mBtnBack;
	private TextView mTvTitle;
	private OrderListAdapter mAdapter;
	/**
	 * Null until setButtonClickedListener is called, and row taps do nothing until then.
	 */
	private OnButtonClickedListener buttonClickedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_order_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run before initView, because initView hands mAdapter to the list view and
		// would otherwise set a null adapter.
		init();
		initView(view);
		loadData();
	}

	private void init() {
		mAdapter = new OrderListAdapter(getActivity());
	}

	@SuppressWarnings("static-access")
	private void initView(View view) {
		mBtnBack = (RelativeLayout) view.findViewById(R.id.rela_topbar_back);
		mBtnTopbarRight = (ImageView) view
				.findViewById(R.id.btn_topbar_rightbtn);
		mListView = (ListView) view.findViewById(R.id.lv_common_main);
		mTvTitle = (TextView) view.findViewById(R.id.tv_topbar_title);
		mTvTitle.setText("我的订单");
		mBtnToLogin = (TextView) view.findViewById(R.id.btn_order_tologin);
		mRelaNoLogin = (RelativeLayout) view
				.findViewById(R.id.rela_order_list_nologin);
		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.store_house_ptr_frame);
		nodata = (LinearLayout) view.findViewById(R.id.linear_nodata_main);

		mListView.setAdapter(mAdapter);

		mBtnBack.setVisibility(View.GONE);
		mBtnBack.setOnClickListener(this);
		mBtnTopbarRight.setOnClickListener(this);
		mBtnToLogin.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// No header views are added to this list, so position indexes getItemList
				// directly.
				if (buttonClickedListener != null) {
					buttonClickedListener.onclicked(mAdapter
							.getItemList().get(position));
				}

			}
		});

		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// The token goes in the query string and is read again on each refresh, so a
				// refresh after login uses the new token.
				ReqUtil.doGet(
						"/api/order/list?token=" + mAppHelper.getToken(),
						new ReqUtil.ReqCallBack() {

							@Override
							public void handData(JSONObject data) {
								// Every answer ends the refresh, an error code included.
								mPtrFrame.refreshComplete();
								try {

									// A code of 0 means success; any other code toasts the
									// server's msg and leaves the previous list on screen.
									if (data.getInt("code") == 0) {
										JSONObject obj = data
												.getJSONObject("data");

										// org.json's getString returns the text "null" for a JSON
										// null, so both a null list and the string "null" clear
										// the adapter and show the empty view.
										if (obj.getString("list").equals("null")) {
											nodata.setVisibility(View.VISIBLE);
											mAdapter.setItems(new ArrayList<OrderItem>());
										} else {
											nodata.setVisibility(View.GONE);
											JSONObject list = obj
													.getJSONObject("list");

											// orders are grouped one level deeper under each key
											Iterator<String> it = list.keys();
											// Orders from all groups go into one list, in the
											// order keys() returns them, e.g. groups {a:{1,2},
											// b:{3}} give items 1, 2, 3.
											List<OrderItem> itemList = new ArrayList<OrderItem>();
											while (it.hasNext()) {
												String key = it.next();
												Log.e("---key---", key);
												JSONObject interlist = list
														.getJSONObject(key);

												Iterator<String> it2 = interlist
														.keys();

												while (it2.hasNext()) {
													String key2 = it2
															.next();
													JSONObject item = interlist
															.getJSONObject(key2);

													OrderItem orderItem = OrderItem
															.parseJSON(item);
													itemList.add(orderItem);
												}
											}

											// The adapter is replaced only after the whole reply
											// parses, so a JSONException partway through leaves
											// the old items shown.
											mAdapter.setItems(itemList);

										}
									} else {
										mAppHelper.showToastShort(data
												.getString("msg"));
									}
								} catch (JSONException e) {

									// Parse errors are only printed; the refresh indicator was
									// already closed above.
									e.printStackTrace();
								}
							}
						});
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {

				// A pull starts a refresh only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		// The header must be pulled to 1.2 times its height against a resistance of 1.7, and with
		// pull-to-refresh off the refresh fires on release rather than on reaching that distance.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// The first load of the list comes from this auto refresh, posted 100 ms later so the
		// frame is laid out before the header opens.
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {

				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	private void loadData() {

	}

	public interface OnButtonClickedListener {
		void onclicked(OrderItem orderItem);
	}

	public void setButtonClickedListener(OnButtonClickedListener l) {
		buttonClickedListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_tologin:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.btn_topbar_rightbtn:
			new TakePhoneDialog(mContext, R.style.dialog).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// This runs on every resume, so coming back from LoginActivity hides the overlay; it does
		// not reload the list.
		if (mAppHelper.issIsLogin()) {
			mRelaNoLogin.setVisibility(View.GONE);
		} else {
			mRelaNoLogin.setVisibility(View.VISIBLE);
		}
	}
}
