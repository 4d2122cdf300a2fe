/*
 * Bottom-tab host. The three tab buttons map to indices 0–2 in setTabSelection, which opens one
 * transaction, hides every held fragment, and then either adds the chosen fragment on first use or
 * shows the cached one. The order tab's listener opens a TestFragment detail for the clicked
 * OrderItem; the detail's listener and the personal tab's listener both return to the order tab.
 * changeFragment is a separate, tag-based switcher that keeps its own currentFragment. Back
 * pressed twice within 1500 ms exits, and a "flag" intent extra jumps to the order tab on resume.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.BaseFragment;
import com.ixrorel.calnevan.BaseFragmentActivity;
import com.ixrorel.calnevan.fragment.HomeFragment;
import com.ixrorel.calnevan.fragment.OrderFragment;
import com.ixrorel.calnevan.fragment.PersonalFragment;
import com.ixrorel.calnevan.fragment.TestFragment;
import com.ixrorel.calnevan.model.OrderItem;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class MainActivity extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	private FragmentManager fragmentManager;

	private HomeFragment homeFragment;
	private OrderFragment orderFragment;
	/**
	 * Holds the order detail TestFragment; hideFragments and onActivityResult both rely on it.
	 */
	private TestFragment fragment;
	private PersonalFragment personalFragment;
	// 下边栏控件
	private LinearLayout mBtnTab1;
	private LinearLayout mBtnTab2;
	private LinearLayout mBtnTab3;
	private TextView mTvTab1;
	private TextView mTvTab2;
	private TextView mTvTab3;
	// 退出系统时间记录器
	private Long firstTime = 0L;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from a saved state: the tabs are added anew below, and
		// restored copies would lie under them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabs_main_activity);

		init();
		initView();

		// The home tab, index 0, is shown at startup.
		setTabSelection(0);
	}

	private void init() {
		fragmentManager = getSupportFragmentManager();
	}

	private void initView() {
		mBtnTab1 = (LinearLayout) findViewById(R.id.linear_tabs_main_1);
		mBtnTab2 = (LinearLayout) findViewById(R.id.linear_tabs_main_2);
		mBtnTab3 = (LinearLayout) findViewById(R.id.linear_tabs_main_3);
		mTvTab1 = (TextView) findViewById(R.id.tv_tabs_main_1);
		mTvTab2 = (TextView) findViewById(R.id.tv_tabs_main_2);
		mTvTab3 = (TextView) findViewById(R.id.tv_tabs_main_3);

		mBtnTab1.setOnClickListener(this);
		mBtnTab2.setOnClickListener(this);
		mBtnTab3.setOnClickListener(this);
	}

	/**
	 * Index 3 shows the detail TestFragment with the order tab highlighted; onClick never passes
	 * it.
	 */
	private void setTabSelection(int index) {
		// 重置按钮
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Any other index leaves every fragment hidden and no tab selected, and the transaction
		// still commits.
		switch (index) {
		case 0:
			mBtnTab1.setSelected(true);
			mTvTab1.setTextColor(getResources().getColor(R.color.default_green));
			if (homeFragment == null) {
				// 如果homeFragment为空，则创建一个并添加到界面上
				homeFragment = new HomeFragment();
				// Each tab fragment is added only once and then kept in its field, so its state
				// survives tab switches.
				transaction.add(R.id.fragment_tabs_main_content, homeFragment);
			} else {
				// 如果homeFragment不为空，则直接将它显示出来
				transaction.show(homeFragment);
			}
			break;
		case 1:
			mBtnTab2.setSelected(true);
			mTvTab2.setTextColor(getResources().getColor(R.color.default_green));
			if (orderFragment == null) {
				// 如果orderFragment为空，则创建一个并添加到界面上
				orderFragment = new OrderFragment();
				transaction.add(R.id.fragment_tabs_main_content, orderFragment);
				// 设置'我的订单'的监听器
				orderFragment.setButtonClickedListener(new OrderFragment.OnButtonClickedListener() {
					@Override
					public void onclicked(OrderItem item) {
						mBtnTab2.setSelected(true);
						mTvTab2.setTextColor(getResources().getColor(R.color.default_green));

						// This separate transaction does not hide orderFragment; the detail is
						// added to the same container, after it.
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						
						// 如果当前显示有fragment则先删除
						if (fragment != null) {
							// Removing the previous detail keeps at most one TestFragment
							// attached.
							transaction.remove(fragment);
						}
						
						fragment = new TestFragment();
						// 为fragment中的元素添加监听
						fragment
								.setButtonClickedListener(new TestFragment.OnButtonClickedListener() {
									@Override
									public void onclicked(String source) {
										// Returning to tab 1 hides the detail through
										// hideFragments and shows the order list again.
										setTabSelection(1);
									}
								});
						
						Bundle bundle = new Bundle();
						// The clicked OrderItem reaches the detail as a Serializable under the key
						// "item".
						bundle.putSerializable("item", item);
						fragment.setArguments(bundle);
						
						transaction.add(R.id.fragment_tabs_main_content,
								fragment);
						transaction.commit();


					}
				});

			} else {
				// 如果orderFragment不为空，则直接将它显示出来
				transaction.show(orderFragment);
			}
			break;
		case 2:
			mBtnTab3.setSelected(true);
			mTvTab3.setTextColor(getResources().getColor(R.color.default_green));
			if (personalFragment == null) {
				// 如果personalFragment为空，则创建一个并添加到界面上
				personalFragment = new PersonalFragment();
				transaction.add(R.id.fragment_tabs_main_content,
						personalFragment);
				// 设置'点击跳转订单中心'的监听器
				personalFragment
						.setButtonClickedListener(new PersonalFragment.OnButtonClickedListener() {
							@Override
							public void onclicked(String source) {
								setTabSelection(1);
							}
						});
			} else {
				// 如果personalFragment不为空，则直接将它显示出来
				transaction.show(personalFragment);
			}
			break;
		case 3:
			mBtnTab2.setSelected(true);
			mTvTab2.setTextColor(getResources().getColor(R.color.default_green));
			if (fragment == null) {
				fragment = new TestFragment();
				transaction.add(R.id.fragment_tabs_main_content, fragment);
			} else {
				transaction.show(fragment);
			}
			break;
		default:
			break;
		}

		// The hides and the add or show are committed together, so exactly one held fragment ends
		// up visible.
		transaction.commit();
	}

	/**
	 * 清楚所有选中状态。
	 */
	private void clearSelection() {
		mBtnTab1.setSelected(false);
		mBtnTab2.setSelected(false);
		mBtnTab3.setSelected(false);
		mTvTab1.setTextColor(getResources().getColor(
				R.color.black_40_transparent));
		mTvTab2.setTextColor(getResources().getColor(
				R.color.black_40_transparent));
		mTvTab3.setTextColor(getResources().getColor(
				R.color.black_40_transparent));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}
		if (fragment != null) {
			transaction.hide(fragment);
		}
	}

	/**
	 * Updated only by changeFragment and independent of the fields that setTabSelection uses.
	 */
	private BaseFragment currentFragment;

	/**
	 * Fragments are found by their class's simple name as tag. Asking for the current class does
	 * nothing. A new fragment is built by newInstance; if that throws, the trace is printed and an
	 * empty transaction commits.
	 */
	public void changeFragment(Class<? extends BaseFragment> targetClazz) {
		if (currentFragment != null
				&& currentFragment.getClass() == targetClazz) {
			return;
		}

		BaseFragment targetFragment = (BaseFragment) fragmentManager
				.findFragmentByTag(targetClazz.getSimpleName());
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (targetFragment == null) {
			try {
				targetFragment = targetClazz.newInstance();
				if (targetFragment != null) {
					transaction.add(R.id.fragment_tabs_main_content,
							targetFragment, targetClazz.getSimpleName());
					transaction.show(targetFragment);
					if (currentFragment != null) {
						transaction.hide(currentFragment);
					}
					currentFragment = targetFragment;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			transaction.show(targetFragment);
			transaction.hide(currentFragment);
			currentFragment = targetFragment;
		}

		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_tabs_main_1:
			setTabSelection(0);
			break;
		case R.id.linear_tabs_main_2:
			setTabSelection(1);
			break;
		case R.id.linear_tabs_main_3:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the toast. With a press at
			// 10000 ms, a second press at 11000 (gap 1000) exits, while one at 12000 (gap 2000)
			// shows the toast again.
			if (secondTime - firstTime > 1500) {
				AppHelper.showToast("再按一次退出程序");
				firstTime = secondTime;
				return true;
			} else {
				// Ends the whole process rather than just finishing this activity.
				System.exit(0);
			}
		}
		// Keys other than Back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 带有flag时切换到订单页
		if (this.getIntent().hasExtra("flag")) {
			setTabSelection(1);
			// Used once, so a later resume keeps the tab the user chose.
			getIntent().removeExtra("flag");
		}
	}

	// 将返回结果交给fragment处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the TestFragment held in fragment, not to the tab fragments. A
		// recreated activity holds none, and the result is dropped.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
