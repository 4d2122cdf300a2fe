/*
 * Collects an order for one chosen worker and service and posts it to the order API. The worker,
 * price, service id and name come from the launching intent in init. The service time comes from a
 * month-day-hour-minute picker, and the address comes from a result returned by
 * OrderAddressActivity. onClick checks contacts, time and address in that order, stops at the
 * first blank one with a toast, and otherwise sends a single form map with the session token. On
 * success it restarts MainActivity in a new task.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bigkoo.pickerview.TimePopupWindow.OnTimeSelectListener;
import com.bigkoo.pickerview.TimePopupWindow.Type;
import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.BaseActivity;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;
import com.ixrorel.calnevan.model.ServicePersonnelItem;
import com.ixrorel.calnevan.util.ReqUtil;
import com.ixrorel.calnevan.util.ReqUtil.ReqCallBack;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout mBtnBack;
	private ImageView mBtnTopbarRight;
	private TextView mTvTitle;

	private EditText mEditContacts;
	private TextView mBtnTimeSelect;
	private TextView mBtnLocate;
	private EditText mEditOrderDemand;
	private TextView mTvPrice;
	private TextView mBtnSubmit;

	/**
	 * Created once in init and reused on each tap of the time field; its listener writes the
	 * accepted time into mBtnTimeSelect.
	 */
	TimePopupWindow pwTime;

	private ServicePersonnelItem item;

	/**
	 * These defaults stand until init or onActivityResult fills them; address stays empty, which
	 * blocks submission, until the address screen returns a result.
	 */
	private int workerId = 0;
	private int price = 0;
	private int servId = 0;
	private String address = "";
	/**
	 * Text shown in the address field, while address is the value sent with the order.
	 */
	private String showAddr = "";
	private String servName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);

		// init must run before the price and title lines below because it reads price and servName
		// from the intent, and initView must run before them so mTvPrice and mTvTitle are found.
		init();
		initView();

		mTvPrice.setText("￥" + price);
		// Replaces the fixed title set in initView with the service name from the intent.
		mTvTitle.setText(servName);
	}

	private void init() {
		pwTime = new TimePopupWindow(this, Type.MONTH_DAY_HOUR_MIN);
		pwTime.setTime(new Date());
		pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// A time earlier than now is rejected with a toast and the previous text stays, so
				// the field remains blank if no valid time was ever chosen.
				if(date.before(new Date())){
					AppHelper.showToastShort("不能选择当前时间之前的时间");
				}else{
					// Year-month-day followed by 24-hour hour:minute; this exact text is what
					// submission sends as ordertime.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					mBtnTimeSelect.setText(sdf.format(date));
				}
			}
		});

		// Only the worker's id is taken from this item.
		item = (ServicePersonnelItem) getIntent().getSerializableExtra("item");
		workerId = item.getId();
		price = getIntent().getIntExtra("price", 0);
		servId = getIntent().getIntExtra("servId", 0);
		servName = getIntent().getStringExtra("servName");
	}

	private void initView() {
		mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
		mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
		mTvTitle = (TextView) findViewById(R.id.tv_topbar_title);
		mTvTitle.setText("提交订单");

		mEditContacts = (EditText) findViewById(R.id.edit_order_submit_contacts);
		mBtnTimeSelect = (TextView) findViewById(R.id.tv_order_submit_time);
		mBtnLocate = (TextView) findViewById(R.id.tv_order_submit_address);
		mEditOrderDemand = (EditText) findViewById(R.id.edit_order_submit_otherdemand);
		mTvPrice = (TextView) findViewById(R.id.tv_order_submit_price);
		mBtnSubmit = (TextView) findViewById(R.id.btn_order_submit_submit);

		mBtnBack.setOnClickListener(this);
		mBtnTopbarRight.setOnClickListener(this);
		mBtnTimeSelect.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnLocate.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result overwrites both address values; a cancelled
		// result keeps the earlier ones.
		if (resultCode == RESULT_OK) {
			address = data.getStringExtra("address");
			showAddr = data.getStringExtra("showAddr");
			mBtnLocate.setText(showAddr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_topbar_back:
			finish();
			break;
		case R.id.tv_order_submit_address:
			this.startActivityForResult(new Intent(getApplicationContext(), OrderAddressActivity.class), 1);
			break;
		case R.id.tv_order_submit_time:
			// The picker opens at the current time on each tap, not at the last chosen value.
			pwTime.showAtLocation(v, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.btn_order_submit_submit:
			String contacter = mEditContacts.getText().toString().trim();
			// Shows a toast and breaks out of the switch so no request is sent; the time and
			// address checks below work the same way.
			if (contacter.trim().length() == 0) {
				AppHelper.showToastShort("请填写联系人信息");
				break;
			}

			String ordertime = mBtnTimeSelect.getText().toString().trim();
			if (ordertime.trim().length() == 0) {
				AppHelper.showToastShort("请填写服务时间信息");
				break;
			}

			if (address.trim().length() == 0) {
				AppHelper.showToastShort("请填写服务地址信息");
				break;
			}

			String remark = mEditOrderDemand.getText().toString().trim();

			// The request helper takes a list of maps; here it carries exactly one map of six
			// fields, with remark possibly empty.
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();

			map.put("workerid", String.valueOf(workerId));
			map.put("serviceid", String.valueOf(servId));
			map.put("contacter", contacter);
			map.put("address", address);
			map.put("ordertime", ordertime);
			map.put("remark", remark);

			list.add(map);

			ReqUtil.doPost("/api/order/add?token=" + mAppHelper.getToken(), list, new ReqCallBack() {

				@Override
				public void handData(JSONObject data) {
					try {
						// A code of 0 means success; any other code shows the server's msg text.
						if (data.getInt("code") == 0) {
							// Back to the main screen as a fresh task
							Intent intent = new Intent();
							intent.setClass(OrderSubmitActivity.this.getApplicationContext(), MainActivity.class);
							// Clearing the task drops this screen and those behind it, so back
							// does not return to the submitted form; flag 1 is passed as an extra.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("flag", 1);
							startActivity(intent);
						} else {
							AppHelper.showToastShort(data.getString("msg"));
						}
					} catch (JSONException e) {
						// A malformed reply is only logged and the user sees no message.
						e.printStackTrace();
					}
				}
			});

			break;

		case R.id.btn_topbar_rightbtn:
			new TakePhoneDialog(mContext, R.style.dialog).show();
			break;
		default:
			break;
		}
	}
}
