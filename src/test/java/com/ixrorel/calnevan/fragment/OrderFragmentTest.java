package com.ixrorel.calnevan.fragment;

import static com.ixrorel.calnevan.TestSupport.call;
import static com.ixrorel.calnevan.TestSupport.login;
import static com.ixrorel.calnevan.TestSupport.nextStarted;
import static com.ixrorel.calnevan.TestSupport.placeOrder;
import static com.ixrorel.calnevan.TestSupport.server;
import static com.ixrorel.calnevan.TestSupport.waitFor;
import static com.ixrorel.calnevan.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.activity.LoginActivity;
import com.ixrorel.calnevan.activity.MainActivity;
import com.ixrorel.calnevan.activity.OrderConfirmAndPayActivity;
import com.ixrorel.calnevan.activity.OrderDetailActivity;
import com.ixrorel.calnevan.adapter.OrderListAdapter;
import com.ixrorel.calnevan.model.OrderItem;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	@Before
	public void setUp() throws Exception {
		server();
	}

	@After
	public void tearDown() {
		BillingService.answerPaid(false);
	}

	private static MainActivity ordersTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 1);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static OrderItem order(int status) throws Exception {
		return OrderItem.parseJSON(new JSONObject("{id:1,orderno:'203005010001',servicename:'保姆',status:" + status
				+ ",score:0,price:3800,contacter:'王女士',mobile:'13600000000',address:'北京',ordertime_fmt:'2030-05-01 09:30',"
				+ "worker:{id:1,name:'张秀英',years:8,score:4.5,district:'朝阳区',auth:'A级',paperheal:'是',avatar:''}}"));
	}

	private static void refresh(MainActivity activity) throws Exception {
		PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.store_house_ptr_frame);
		waitFor(() -> {
			frame.autoRefresh();
			return frame.isRefreshing();
		});
	}

	@Test
	public void loggedOutShowsTheLoginOverlay() throws Exception {
		MainActivity activity = ordersTab();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rela_order_list_nologin).getVisibility());
		waitForToast("请先登录");
		PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.store_house_ptr_frame);
		waitFor(() -> !frame.isRefreshing());
		activity.findViewById(R.id.btn_order_tologin).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void emptyListShowsNoDataUntilOrdersCome() throws Exception {
		login("13600000001");
		MainActivity activity = ordersTab();
		assertEquals(View.GONE, activity.findViewById(R.id.rela_order_list_nologin).getVisibility());
		View nodata = activity.findViewById(R.id.linear_nodata_main);
		ListView list = (ListView) activity.findViewById(R.id.lv_common_main);
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);

		placeOrder("101", "1");
		refresh(activity);
		waitFor(() -> list.getAdapter().getCount() == 1 && nodata.getVisibility() == View.GONE);

		login("13600000004");
		refresh(activity);
		waitFor(() -> list.getAdapter().getCount() == 0 && nodata.getVisibility() == View.VISIBLE);
	}

	@Test
	public void rowsReadTheirStatus() throws Exception {
		OrderListAdapter adapter = new OrderListAdapter(RuntimeEnvironment.getApplication());
		List<OrderItem> items = new ArrayList<OrderItem>();
		for (int status = 0; status <= 3; status++) {
			items.add(order(status));
		}
		adapter.setItems(items);
		String[] expected = { "已取消", "受理中", "已完成", "已取消" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(adapter.getView(i, null, null), R.id.tv_item_personal_myorder_status));
		}
	}

	@Test
	public void orderOpensInTheTabIsPaidReviewedAndGoesBack() throws Exception {
		login("13600000002");
		placeOrder("101", "1");
		MainActivity activity = ordersTab();
		ListView list = (ListView) activity.findViewById(R.id.lv_common_main);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		shadowOf(activity.getMainLooper()).idle();
		Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tabs_main_content);
		View view = detail.getView();
		assertEquals("保姆-受理中", text(view, R.id.mTvStatus));
		assertEquals("张秀英", text(view, R.id.tv_order_detail_accepted_person_name));

		view.findViewById(R.id.btn_order_detail_submit).performClick();
		ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		BillingService.answerPaid(true);
		OrderConfirmAndPayActivity payScreen = Robolectric.buildActivity(OrderConfirmAndPayActivity.class, pay.intent)
				.setup().get();
		payScreen.findViewById(R.id.btn_pay_submit).performClick();
		shadowOf(activity).receiveResult(pay.intent, shadowOf(payScreen).getResultCode(),
				shadowOf(payScreen).getResultIntent());
		assertEquals("保姆-已完成", text(view, R.id.mTvStatus));
		assertEquals(View.VISIBLE, view.findViewById(R.id.linear_order_detail_reviews).getVisibility());

		view.findViewById(R.id.btn_order_detail_submit).performClick();
		assertEquals("请评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) view.findViewById(R.id.rabar_order_detail_reviews)).setRating(4);
		view.findViewById(R.id.btn_order_detail_submit).performClick();
		waitForToast("评价成功");
		assertTrue(nextStarted().hasExtra("flag"));

		view.findViewById(R.id.rela_topbar_back).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(detail.isHidden());
		assertTrue(list.isShown());
	}

	@Test
	public void cancelAnsweredAfterTheDetailIsReplacedStartsNothing() throws Exception {
		login("13600000005");
		placeOrder("101", "1");
		placeOrder("102", "2");
		MainActivity activity = ordersTab();
		ListView list = (ListView) activity.findViewById(R.id.lv_common_main);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		activity.getSupportFragmentManager().executePendingTransactions();
		View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tabs_main_content).getView();

		view.findViewById(R.id.btn_order_detail_cancel).performClick();
		view.findViewById(R.id.rela_topbar_back).performClick();
		list.performItemClick(null, 1, 1);
		activity.getSupportFragmentManager().executePendingTransactions();
		waitForToast("订单已取消");
		assertEquals(null, nextStarted());
	}

	@Test
	public void detailScreenCancelsAPendingOrderOnce() throws Exception {
		login("13600000003");
		placeOrder("2", "4");
		JSONObject groups = call("/api/order/list?token=" + AppHelper.context().getToken()).getJSONObject("data")
				.getJSONObject("list");
		JSONObject orders = groups.getJSONObject(groups.keys().next());
		OrderItem item = OrderItem.parseJSON(orders.getJSONObject(orders.keys().next()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("item", item);
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		assertEquals("日常保洁-受理中", text(activity.getWindow().getDecorView(), R.id.mTvStatus));

		activity.findViewById(R.id.btn_order_detail_cancel).performClick();
		waitForToast("订单已取消");
		assertTrue(nextStarted().hasExtra("flag"));
		activity.findViewById(R.id.btn_order_detail_cancel).performClick();
		waitForToast("该订单不能取消");
	}
}
