/*
 * Builds a service address. The area row opens OrderAddressMapActivity for a result with request
 * code 1; the reply supplies showAddr and address. Submit requires that reply and a non-empty
 * detail line, then returns the combined strings to the caller through setResult and finishes.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseActivity;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class OrderAddressActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBtnBack;
	private TextView mBtnSubmit;
	private ImageView mBtnTopbarRight;
	private TextView mTvTitle;
	
	private LinearLayout mBtnLocate;
	private TextView mTvShowAddr;
	private EditText mEditAddress;
	
	/**
	 * Both are set only by a map result; showAddr stays null until then, which is what submit
	 * checks.
	 */
	private String showAddr;
	private String address;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_address);
		init();
		initView();

	}
	
	private void init() {
		
	}
	
	// 接收选择小区后返回的地址
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code is not.
		if (resultCode == RESULT_OK) {
			showAddr = data.getStringExtra("showAddr");
			address = data.getStringExtra("address");
			mTvShowAddr.setText(showAddr);
		}
	}

	private void initView() {
		mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
		mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
		mTvTitle = (TextView) findViewById(R.id.tv_topbar_title);
		mTvTitle.setText("服务地址");
		
		mEditAddress = (EditText) findViewById(R.id.edit_order_address_address);
		mBtnLocate = (LinearLayout) findViewById(R.id.linear_order_address_area);
		mBtnSubmit = (TextView) findViewById(R.id.btn_order_address_submit);
		mTvShowAddr = (TextView) findViewById(R.id.tv_show_addr);
		
		mBtnBack.setOnClickListener(this);
		mBtnTopbarRight.setOnClickListener(this);
		mBtnLocate.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_topbar_back:// 返回按钮
			finish();
			break;
		case R.id.linear_order_address_area:
			Intent intent= new Intent(getApplicationContext(),OrderAddressMapActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_order_address_submit:  // 提交
			if(showAddr==null||showAddr.length()==0){
				mAppHelper.showToastShort("请填写您的小区名称");
				return;
			}
			if(mEditAddress.getText().toString().trim().length()==0){
				mAppHelper.showToastShort("请输入详细地址");
				return;
			}
			// The class set on this intent is unused here: the intent only carries result data for
			// setResult and is never started.
			Intent newintent = new Intent(getApplicationContext(), OrderSubmitActivity.class);
			newintent.putExtra("showAddr",showAddr+mEditAddress.getText());
			// Example: address "A", showAddr "B" and detail "C" give address "ABC" and showAddr
			// "BC".
			newintent.putExtra("address", address+showAddr+mEditAddress.getText());
	        setResult(RESULT_OK, newintent);
			finish();
			break;
		default:
			break;
		}
	}
}
