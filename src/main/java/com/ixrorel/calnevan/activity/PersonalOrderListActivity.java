/*
 * Shows the shared list layout with a back control; init has no steps, and the only click handled
 * is the back area, which calls finish.
 */
package com.ixrorel.calnevan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.ixrorel.calnevan.BaseActivity;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class PersonalOrderListActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout mBtnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		init();
		initView();
	}
	
	private void init() {
	}
	
	private void initView() {
		mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
		
		mBtnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_topbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
