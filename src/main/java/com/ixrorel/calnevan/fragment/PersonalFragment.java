/*
 * Profile tab: shows the logged-in phone number and routes taps on its entries. Most entries open
 * LoginActivity when the user is logged out; otherwise they open the apply screen or a share
 * window, or pass a tab name to the registered listener. onResume keeps the phone text, its color
 * and the logout button in step with the login state, and logout clears that state. showWindow
 * builds a bottom share popup, dims the activity while it is open and restores the brightness when
 * it is dismissed.
 */
package com.ixrorel.calnevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.BaseFragment;
import com.ixrorel.calnevan.activity.LoginActivity;
import com.ixrorel.calnevan.activity.OrderApplyActivity;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout mBtnBack;
	private ImageView mBtnTopbarRight;
	private TextView mTvTitle;
	private ImageView mImgHeadImage;
	private TextView mTvPhone;
	private LinearLayout mBtnMyOrder;
	private LinearLayout mBtnOrderApply;
	private LinearLayout mBtnRecommend;
	private TextView mBtnOutLogin;
	private OnButtonClickedListener buttonClickedListener;

	/**
	 * Holds the open share window; showWindow dismisses and replaces it on every call.
	 */
	private PopupWindow popupWindow;

	/**
	 * The share layout, inflated again on each showWindow call.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_personal_homepage, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		initView(view);
		loadData();
		// onResume sets this text again, along with its color and the logout button's visibility.
		if (mAppHelper.issIsLogin()) {
			mTvPhone.setText(mAppHelper.getPhone());
		}
	}

	private void init() {

	}

	@SuppressWarnings("static-access")
	private void initView(View view) {
		mBtnBack = (RelativeLayout) view.findViewById(R.id.rela_topbar_back);
		mBtnTopbarRight = (ImageView) view
				.findViewById(R.id.btn_topbar_rightbtn);
		mTvTitle = (TextView) view.findViewById(R.id.tv_topbar_title);
		mTvTitle.setText("我");
		mImgHeadImage = (ImageView) view
				.findViewById(R.id.icon_personal_homepage_headimage);
		mTvPhone = (TextView) view.findViewById(R.id.tv_personal_homepage_phone);
		mBtnMyOrder = (LinearLayout) view
				.findViewById(R.id.linear_personal_homepage_myorder);
		mBtnOrderApply = (LinearLayout) view
				.findViewById(R.id.linear_personal_homepage_apply);
		mBtnRecommend = (LinearLayout) view
				.findViewById(R.id.linear_personal_homepage_recommend);
		mBtnOutLogin = (TextView) view
				.findViewById(R.id.btn_personal_homepage_outlogin);

		mTvPhone.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnTopbarRight.setOnClickListener(this);
		mImgHeadImage.setOnClickListener(this);
		mBtnMyOrder.setOnClickListener(this);
		mBtnOrderApply.setOnClickListener(this);
		mBtnRecommend.setOnClickListener(this);
		mBtnOutLogin.setOnClickListener(this);

		mBtnBack.setVisibility(View.GONE);
	}

	private void loadData() {

	}

	public interface OnButtonClickedListener {
		void onclicked(String tab);
	}

	public void setButtonClickedListener(OnButtonClickedListener l) {
		buttonClickedListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_personal_homepage_headimage:
			if (!mAppHelper.issIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.tv_personal_homepage_phone:
			if (!mAppHelper.issIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.linear_personal_homepage_myorder:
			// Logged-out users are sent to login, but the listener below is called in both cases.
			if (!mAppHelper.issIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			if (buttonClickedListener != null) {
				buttonClickedListener.onclicked("MainActivit切换");
			}

			break;
		case R.id.linear_personal_homepage_apply:
			if (!mAppHelper.issIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), OrderApplyActivity.class));
			}
			break;
		case R.id.linear_personal_homepage_recommend:
			if (!mAppHelper.issIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				showWindow(getActivity(), v, "淘家政", "http://app.share.example/");
			}
			break;
		case R.id.btn_topbar_rightbtn:
			new TakePhoneDialog(mContext, R.style.dialog).show();
			break;
		case R.id.btn_personal_homepage_outlogin:
			// Both the in-memory flag and the stored "userIsLogin" key are cleared; the logout
			// button's visibility is only updated by onResume.
			mAppHelper.setsIsLogin(false);
			AppHelper.set("userIsLogin", false);
			mTvPhone.setText("立即登录");
			mTvPhone.setTextColor(getResources().getColor(
					R.color.black_40_transparent));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the screen reflects a login finished in LoginActivity.
		if (!mAppHelper.issIsLogin()) {
			mTvPhone.setText("立即登录");
			mTvPhone.setTextColor(getResources().getColor(
					R.color.black_40_transparent));
			mBtnOutLogin.setVisibility(View.GONE);
		} else {
			mTvPhone.setText(mAppHelper.getPhone());
			mTvPhone.setTextColor(getResources().getColor(
					R.color.default_green));
			mBtnOutLogin.setVisibility(View.VISIBLE);
		}
	}

	private void showWindow(final Activity context, View parent,
			final String title, final String linkUrl) {

		// Dismissing the previous window runs its dismiss listener, which restores the activity's
		// alpha before this call dims it again.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		// Final so the dismiss listener restores the same attributes object this method dims.
		final WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_default_share, null);

		LinearLayout weibo = null;
		LinearLayout weixin = null;
		LinearLayout qq = null;
		LinearLayout pengyou = null;
		TextView canel = null;

		// popupWindow was just set to null above, so the views are looked up and a new window is
		// built on every call.
		if (popupWindow == null) {
			weibo = (LinearLayout) view.findViewById(R.id.weibo);
			weixin = (LinearLayout) view.findViewById(R.id.weixin);
			qq = (LinearLayout) view.findViewById(R.id.qq);
			pengyou = (LinearLayout) view.findViewById(R.id.pengyou);
			canel = (TextView) view.findViewById(R.id.canel);

			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		}

		canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppHelper.wechatShare(0, title, linkUrl);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		pengyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without circle support the user gets a toast and the window still closes.
				if (mAppHelper.isSupportedCircle()) {
					mAppHelper.wechatShare(1, title, linkUrl);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				} else {
					AppHelper.showToast("您的微信版本不支持分享到朋友圈，请升级微信版本后重试。");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAppHelper.share(linkUrl, title, "这里有最有才的钓友，最全的钓鱼配方，一起来玩吧~", "",
						getActivity());
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Unlike the other targets, this one closes the window before sending.
				mAppHelper.sendWeiboMessage(getActivity(), title, linkUrl);
			}
		});

		// dim the activity while the share window is shown
		lp.alpha = 0.5f;
		context.getWindow().setAttributes(lp);

		// A focusable, outside-touchable window with a background drawable closes on an outside
		// tap or the back key, and that also runs the dismiss listener.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Registered after showAtLocation, but before any dismissal can happen, so the dim is
		// always undone.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
	}

}
