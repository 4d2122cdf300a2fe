/*
 * Login by phone number and SMS code. Typing exactly 11 characters enables the code button.
 * getSecurityCode checks the number with isMobile and checks that no countdown is running, then
 * starts CountDown and requests a code. A successful reply enables the login button. goToLogin
 * posts the phone and code; on success it stores the token and login flag in AppHelper and opens
 * MainActivity as a fresh task. recLen is state shared with the countdown: while it equals
 * LOGIN_GET_VERIFICATION_LIMIT_TIME, no countdown is running.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseActivity;
import com.ixrorel.calnevan.common.IConstants;
import com.ixrorel.calnevan.util.ReqUtil;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//----- LoginActivity 登陆
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		IConstants {

	private RelativeLayout mBtnBack;
	private TextView mBtnGetVerification;
	private TextView mBtnToLogin;
	private EditText mEditPhone;
	private EditText mEditSecurityCode;
	private TextView mTvTopTitle;// 标题
	private ImageView mBtnTopbarRight;// 右边按钮;
	// 倒计时
	private int recLen = LOGIN_GET_VERIFICATION_LIMIT_TIME;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		init();
		initView();
	}

	private void init() {

	}

	private void initView() {
		mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
		mBtnGetVerification = (TextView) findViewById(R.id.btn_login_getverification);
		mBtnToLogin = (TextView) findViewById(R.id.btn_login_tologin);
		mEditPhone = (EditText) findViewById(R.id.edit_login_phone);
		mEditSecurityCode = (EditText) findViewById(R.id.edit_login_securitycode);
		mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
		mTvTopTitle = (TextView) findViewById(R.id.tv_topbar_title);
		
		mTvTopTitle.setText("登录");
		mBtnBack.setOnClickListener(this);
		mBtnGetVerification.setOnClickListener(this);
		mBtnToLogin.setOnClickListener(this);
		mBtnTopbarRight.setVisibility(View.GONE);
		mEditPhone.addTextChangedListener(new TextWatcher() {// 手机号输入监听
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String str = s.toString();
						// Only the length is tested here; the number's format is checked by
						// isMobile when the button is pressed.
						if (str.length() == 11) {
							mBtnGetVerification.setEnabled(true);
						} else {
							mBtnGetVerification.setEnabled(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
	}

	private void getSecurityCode(String phone) {
		// 判断手机号是否合法
		if (!isMobile(phone)) {
			mAppHelper.showToast("联系电话填写错误");
			return;
		}
		// 判断是否倒计时完成
		else if (recLen != LOGIN_GET_VERIFICATION_LIMIT_TIME) {
			// recLen is below the limit only while a countdown runs, so this shows the seconds
			// left.
			mAppHelper.showToast(recLen + "S之后才能再次获取验证码");
			return;
		} else {
			// The countdown starts before the request is sent, so the button stays locked for the
			// full period whatever the reply.
			CountDown();
			ReqUtil.doGet("/api/account/get_vcode?mobile="
					+ phone, new ReqUtil.ReqCallBack() {

				@Override
				public void handData(JSONObject data) {
					try {
						// Code 0 means success, and only then is the login button enabled;
						// otherwise the server's msg is shown, and a malformed reply is only
						// printed.
						if (data.getInt("code") == 0) {
							mAppHelper.showToastShort(data.getString("msg"));
							mBtnToLogin.setEnabled(true);
						} else {
							mAppHelper.showToastShort(data.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void goToLogin(String phone, String securitycode) {
		// 判断是否填写验证码
		if (securitycode.length() == 0) {
			mAppHelper.showToastShort("请填写验证码");
			return;
		} else {
			// doPost takes a list of parameter maps, so the single map is wrapped in a list.
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("vcode", securitycode);
			// The phone is saved before the request, whatever its outcome.
			mAppHelper.setPhone(phone);

			list.add(params);
			// Disabled until the callback re-enables it, so a second tap cannot send a duplicate
			// login.
			mBtnToLogin.setEnabled(false);
			ReqUtil.doPost("/api/account/login", list,
					new ReqUtil.ReqCallBack() {
						@Override
						public void handData(JSONObject data) {
							mBtnToLogin.setEnabled(true);
							try {
								if (data.getInt("code") == 0) {
									mAppHelper.showToastShort("登录成功");
									mAppHelper.setToken(data.getJSONObject(
											"data").getString("token"));
									mAppHelper.setsIsLogin(true);
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),
											MainActivity.class);
									// Clearing the task drops this screen, so Back from
									// MainActivity does not return to login.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					                startActivity(intent);
								} else {
									mAppHelper.showToastShort(data
											.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	// -- 验证码倒计时
	private void CountDown() {
		// The no-argument Handler binds to the calling thread's Looper; this is called from a
		// click, so it is the UI thread and can touch views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Resetting recLen to the limit is what lets getSecurityCode accept a new request.
				if (recLen <= 0) {
					mBtnGetVerification.setText("获取验证码");
					mBtnGetVerification.setEnabled(true);
					recLen = LOGIN_GET_VERIFICATION_LIMIT_TIME;
				} else {
					mBtnGetVerification.setText(recLen + "S再次获取");
					mBtnGetVerification.setEnabled(false);
				}
			}
		};
		mBtnGetVerification.setText(recLen + "S再次获取");
		mBtnGetVerification.setEnabled(false);
		// Example with a limit of 60: the button shows 60, then 58, 57 … 1, and it resets about 59
		// seconds after the click.
		recLen--;
		Runnable r = new Runnable() {
			public void run() {
				recLen--;
				handler.sendEmptyMessage(0);
				Log.e("-------", "倒计时:" + recLen);
				// run decrements recLen before this check, so when it reaches 0 no further post is
				// made; the pending message then resets the button.
				if (recLen > 0) {
					handler.postDelayed(this, 1000);
				}
			}
		};

		handler.postDelayed(r, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_topbar_back:// 返回按钮
			finish();
			break;
		case R.id.btn_login_getverification:
			// Input is trimmed, so surrounding spaces do not fail the regex.
			getSecurityCode(mEditPhone.getText().toString().trim());
			break;
		case R.id.btn_login_tologin:
			goToLogin(mEditPhone.getText().toString().trim(), mEditSecurityCode
					.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. "13800000000"
	 * matches; "12800000000" and 10-digit input do not.
	 */
	public static boolean isMobile(String mobiles) {
		Pattern p = Pattern
				.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
	
}
