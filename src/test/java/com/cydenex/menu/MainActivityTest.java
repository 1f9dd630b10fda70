/*
 * Drives MainActivity under Robolectric. Each test starts a fresh activity from reset static
 * state, taps views by id and idles the main looper so that fragment changes and posted work
 * finish before asserting. The arrays TABS, ICONS, SELECTED, UNSELECTED, TITLES and SCREENS are
 * indexed by tab position, so a tab that is added or moved must change in all six at the same
 * index. Static fields of Constant and MainActivity outlive each test, so tests that change them
 * put them back.
 */
package com.cydenex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenex.Constant;
import com.cydenex.FD;
import com.cydenex.R;
import com.cydenex.login.LoginActivity;
import com.cydenex.network.NetworkFragment;
import com.cydenex.notification.NotificationFragment;
import com.cydenex.redeem.RedeemFragment;
import com.cydenex.redeem.RedeemHistoryFragment;
import com.cydenex.task.Task;
import com.cydenex.wallet.WalletFragment;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final int[] TABS = {R.id.llHome, R.id.llWallet, R.id.llRequest, R.id.llHistory, R.id.llGroup, R.id.llNotification, R.id.llShare};
	private static final int[] ICONS = {R.id.ivHome, R.id.ivWallet, R.id.ivRequest, R.id.ivHistory, R.id.ivGroup, R.id.ivNotification, R.id.ivShare};
	private static final int[] SELECTED = {R.drawable.ms_home, R.drawable.ms_wallet, R.drawable.ms_request, R.drawable.ms_history, R.drawable.ms_group, R.drawable.ms_notification, R.drawable.ms_share};
	private static final int[] UNSELECTED = {R.drawable.mu_home, R.drawable.mu_wallet, R.drawable.mu_request, R.drawable.mu_history, R.drawable.mu_group, R.drawable.mu_notification, R.drawable.mu_share};
	private static final String[] TITLES = {"Home", "Wallet", "Request", "History", "Group", "Notification", "Share"};
	/**
	 * Share's entry is NotificationFragment because Share leaves the previous screen under its
	 * chooser, and the loop taps Share right after Notification.
	 */
	private static final Class<?>[] SCREENS = {Task.class, WalletFragment.class, RedeemFragment.class, RedeemHistoryFragment.class, NetworkFragment.class, NotificationFragment.class, NotificationFragment.class};

	private MainActivity activity;

	@Before
	public void start() {
		// Statics survive between tests in one JVM, so the user and both task flags are cleared
		// before each fresh activity.
		Constant.userId = "";
		Constant.mobileNo = "";
		MainActivity.isTaskCompleted = false;
		MainActivity.isDownloadCompleted = false;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void startsOnHome() {
		assertEquals("Home", title());
		assertTrue(shown() instanceof Task);
		assertSame(activity.findViewById(R.id.drawer_layout), FD.mDrawerLayout);
	}

	// Share keeps the screen before it (Notification here) under its chooser. The icons are looked
	// up in their tabs: the Wallet and Request screens hold an ivWallet too.
	@Test
	public void eachTabShowsItsScreenTitleAndIcons() {
		for (int tab = 0; tab < TABS.length; tab++) {
			tap(TABS[tab]);
			assertEquals(TITLES[tab], title());
			assertEquals(SCREENS[tab], shown().getClass());
			for (int icon = 0; icon < ICONS.length; icon++) {
				// For tab 2 (Request), only ivRequest must show ms_request, and every other icon
				// must show its mu_ drawable.
				int expected = icon == tab ? SELECTED[icon] : UNSELECTED[icon];
				// getCreatedFromResId gives the resource the background was loaded from, and the
				// tab/icon message pinpoints which pair failed.
				assertEquals(TITLES[tab] + "/" + TITLES[icon], expected, shadowOf(activity.findViewById(TABS[icon]).findViewById(ICONS[icon]).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void signOutForgetsTheUserAndOpensLogin() {
		Constant.userId = "7";
		Constant.mobileNo = "9000000001";
		Constant.balance = "25";
		tap(R.id.txtSignOut);
		assertEquals("", Constant.userId);
		assertEquals("", Constant.mobileNo);
		assertEquals("0", Constant.balance);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensTheStorePage() {
		tap(R.id.ivRate);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page is addressed by the package name com.cydenex.
		assertEquals("https://play.google.com/store/apps/details?id=com.cydenex", intent.getDataString());
	}

	@Test
	public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
		activity.onBackPressed();
		assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 2001 ms moves the clock just past the two-second window, so the next press counts as a
		// first press again: it does not finish the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// A second press within the window finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void activityResultOpensWalletOnceAfterATask() {
		// Any requested activity will do; only the result coming back matters, and with both flags
		// false it must leave Home showing.
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(started, 0, null);
		idle();
		assertTrue(shown() instanceof Task);

		// With both flags set, the result must open the Wallet and clear both flags, which keeps
		// the switch to a single time.
		MainActivity.isTaskCompleted = true;
		MainActivity.isDownloadCompleted = true;
		// The same intent is started again so receiveResult has a pending request to match.
		activity.startActivityForResult(started, 1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
		idle();
		assertTrue(shown() instanceof WalletFragment);
		assertFalse(MainActivity.isTaskCompleted);
		assertFalse(MainActivity.isDownloadCompleted);
	}

	@Test
	public void requestAsksForTheMobileNumberThenTheAmount() {
		tap(R.id.llRequest);
		tap(R.id.btnTransfer);
		// An empty form is checked for the mobile number first; the amount toast appears only once
		// the number is filled in.
		assertEquals("Please Enter the Mobile Number", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.etMobile)).setText("9000000001");
		tap(R.id.btnTransfer);
		assertEquals("Please Enter the Amount", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void walletWithoutNetworkShowsTheInternetDialog() {
		// A null active network makes Constant.isNetworkAvailable return false for the Wallet's
		// check.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(R.id.llWallet);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Constant.internetErrorTitle, shadowOf(dialog).getTitle().toString());
		assertEquals(Constant.internetErrorMessage, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void bannersTakeTheirScreensIdOnlyWhenIdsAreSet() throws Exception {
		tap(R.id.llWallet);
		// With bannerIds null, no AdView is added, so the container has no child.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
		// Five ids let each screen pick its own index: the Wallet uses 4 and Request uses 0.
		Constant.bannerIds = new JSONArray("[\"id0\",\"id1\",\"id2\",\"id3\",\"id4\"]");
		try {
			tap(R.id.llWallet);
			assertEquals("id4", ((AdView) ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());
			tap(R.id.llRequest);
			assertEquals("id0", ((AdView) ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());
		} finally {
			Constant.bannerIds = null;
		}
	}
}
