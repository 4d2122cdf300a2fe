/*
 * Shows the price of one order and pays it through BillingService when the pay button is pressed.
 * onCreate reads the extras, binds the views and only then writes the price, because the price
 * view is looked up in initView.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseActivity;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;

import billing.BillingService;
import calnevan.ixrorel.com.easyhousekeeping.R;

/**
 * Pay screen for one order, given the extras "id" and "price". Once the payment goes through it
 * returns RESULT_OK with the paid amount as "money"; unpaid it stays open.
 */
public class OrderConfirmAndPayActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mBtnBack;
	private ImageView mBtnTopbarRight;
	private TextView mTvTitle;
	private TextView mTvPrice;
	private TextView mBtnPay;

	private int id;
	private double price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_pay);
		init();
		initView();
		// The double prints with a decimal, so a price of 3800 shows "￥3800.0".
		mTvPrice.setText("￥" + price);
	}

	private void init() {
		// Missing extras fall back to id 0 and price 0, and those values still reach
		// BillingService.pay unchanged.
		id = getIntent().getIntExtra("id", 0);
		price = getIntent().getDoubleExtra("price", 0);
	}

	private void initView() {
		mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
		mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
		mTvTitle = (TextView) findViewById(R.id.tv_topbar_title);
		mTvTitle.setText("确认付款");
		mTvPrice = (TextView) findViewById(R.id.tv_pay_price);
		mBtnPay = (TextView) findViewById(R.id.btn_pay_submit);

		mBtnBack.setOnClickListener(this);
		mBtnTopbarRight.setOnClickListener(this);
		mBtnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_topbar_back:
			finish();
			break;
		case R.id.btn_topbar_rightbtn:
			// The top-right icon opens the phone dialog rather than acting on the order.
			new TakePhoneDialog(mContext, R.style.dialog).show();
			break;
		case R.id.btn_pay_submit:
			if (BillingService.pay(id, price)) {
				Intent intent = new Intent();
				// The result carries the price read from the intent, as a double, under "money".
				intent.putExtra("money", price);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// On failure the screen stays open so that pay can be pressed again.
				mAppHelper.showToastShort("支付未完成");
			}
			break;
		default:
			break;
		}
	}
}
