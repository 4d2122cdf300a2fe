package com.ixrorel.calnevan.dialog;

import static com.ixrorel.calnevan.TestSupport.nextStarted;
import static com.ixrorel.calnevan.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.calnevan.activity.MainActivity;
import com.ixrorel.calnevan.util.ScreenUtils;

import calnevan.ixrorel.com.easyhousekeeping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void topbarPhoneDialogDialsAndCancels() throws Exception {
		server();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_topbar_rightbtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TakePhoneDialog && dialog.isShowing());

		dialog.findViewById(R.id.btn_dialog_takephone_submit).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-00000000", dial.getData().toString());

		dialog.findViewById(R.id.btn_dialog_takephone_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inviteDialogIsNinetyPercentWideAndClosesOutside() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InviteMainDialog dialog = new InviteMainDialog(activity, R.style.dialog);
		dialog.show();
		assertEquals((int) (ScreenUtils.getScreenW() * 0.9), dialog.getWindow().getAttributes().width);
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		assertEquals("邀请好友一起使用淘家政", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText());
		assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
	}
}
