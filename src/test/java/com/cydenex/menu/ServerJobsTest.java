/*
 * Runs real Volley requests from MainActivity to an AppServer on port 8080 seeded from seed.txt,
 * with a fresh server and activity for each test. Replies arrive asynchronously, so tests poll
 * with await, which idles the main looper every 20 ms for up to about 15 seconds and then asserts
 * the condition. The expected figures come from the seed file, so editing it changes these tests:
 * a balance of 120.50, referral code REF1001, and two wallpapers with Sunrise first.
 */
package com.cydenex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenex.Constant;
import com.cydenex.R;
import com.cydenex.utils.TextDrawable;
import com.cydenex.wallpaper.WallpaperFragment;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppServer;

/**
 * The jobs that talk to the server, against the server stand-in on this machine, with user 1 of
 * its seed signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private AppServer server;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Port 8080 matches APIC.BASE_URL, and the server must be listening before the activity's
		// start-up sends its wallpaper request.
		server = new AppServer(8080, AppServer.SEED);
		server.start();
		Constant.userId = "1";
		Constant.mobileNo = "9000000001";
		Constant.balance = "0";
		// Cleared so the wallpaper test sees this activity's reply rather than one left by an
		// earlier test.
		WallpaperFragment.wallpaperItem = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		// Frees port 8080 so the next test's server can bind it.
		server.stop();
	}

	// Volley answers arrive on the main looper.
	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Taps a tab and switches at once, before any reply waiting on the main looper is delivered.
	private void switchNow(int id) {
		activity.findViewById(id).performClick();
		// executePendingTransactions swaps the fragment without idling the looper, so replies
		// already queued stay undelivered.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void transfer(String amount) {
		((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
		tap(R.id.btnTransfer);
	}

	private void awaitDialog(String title, String message) throws InterruptedException {
		await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && title.equals(shadowOf(dialog).getTitle().toString())
					&& message.equals(shadowOf(dialog).getMessage().toString());
		});
	}

	@Test
	public void startLoadsTheWallpapersOfMenu2() throws Exception {
		await(() -> WallpaperFragment.wallpaperItem != null);
		assertEquals("success", WallpaperFragment.wallpaperItem.status);
		assertEquals(2, WallpaperFragment.wallpaperItem.content.size());
		assertEquals("Sunrise", WallpaperFragment.wallpaperItem.content.get(0).name);
	}

	@Test
	public void shareOffersTheUsersMessage() throws Exception {
		tap(R.id.llShare);
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Earn points with me! Sign up with my referral code REF1001.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void walletShowsTheUsersFigures() throws Exception {
		tap(R.id.llWallet);
		// The total shows the seeded total_credit of 120.50, and the test waits on the text
		// because the reply lands asynchronously.
		await(() -> text(R.id.txtTotal).equals("₹ 120.50"));
		assertEquals("₹ 40.00", text(R.id.txtImpression));
		assertEquals("₹ 10", text(R.id.txtWelcomePoints));
		assertEquals("50", text(R.id.txtYourPoints));
		assertEquals("100.00", text(R.id.txtBankPoints));
		assertEquals("0.00", text(R.id.txtPendingPoints));
		assertTrue(((ImageView) activity.findViewById(R.id.imageViewWelcome)).getDrawable() instanceof TextDrawable);
		assertTrue(((ImageView) activity.findViewById(R.id.imageViewYour)).getDrawable() instanceof TextDrawable);
		assertTrue(((ImageView) activity.findViewById(R.id.imageViewBank)).getDrawable() instanceof TextDrawable);
		assertNull(((ImageView) activity.findViewById(R.id.imageViewPending)).getDrawable());
	}

	@Test
	public void transferWithinTheBalanceMovesItToPending() throws Exception {
		tap(R.id.llRequest);
		assertEquals("9000000001", text(R.id.etMobile));
		transfer("20");
		// Transferring 20 from the seeded 120.50 leaves 100.50, which the reply's balance writes
		// into Constant.balance.
		await(() -> "Transfer of 20 points to 9000000001 requested".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100.50", Constant.balance);

		tap(R.id.llWallet);
		await(() -> text(R.id.txtTotal).equals("₹ 100.50"));
		// The server added the 20 to pending_withdrawal, so the next wallet reply shows it.
		assertEquals("20.00", text(R.id.txtPendingPoints));
	}

	// The user closes a spinner and leaves its screen before the reply: the Wallet's reply is
	// dropped and the transfer's balance kept, with no crash.
	@Test
	public void repliesAfterTheScreenWasLeftAreTakenQuietly() throws Exception {
		// Cancelable dialogs let the test dismiss each spinner while its request is still in
		// flight.
		Constant.isDialogCancelable = true;
		try {
			switchNow(R.id.llWallet);
			ShadowDialog.getLatestDialog().cancel();
			switchNow(R.id.llRequest);
			((EditText) activity.findViewById(R.id.etAmount)).setText("20");
			activity.findViewById(R.id.btnTransfer).performClick();
			ShadowDialog.getLatestDialog().cancel();
			switchNow(R.id.llHome);
			// The transfer still reaches the server, and its balance is taken after the Request
			// screen is gone; the dropped Wallet reply must not crash anything.
			await(() -> "100.50".equals(Constant.balance));
		} finally {
			Constant.isDialogCancelable = false;
		}
	}

	@Test
	public void failuresShowTheirDialogs() throws Exception {
		tap(R.id.llRequest);
		transfer("500");
		// 500 exceeds 120.50, so the server refuses the transfer and the balance stays as it was.
		awaitDialog("Response From Server", "Insufficient balance: you have 120.50 points");
		assertEquals("120.50", Constant.balance);

		// User 99 is not in the seed, so the server answers fail with "Unknown user".
		Constant.userId = "99";
		tap(R.id.llWallet);
		awaitDialog("Response From Server", "Unknown user");

		server.stop();
		tap(R.id.llWallet);
		// With nothing listening, the Wallet's failed request shows the generic exception texts.
		awaitDialog(Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
		tap(R.id.llRequest);
		transfer("5");
		// The transfer's failed request shows a different dialog, titled Error.
		awaitDialog("Error", "Internal Server Error");
	}
}
