/*
 * Checks the main screen's tabs. It is the launcher activity, and it opens on the home tab unless
 * the flag extra picks another. Tapping a tab shows its fragment and colours its label. Recreation
 * keeps a single home fragment, and the first back press only warns.
 */
package com.ixrorel.calnevan.activity;

import static com.ixrorel.calnevan.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.fragment.PersonalFragment;

import calnevan.ixrorel.com.easyhousekeeping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		server();
	}

	private static boolean shown(MainActivity activity, int id) {
		View view = activity.findViewById(id);
		// isShown is true only when the view and all its ancestors are visible and attached, so a
		// view in a hidden fragment fails this check.
		return view != null && view.isShown();
	}

	@Test
	public void startsFromManifestOnHomeAndSwitchesTabs() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Confirms that the manifest installs AppHelper as the application, which the app reaches
		// through AppHelper.context().
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppHelper);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		int green = activity.getResources().getColor(R.color.default_green);

		assertTrue(shown(activity, R.id.sev_101));
		assertEquals(green, ((TextView) activity.findViewById(R.id.tv_tabs_main_1)).getCurrentTextColor());

		activity.findViewById(R.id.linear_tabs_main_2).performClick();
		// Idling the main looper lets the fragment change from the click take effect before the
		// views are checked.
		shadowOf(activity.getMainLooper()).idle();
		// No login is stored here, so the orders tab shows its logged-out view.
		assertTrue(shown(activity, R.id.rela_order_list_nologin));
		assertTrue(!shown(activity, R.id.sev_101));
		assertEquals(green, ((TextView) activity.findViewById(R.id.tv_tabs_main_2)).getCurrentTextColor());
		assertTrue(green != ((TextView) activity.findViewById(R.id.tv_tabs_main_1)).getCurrentTextColor());

		activity.findViewById(R.id.linear_tabs_main_3).performClick();
		shadowOf(activity.getMainLooper()).idle();
		// Either the logout button or the phone text counts, so the check holds whether or not a
		// login is stored.
		assertTrue(shown(activity, R.id.btn_personal_homepage_outlogin) || shown(activity, R.id.tv_personal_homepage_phone));
		assertTrue(activity.findViewById(R.id.linear_tabs_main_3).isSelected());
	}

	@Test
	public void flagExtraOpensOrdersTab() {
		// Flag 1 selects the orders tab at start.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(shown(activity, R.id.rela_order_list_nologin));
	}

	@Test
	public void recreatedActivityShowsOneHomeFragment() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		shadowOf(activity.getMainLooper()).idle();
		// A single child means recreation did not stack a second home fragment on top of the
		// restored one.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_tabs_main_content)).getChildCount());
		assertTrue(shown(activity, R.id.sev_101));
		// Delivers a payment result with money 3800 as an int extra; the test passes as long as
		// this call does not throw.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("money", 3800));
	}

	@Test
	public void firstBackToastsAndStays() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A return of true means the back press was consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void changeFragmentShowsFragmentByClass() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.changeFragment(PersonalFragment.class);
		shadowOf(activity.getMainLooper()).idle();
		// The fragment is looked up by its simple class name, which is the tag that changeFragment
		// gives it.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PersonalFragment").isVisible());
	}
}
