/*
 * Home screen fragment with three parts: the current city from the app's location fix, an
 * auto-advancing banner built from /api/publish/slider, and a grid of service buttons that open
 * OrderServicePersonnelActivity with an id and a name. onViewCreated finds the views, sets a
 * location handler when mAppHelper.hasSDCard() is true, and then requests the banner. A
 * single-thread scheduler, started in onStart and shut down in onStop, advances currentItem under
 * a lock on viewPager and posts to a Handler that moves the pager. Touches pause the scroll, and
 * page changes update the dots.
 */
package com.ixrorel.calnevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.BaseFragment;
import com.ixrorel.calnevan.activity.OrderServicePersonnelActivity;
import com.ixrorel.calnevan.adapter.MyPagerAdapter;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;
import com.ixrorel.calnevan.util.ReqUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onViewCreated by casting the application context to AppHelper; it is null before
	 * that, and the cast throws ClassCastException if the application is another class.
	 */
	AppHelper app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.activity_home_page_main, null);

		return view;
	}

	private TextView mTvCity;
	private ImageView mBtnTopbarRight;
	private TextView mTvTitle;
	private LinearLayout mLinearHome;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		app = (AppHelper) getActivity().getApplicationContext();

		init();
		// initView must run before the location handler and initPager, because they use mTvCity,
		// viewPager and dotLine, which it assigns.
		initView(view);
		loadData();

		if (mAppHelper.hasSDCard()) {
			// Created here, this handler is bound to the looper of the thread running
			// onViewCreated, which lets handleMessage set mTvCity directly.
			Handler mLocationHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					Log.e("---baidumap----",
							String.valueOf(app.getLocation() != null && app.getLocation().hasAddr()));
					// With no location or no address, the message is ignored and the city label
					// keeps its current text.
					if ((mAppHelper.getLocation() != null)
							&& (mAppHelper.getLocation().hasAddr())) {

						String city = app.getLocation().getCity();
						if (city != null) {
							// A trailing 市 causes replaceAll to remove every 市 in the name, not
							// only the last; for example, 北京市 becomes 北京.
							if (city.endsWith("市")) {
								city = city.replaceAll("市", "");
							}
							mTvCity.setText(city);
						}  else {
							// This branch runs when the location has an address but getCity()
							// returns null.
							mTvCity.setText("未知");
						}
					}
				}
			};
			app.setLocationHandler(mLocationHandler);
			app.getmLocClient().start();
		}

		// The banner request runs whether or not the location branch above was taken.
		initPager();
	}

	private void init() {
	}

	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List<View> imageViews; // 滑动的图片集合
	private LinearLayout dotLine;
	private List<View> dots;// 小点

	/**
	 * Written by ScrollTask on the scheduler thread and by onPageSelected on the main thread, both
	 * while holding the viewPager lock.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	// 切换当前显示的图片
	private Handler handler = new Handler() {
		// Bound to the looper of the thread that constructs the fragment, so the pager is moved on
		// that thread rather than on the scheduler thread that requested the change.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
	// 后台任务线程
	private class ScrollTask implements Runnable {

		/**
		 * On each tick that touch has not paused, this advances currentItem and wraps to 0 past
		 * the last image; with 3 images, 2 becomes 0. With no images, the size is 0, so
		 * currentItem goes from 0 to 1 and straight back to 0.
		 */
		public void run() {
			// Relies on viewPager and imageViews being set during onViewCreated; a null viewPager
			// here would make synchronized throw NullPointerException.
			synchronized (viewPager) {
				if (isContinue) {
					currentItem++;
					if (currentItem >= imageViews.size()) {
						currentItem = 0;
					}
					// Only an empty message is sent. The handler reads currentItem when it runs,
					// so a page change made in between wins.
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}
	private void initPager() {
		// Fresh lists and an emptied dotLine mean a repeated call starts the banner from nothing
		// instead of appending to old pages.
		dots = new ArrayList<View>();
		imageViews = new ArrayList<View>();
		dotLine.removeAllViews();
		// Pages and dots are created only inside this callback, so the banner stays empty until a
		// response with code 0 arrives.
		ReqUtil.doGet("/api/publish/slider", new ReqUtil.ReqCallBack() {
			@Override
			public void handData(JSONObject data) {
				try {
					// Only code 0 builds the banner, and only while the fragment still has its
					// activity; any other code leaves it empty. A JSONException is only printed.
					if (data.getInt("code") == 0 && getActivity() != null) {
						JSONObject sliderList = data.getJSONObject("data")
								.getJSONObject("list");
						// Builds one page and one dot for each key of data.list, in the order
						// keys() returns them; each value must have an img string, or getString
						// throws and the loop stops.
						Iterator<String> it = sliderList.keys();
						while (it.hasNext()) {
							String key = it.next();
							JSONObject pic = sliderList.getJSONObject(key);
							ImageLoader imageLoader = ImageLoader.getInstance();
							ImageView iv = new ImageView(getActivity());
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							imageLoader.displayImage(pic.getString("img"), iv);
							imageViews.add(iv);
							
							View dot = new View(getActivity());
							// The values are raw pixels: an 11 by 11 dot with weight 1 and 5-pixel
							// margins on the left and right.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(11, 11, 1.0f);
							lp.setMargins(5, 0, 5, 0);
							dot.setLayoutParams(lp);
							// The first dot stands for the page shown at first.
							dot.setBackgroundResource(dots.isEmpty() ? R.drawable.dot_focused : R.drawable.dot_normal);
							
							dots.add(dot);
							dotLine.addView(dot);
						}

						// setCurrentItem(0) matches the dot that the loop marked as focused.
						viewPager.setAdapter(new MyPagerAdapter(imageViews));
						viewPager.setCurrentItem(0);
						viewPager.setOnPageChangeListener(new MyPageChangeListener());
						// Down or move pauses the auto-scroll, and up or any other action resumes
						// it. Returning false still lets the pager handle the swipe itself.
						viewPager.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch(event.getAction()) {
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_MOVE:
					                isContinue = false;
					                break;
					            case MotionEvent.ACTION_UP:
						            isContinue = true;
						            break;
					            default:
						            isContinue = true;
						            break;
								} 
								return false;
							}
						});
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	/**
	 * When false, ScrollTask skips its tick; only the pager's touch listener changes this value.
	 */
	private boolean isContinue = true;
	@Override
	public void onStart() {
	    // 延迟2秒后每隔5秒钟切换一张图片
	    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	    // A new executor is made on each start because the shutdown in onStop makes the old one
	    // refuse new tasks.
	    scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 5, TimeUnit.SECONDS);
	    super.onStart();
	}

	@Override
	public void onStop() {
	    // 当Fragment不可见的时候停止切换
	    scheduledExecutorService.shutdown();
	    // Shutdown stops future ticks, but a tick already running still finishes and may post one
	    // last message.
	    super.onStop();
	}

	private void initView(View view) {
		// The view with id btn_topbar_back is used as the city label.
		mTvCity = (TextView) view.findViewById(R.id.btn_topbar_back);
		mBtnTopbarRight = (ImageView) view
				.findViewById(R.id.btn_topbar_rightbtn);
		mTvTitle = (TextView) view.findViewById(R.id.tv_topbar_title);
		mTvTitle.setText("淘家政");
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		dotLine = (LinearLayout) view.findViewById(R.id.dotline);
		
		// The top-right button and every service view share this fragment's onClick, which
		// branches on the view id.
		mBtnTopbarRight.setOnClickListener(this);
		view.findViewById(R.id.sev_101).setOnClickListener(this);
		view.findViewById(R.id.sev_102).setOnClickListener(this);
		view.findViewById(R.id.sev_103).setOnClickListener(this);
		view.findViewById(R.id.sev_104).setOnClickListener(this);
		view.findViewById(R.id.sev_105).setOnClickListener(this);
		view.findViewById(R.id.sev_106).setOnClickListener(this);
		view.findViewById(R.id.sev_2).setOnClickListener(this);
		view.findViewById(R.id.sev_3).setOnClickListener(this);
		view.findViewById(R.id.sev_4).setOnClickListener(this);
		view.findViewById(R.id.sev_5).setOnClickListener(this);
		view.findViewById(R.id.sev_6).setOnClickListener(this);
		view.findViewById(R.id.sev_7).setOnClickListener(this);
		view.findViewById(R.id.sev_9).setOnClickListener(this);
		view.findViewById(R.id.sev_10).setOnClickListener(this);
		view.findViewById(R.id.sev_11).setOnClickListener(this);
		view.findViewById(R.id.sev_12).setOnClickListener(this);
		view.findViewById(R.id.sev_13).setOnClickListener(this);
		view.findViewById(R.id.sev_14).setOnClickListener(this);
		view.findViewById(R.id.sev_16).setOnClickListener(this);
		view.findViewById(R.id.sev_17).setOnClickListener(this);
		view.findViewById(R.id.sev_18).setOnClickListener(this);
		view.findViewById(R.id.sev_20).setOnClickListener(this);
		view.findViewById(R.id.sev_21).setOnClickListener(this);
		view.findViewById(R.id.sev_22).setOnClickListener(this);

	}

	private void loadData() {
		
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		 

        /**
         * Index of the dot that is currently focused; it starts at 0 to match the first dot that
         * initPager focuses.
         */
        private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		} 

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Locked like ScrollTask, so neither thread loses the other's write.
			synchronized (viewPager) {
				currentItem = position;
			}

            // The old dot is cleared before the new one is set, so when position equals
            // oldPosition the dot ends up focused.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
            
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is built on every click, even for the top-right button, which does not use
		// it.
		Intent serviceIntent = new Intent(getActivity(),
				OrderServicePersonnelActivity.class);
		switch (v.getId()) {
		case R.id.btn_topbar_rightbtn:
			// The top-right button opens the phone dialog with the dialog style instead of
			// starting an activity.
			TakePhoneDialog dialog = new TakePhoneDialog(mContext,R.style.dialog);
			dialog.show();
			break;
		// Ids 101 to 106 send a fixed service name. The cases below send the clicked view's text
		// instead, so those views must be TextViews or the cast throws.
		case R.id.sev_101:
			serviceIntent.putExtra("id", 101);
			serviceIntent.putExtra("servName", "保姆");
			startActivity(serviceIntent);
			break;
		case R.id.sev_102:
			serviceIntent.putExtra("id", 102);
			serviceIntent.putExtra("servName", "月嫂");
			startActivity(serviceIntent);
			break;
		case R.id.sev_103:
			serviceIntent.putExtra("id", 103);
			serviceIntent.putExtra("servName", "育婴");
			startActivity(serviceIntent);
			break;
		case R.id.sev_104:
			serviceIntent.putExtra("id", 104);
			serviceIntent.putExtra("servName", "计时工");
			startActivity(serviceIntent);
			break;
		case R.id.sev_105:
			serviceIntent.putExtra("id", 105);
			serviceIntent.putExtra("servName", "月子会所");
			startActivity(serviceIntent);
			break;
		case R.id.sev_106:
			serviceIntent.putExtra("id", 106);
			serviceIntent.putExtra("servName", "医患护理");
			startActivity(serviceIntent);
			break;
		case R.id.sev_2:
			// servName is whatever text the clicked view shows at the moment of the click, so
			// changing the label changes the value sent.
			serviceIntent.putExtra("id", 2);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_3:
			serviceIntent.putExtra("id", 3);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_4:
			serviceIntent.putExtra("id", 4);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_5:
			serviceIntent.putExtra("id", 5);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_6:
			serviceIntent.putExtra("id", 6);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_7:
			serviceIntent.putExtra("id", 7);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_9:
			serviceIntent.putExtra("id", 9);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_10:
			serviceIntent.putExtra("id", 10);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_11:
			serviceIntent.putExtra("id", 11);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_12:
			serviceIntent.putExtra("id", 12);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_13:
			serviceIntent.putExtra("id", 13);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_14:
			serviceIntent.putExtra("id", 14);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_16:
			serviceIntent.putExtra("id", 16);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_17:
			serviceIntent.putExtra("id", 17);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_18:
			serviceIntent.putExtra("id", 18);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_20:
			serviceIntent.putExtra("id", 20);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_21:
			serviceIntent.putExtra("id", 21);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;
		case R.id.sev_22:
			serviceIntent.putExtra("id", 22);
			serviceIntent.putExtra("servName", ((TextView) v).getText()
					.toString());
			startActivity(serviceIntent);
			break;

		// Clicks from any unlisted id are ignored.
		default:
			break;
		}
	}
}
