package com.ixrorel.calnevan.fragment;

import static com.ixrorel.calnevan.TestSupport.login;
import static com.ixrorel.calnevan.TestSupport.nextStarted;
import static com.ixrorel.calnevan.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.activity.LoginActivity;
import com.ixrorel.calnevan.activity.MainActivity;
import com.ixrorel.calnevan.activity.OrderApplyActivity;

import calnevan.ixrorel.com.easyhousekeeping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server();
	}

	private void openMeTab() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.linear_tabs_main_3).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	private String phoneText() {
		return ((TextView) activity.findViewById(R.id.tv_personal_homepage_phone)).getText().toString();
	}

	@Test
	public void loggedOutEntriesOpenLogin() {
		openMeTab();
		assertEquals("立即登录", phoneText());
		int[] entries = { R.id.icon_personal_homepage_headimage, R.id.tv_personal_homepage_phone,
				R.id.linear_personal_homepage_apply, R.id.linear_personal_homepage_recommend };
		for (int id : entries) {
			click(id);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInShowsPhoneSwitchesToOrdersAppliesAndLogsOut() throws Exception {
		login("13400000001");
		openMeTab();
		assertEquals("13400000001", phoneText());
		click(R.id.linear_personal_homepage_apply);
		assertEquals(OrderApplyActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(R.id.linear_personal_homepage_myorder);
		assertTrue(activity.findViewById(R.id.linear_tabs_main_2).isSelected());
		assertTrue(activity.findViewById(R.id.lv_common_main).isShown());

		click(R.id.linear_tabs_main_3);
		click(R.id.btn_personal_homepage_outlogin);
		assertEquals("立即登录", phoneText());
		assertFalse(AppHelper.context().issIsLogin());
	}

	private PopupWindow openShareSheet() {
		click(R.id.linear_personal_homepage_recommend);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
		return sheet;
	}

	private void choose(PopupWindow sheet, int id) {
		sheet.getContentView().findViewById(id).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(sheet.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
	}

	@Test
	public void shareSheetDimsAndSharesToEachTarget() throws Exception {
		login("13400000002");
		openMeTab();
		choose(openShareSheet(), R.id.pengyou);
		assertEquals("您的微信版本不支持分享到朋友圈，请升级微信版本后重试。", ShadowToast.getTextOfLatestToast());
		choose(openShareSheet(), R.id.qq);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		choose(openShareSheet(), R.id.weibo);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		choose(openShareSheet(), R.id.weixin);
		choose(openShareSheet(), R.id.canel);
	}
}
