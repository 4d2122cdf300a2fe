package com.ixrorel.calnevan.fragment;

import static com.ixrorel.calnevan.TestSupport.call;
import static com.ixrorel.calnevan.TestSupport.nextStarted;
import static com.ixrorel.calnevan.TestSupport.server;
import static com.ixrorel.calnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.calnevan.activity.MainActivity;
import com.ixrorel.calnevan.activity.OrderServicePersonnelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import calnevan.ixrorel.com.easyhousekeeping.R;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private static final int[] SERVICES = { 101, 102, 103, 104, 105, 106, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 16,
			17, 18, 20, 21, 22 };

	@Test
	public void showsBannerCityAndOpensEachService() throws Exception {
		server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.dotline);
		TextView city = (TextView) activity.findViewById(R.id.btn_topbar_back);
		waitFor(() -> pager.getAdapter() != null && city.getText().toString().equals("北京"));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		waitFor(() -> pager.getCurrentItem() == 1);

		for (int id : SERVICES) {
			TextView entry = (TextView) activity.findViewById(
					activity.getResources().getIdentifier("sev_" + id, "id", activity.getPackageName()));
			entry.performClick();
			Intent list = nextStarted();
			assertEquals(OrderServicePersonnelActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(id, list.getIntExtra("id", 0));
			assertEquals(entry.getText().toString(), list.getStringExtra("servName"));
		}
	}

	@Test
	public void bannerAnsweredAfterTheActivityIsGoneIsDropped() throws Exception {
		server();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vPager);
		controller.stop().destroy();
		call("/api/publish/slider");
		assertEquals(null, pager.getAdapter());
	}
}
