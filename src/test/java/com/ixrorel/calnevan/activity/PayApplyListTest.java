package com.ixrorel.calnevan.activity;

import static com.ixrorel.calnevan.TestSupport.login;
import static com.ixrorel.calnevan.TestSupport.server;
import static com.ixrorel.calnevan.TestSupport.waitFor;
import static com.ixrorel.calnevan.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import calnevan.ixrorel.com.easyhousekeeping.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class PayApplyListTest {

	@After
	public void tearDown() {
		BillingService.answerPaid(false);
	}

	@Test
	public void payScreenReturnsTheMoneyOnlyOncePaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmAndPayActivity.class)
				.putExtra("id", 7).putExtra("price", 3800.0);
		OrderConfirmAndPayActivity activity = Robolectric.buildActivity(OrderConfirmAndPayActivity.class, intent)
				.setup().get();
		View pay = activity.findViewById(R.id.btn_pay_submit);
		assertEquals("￥3800.0", ((TextView) activity.findViewById(R.id.tv_pay_price)).getText().toString());

		pay.performClick();
		assertFalse(activity.isFinishing());
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		BillingService.answerPaid(true);
		pay.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(3800.0, shadowOf(activity).getResultIntent().getDoubleExtra("money", 0), 0);
	}

	@Test
	public void applicationNeedsContactAndMobileThenIsSent() throws Exception {
		server();
		login("13500000001");
		OrderApplyActivity activity = Robolectric.buildActivity(OrderApplyActivity.class).setup().get();
		View submit = activity.findViewById(R.id.btn_order_apply_submit);
		EditText phone = (EditText) activity.findViewById(R.id.edit_order_apply_contacts_phone);
		submit.performClick();
		assertEquals("请填写联系人信息", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edit_order_apply_contacts)).setText("李经理");
		submit.performClick();
		assertEquals("请填写联系电话信息", ShadowToast.getTextOfLatestToast());
		phone.setText("12345678901");
		submit.performClick();
		assertEquals("联系电话填写错误", ShadowToast.getTextOfLatestToast());

		phone.setText("13512345678");
		submit.performClick();
		waitForToast("提交成功，请等待工作人员联系您");
		waitFor(activity::isFinishing);
	}

	@Test
	public void personalOrderListBackCloses() {
		PersonalOrderListActivity activity = Robolectric.buildActivity(PersonalOrderListActivity.class).setup().get();
		activity.findViewById(R.id.rela_topbar_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
