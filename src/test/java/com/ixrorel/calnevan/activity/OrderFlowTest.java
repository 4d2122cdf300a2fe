/*
 * Walks the order flow against the test API server: paging the worker list and opening the order
 * form from it, the form's field checks and submission, the address screen, and the map search
 * that fills it in. Each screen is built on its own with the extras the previous screen would
 * send. Results passed back are simulated with receiveResult. waitFor is used wherever a screen
 * waits on a server answer or a located position.
 */
package com.ixrorel.calnevan.activity;

import static com.ixrorel.calnevan.TestSupport.login;
import static com.ixrorel.calnevan.TestSupport.nextStarted;
import static com.ixrorel.calnevan.TestSupport.server;
import static com.ixrorel.calnevan.TestSupport.waitFor;
import static com.ixrorel.calnevan.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixrorel.calnevan.model.ServicePersonnelItem;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

	@Before
	public void setUp() throws Exception {
		server();
	}

	/**
	 * Sends a down, a move and an up at x 50, from fromY to toY, 10 ms apart. Going from 400 to
	 * 100 drags upward and pulls from the end; going from 100 to 400 drags downward and pulls from
	 * the start.
	 */
	private static void pull(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void workerListPagesAndOpensTheOrderForm() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderServicePersonnelActivity.class)
				.putExtra("id", 101).putExtra("servName", "保姆");
		OrderServicePersonnelActivity activity = Robolectric.buildActivity(OrderServicePersonnelActivity.class, intent)
				.setup().get();
		PullToRefreshGridView frame = (PullToRefreshGridView) activity.findViewById(R.id.store_house_ptr_frame);
		GridView grid = frame.getRefreshableView();
		assertEquals("保姆", ((TextView) activity.findViewById(R.id.tv_topbar_title)).getText().toString());
		assertEquals(2, grid.getNumColumns());
		// The first page holds four workers.
		waitFor(() -> grid.getCount() == 4);

		pull(frame, 400, 100);
		// Pulling from the end loads the next page, which adds two workers for six in all.
		waitFor(() -> grid.getCount() == 6);
		pull(frame, 400, 100);
		// A further pull finds nothing more. After it, only pulling from the start stays enabled
		// and the count remains six.
		waitFor(() -> frame.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(6, grid.getCount());
		pull(frame, 100, 400);
		// Pulling from the start reloads the first page, going back to four items and enabling
		// both directions again.
		waitFor(() -> grid.getCount() == 4 && frame.getMode() == PullToRefreshBase.Mode.BOTH);

		// Clicks the worker at position 1; with no login this opens the login screen instead of
		// the form.
		grid.performItemClick(null, 1, 1);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Logs in by calling the server directly instead of going through the login screen.
		login("13700000001");
		grid.performItemClick(null, 1, 1);
		Intent order = nextStarted();
		assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(101, order.getIntExtra("servId", 0));
		// The form receives the service id, the price 3800 as an int, and the clicked worker,
		// whose id is 2.
		assertEquals(3800, order.getIntExtra("price", 0));
		assertEquals(2, ((ServicePersonnelItem) order.getSerializableExtra("item")).getId());
	}

	private static void pickTime(OrderSubmitActivity activity, int month, int day, int hour, int minute) {
		activity.findViewById(R.id.tv_order_submit_time).performClick();
		// pwTime is the time popup; its content holds the picker row at child 0 and the confirm
		// view at child 1.
		ViewGroup content = (ViewGroup) activity.pwTime.getContentView();
		ViewGroup pickers = (ViewGroup) content.getChildAt(0);
		// The pickers are set in the order month, day, hour, minute.
		int[] values = { month, day, hour, minute };
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) pickers.getChildAt(i)).setValue(values[i]);
		}
		content.getChildAt(1).performClick();
	}

	@Test
	public void orderFormChecksFieldsInOrderAndPlacesTheOrder() throws Exception {
		login("13700000002");
		// The JSON has no avatar; parseJSON reads that field with optString, so parsing still
		// succeeds.
		JSONObject worker = new JSONObject("{id:1,name:'张秀英',years:8,score:4.5,district:'朝阳区',auth:'A级',paperheal:'是'}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class)
				.putExtra("item", ServicePersonnelItem.parseJSON(worker)).putExtra("price", 3800)
				.putExtra("servId", 101).putExtra("servName", "保姆");
		OrderSubmitActivity activity = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
		TextView submit = (TextView) activity.findViewById(R.id.btn_order_submit_submit);
		TextView time = (TextView) activity.findViewById(R.id.tv_order_submit_time);
		assertEquals("￥3800", ((TextView) activity.findViewById(R.id.tv_order_submit_price)).getText().toString());

		// On an empty form the contact check comes first, then the time, then the address, and
		// each one is reported by its own toast.
		submit.performClick();
		assertEquals("请填写联系人信息", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edit_order_submit_contacts)).setText("王女士");
		submit.performClick();
		assertEquals("请填写服务时间信息", ShadowToast.getTextOfLatestToast());

		// Midnight on 1 January of the current year has already passed, so the choice is refused
		// and the field stays empty.
		pickTime(activity, 1, 1, 0, 0);
		assertEquals("不能选择当前时间之前的时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", time.getText().toString());
		pickTime(activity, 12, 31, 23, 59);
		// No picker sets the year; the text uses the current calendar year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-12-31 23:59", time.getText().toString());
		submit.performClick();
		assertEquals("请填写服务地址信息", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.tv_order_submit_address).performClick();
		Intent addressScreen = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderAddressActivity.class.getName(), addressScreen.getComponent().getClassName());
		// Returns the address screen's result directly; the field then displays showAddr rather
		// than the full address.
		shadowOf(activity).receiveResult(addressScreen, Activity.RESULT_OK,
				new Intent().putExtra("showAddr", "阳光小区3号楼").putExtra("address", "北京市朝阳区建国路88号阳光小区3号楼"));
		assertEquals("阳光小区3号楼", ((TextView) activity.findViewById(R.id.tv_order_submit_address)).getText().toString());

		submit.performClick();
		// Submission waits on the server, so the test polls until an activity start has been
		// recorded.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Only the presence of the flag is checked, not its value.
		assertTrue(main.hasExtra("flag"));
	}

	@Test
	public void addressScreenNeedsAreaAndDetailAndReturnsThem() {
		OrderAddressActivity activity = Robolectric.buildActivity(OrderAddressActivity.class).setup().get();
		View submit = activity.findViewById(R.id.btn_order_address_submit);
		submit.performClick();
		// With no area set, the toast asks for the community name before the detail is checked.
		assertEquals("请填写您的小区名称", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.linear_order_address_area).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderAddressMapActivity.class.getName(), map.getComponent().getClassName());
		shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
				new Intent().putExtra("showAddr", "阳光小区").putExtra("address", "北京市朝阳区建国路88号"));
		assertEquals("阳光小区", ((TextView) activity.findViewById(R.id.tv_show_addr)).getText().toString());
		submit.performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edit_order_address_address)).setText("3号楼");
		submit.performClick();
		// With both parts set, submit finishes the screen.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The detail is appended to both strings: "阳光小区" plus "3号楼", and "北京市朝阳区建国路88号" plus
		// "3号楼".
		assertEquals("阳光小区3号楼", result.getStringExtra("showAddr"));
		assertEquals("北京市朝阳区建国路88号阳光小区3号楼", result.getStringExtra("address"));
	}

	@Test
	public void mapSearchesTheLocatedCityAndReturnsTheAddress() throws Exception {
		OrderAddressMapActivity activity = Robolectric.buildActivity(OrderAddressMapActivity.class).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.view_order_map)).getMap();
		EditText search = (EditText) activity.findViewById(R.id.edit_order_map_search);
		TextView submit = (TextView) activity.findViewById(R.id.btn_order_map_submit);
		View clear = activity.findViewById(R.id.btn_order_map_detele);
		// Waits until the map has centred on the located position.
		waitFor(() -> map.getTarget() != null);
		// The tolerance is 1e-9, so the map centre must match the located latitude exactly.
		assertEquals(39.9087, map.getTarget().latitude, 1e-9);
		// The button reads 搜索 (search) until a search succeeds, and 确定 (confirm) after that.
		assertEquals("搜索", submit.getText().toString());

		submit.performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		search.setText("不存在的小区");
		submit.performClick();
		// A name the server does not know gives the no-result toast.
		waitForToast("未找到结果");

		search.setText("阳光");
		submit.performClick();
		waitFor(() -> submit.getText().toString().equals("确定"));
		assertEquals(116.4700, map.getTarget().longitude, 1e-9);
		// A successful search leaves exactly one overlay on the map.
		assertEquals(1, map.getOverlays().size());
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Clearing empties the query and resets the button to search, so confirming needs a new
		// search.
		clear.performClick();
		assertEquals("", search.getText().toString());
		assertEquals("搜索", submit.getText().toString());

		search.setText("阳光");
		submit.performClick();
		waitFor(() -> submit.getText().toString().equals("确定"));
		// The second press, now on confirm, returns the result.
		submit.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// showAddr equals the typed query, while address holds the full string.
		assertEquals("阳光", shadowOf(activity).getResultIntent().getStringExtra("showAddr"));
		assertEquals("北京市朝阳区建国路88号", shadowOf(activity).getResultIntent().getStringExtra("address"));
	}
}
