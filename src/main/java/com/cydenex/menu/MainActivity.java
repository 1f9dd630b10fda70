/*
 * Runs the app's main screen: seven bottom-bar tabs whose clicks all go through changeViews, which
 * highlights the chosen tab, sets the title and puts that tab's fragment into container_body.
 * onCreate starts a background POST for wallpaper data and stores the parsed reply in
 * WallpaperFragment's static wallpaperItem, and changeViews repeats that request whenever the
 * field is null or empty. The share tab loads no fragment; it posts the user id, then opens a
 * system chooser with the returned text. On return from another activity the wallet is shown if
 * either static completion flag is set, and back presses close the drawer first, then need a
 * second press to finish.
 */
package com.cydenex.menu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cydenex.APIC;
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
import com.cydenex.wallpaper.WallpaperFragment;
import com.cydenex.wallpaper.WallpaperItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	/**
	 * txtTitle shows the selected tab's name and is rewritten by every changeViews case.
	 */
	private TextView txtSignOut, txtTitle;

	/**
	 * These two flags are read and cleared only in onActivityResult here; either one being true
	 * there swaps the wallet fragment into the container.
	 */
	public static boolean isTaskCompleted = false;
	public static boolean isDownloadCompleted = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// The exception guard covers the transaction, since committing after the activity has
			// saved its state throws.
			if (isTaskCompleted || isDownloadCompleted) {
				final Fragment fragment = new WalletFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.container_body, fragment);
				fragmentTransaction.commit();

				// Both flags are cleared together, so a later result without new completions
				// leaves the current tab in place.
				isTaskCompleted = false;
				isDownloadCompleted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tab has a clickable row, an icon and a label; the row's listener passes a fixed index 0
	 * to 6 into changeViews, and the switch there maps it to the fragment.
	 */
	private LinearLayout llHome, llWallet, llRequest, llHistory, llGroup, llNotification, llShare;
	private ImageView ivHome, ivWallet, ivRequest, ivHistory, ivGroup, ivNotification, ivShare;
	private TextView txtHome, txtWallet, txtRequest, txtHistory, txtGroup, txtNotification, txtShare;
	private ImageView ivRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The drawer is stored in the static FD.mDrawerLayout right after setContentView, because
		// onBackPressed reads it from there.
		FD.mDrawerLayout = findViewById(R.id.drawer_layout);

		// The request is queued before the views are built, so its reply can arrive while the
		// first tab loads; nothing waits for it.
		getWallpaperData(APIC.API_WALLPAPER);

		initViews();
	}

	/**
	 * Must run after setContentView because every lookup here reads from that layout; it ends by
	 * selecting tab 0, so the home fragment appears without a click.
	 */
	private void initViews() {
		txtSignOut = findViewById(R.id.txtSignOut);
		txtSignOut.setTypeface(Constant.font, Typeface.NORMAL);
		txtSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User details are removed before LoginActivity starts, and finish() takes this
				// screen off the stack so back cannot return to it signed in.
				Constant.removeUserDetail(MainActivity.this);
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		txtTitle = findViewById(R.id.txtTitle);
		txtTitle.setTypeface(Constant.font, Typeface.NORMAL);

		ivRate = findViewById(R.id.ivRate);
		// The rate icon is a square one tenth of screen width; on a 1080-pixel-wide screen that is
		// 108 by 108.
		ivRate.getLayoutParams().height = Constant.screenWidth / 10;
		ivRate.getLayoutParams().width = Constant.screenWidth / 10;
		ivRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens this package's Play Store page; if no activity can handle the link,
					// the exception is caught and the tap does nothing.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		llHome = findViewById(R.id.llHome);
		llHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(0);
			}
		});
		ivHome = findViewById(R.id.ivHome);
		// Tab icons use integer division by 13, so 1080 pixels gives 83 by 83 (83.07 truncated).
		ivHome.getLayoutParams().width = Constant.screenWidth / 13;
		ivHome.getLayoutParams().height = Constant.screenWidth / 13;
		txtHome = findViewById(R.id.txtHome);
		txtHome.setTypeface(Constant.font, Typeface.NORMAL);

		llWallet = findViewById(R.id.llWallet);
		llWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(1);
			}
		});
		ivWallet = findViewById(R.id.ivWallet);
		ivWallet.getLayoutParams().width = Constant.screenWidth / 13;
		ivWallet.getLayoutParams().height = Constant.screenWidth / 13;
		txtWallet = findViewById(R.id.txtWallet);
		txtWallet.setTypeface(Constant.font, Typeface.NORMAL);

		llRequest = findViewById(R.id.llRequest);
		llRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(2);
			}
		});
		ivRequest = findViewById(R.id.ivRequest);
		ivRequest.getLayoutParams().width = Constant.screenWidth / 13;
		ivRequest.getLayoutParams().height = Constant.screenWidth / 13;
		txtRequest = findViewById(R.id.txtRequest);
		txtRequest.setTypeface(Constant.font, Typeface.NORMAL);

		llHistory = findViewById(R.id.llHistory);
		llHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(3);
			}
		});
		ivHistory = findViewById(R.id.ivHistory);
		ivHistory.getLayoutParams().width = Constant.screenWidth / 13;
		ivHistory.getLayoutParams().height = Constant.screenWidth / 13;
		txtHistory = findViewById(R.id.txtHistory);
		txtHistory.setTypeface(Constant.font, Typeface.NORMAL);

		llGroup = findViewById(R.id.llGroup);
		llGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(4);
			}
		});
		ivGroup = findViewById(R.id.ivGroup);
		ivGroup.getLayoutParams().width = Constant.screenWidth / 13;
		ivGroup.getLayoutParams().height = Constant.screenWidth / 13;
		txtGroup = findViewById(R.id.txtGroup);
		txtGroup.setTypeface(Constant.font, Typeface.NORMAL);

		llNotification = findViewById(R.id.llNotification);
		llNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(5);
			}
		});
		ivNotification = findViewById(R.id.ivNotification);
		ivNotification.getLayoutParams().width = Constant.screenWidth / 13;
		ivNotification.getLayoutParams().height = Constant.screenWidth / 13;
		txtNotification = findViewById(R.id.txtNotification);
		txtNotification.setTypeface(Constant.font, Typeface.NORMAL);

		llShare = findViewById(R.id.llShare);
		llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViews(6);
			}
		});
		ivShare = findViewById(R.id.ivShare);
		ivShare.getLayoutParams().width = Constant.screenWidth / 13;
		ivShare.getLayoutParams().height = Constant.screenWidth / 13;
		txtShare = findViewById(R.id.txtShare);
		txtShare.setTypeface(Constant.font, Typeface.NORMAL);

		// Selecting home here also triggers the ad call and the wallpaper check inside changeViews
		// at startup.
		changeViews(0);
	}

	/**
	 * Handles every tab click: refreshes missing wallpaper data, calls the full-screen ad helper,
	 * restyles all seven tabs, then replaces the container's fragment unless the tab is share.
	 */
	private void changeViews(int position) {
		// The reply handler sets wallpaperItem to null when a reply is unusable, so this condition
		// retries the fetch on each tab change until one succeeds.
		if (WallpaperFragment.wallpaperItem == null || WallpaperFragment.wallpaperItem.content.size() == 0) {
			getWallpaperData(APIC.API_WALLPAPER);
		}

		Fragment fragment = null;

		// Called on every tab change, before the switch, so the share tab and re-tapping the
		// current tab call it too.
		Constant.ShowFullScreenAds(MainActivity.this, 0);

		// Each case sets its own icon to the ms_ drawable and its label to colorPrimary, and
		// resets the other six to mu_ drawables and colorPrimaryA, so one tab looks selected. A
		// position outside 0 to 6 matches no case, restyles nothing and leaves fragment null.
		switch (position) {
			case 0: // Home
				fragment = new Task();
				ivHome.setBackgroundResource(R.drawable.ms_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("Home");

				ivWallet.setBackgroundResource(R.drawable.mu_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivRequest.setBackgroundResource(R.drawable.mu_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivHistory.setBackgroundResource(R.drawable.mu_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivGroup.setBackgroundResource(R.drawable.mu_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivNotification.setBackgroundResource(R.drawable.mu_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivShare.setBackgroundResource(R.drawable.mu_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
			case 1: // Wallet
				fragment = new WalletFragment();
				ivWallet.setBackgroundResource(R.drawable.ms_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("Wallet");

				ivHome.setBackgroundResource(R.drawable.mu_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivRequest.setBackgroundResource(R.drawable.mu_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivHistory.setBackgroundResource(R.drawable.mu_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivGroup.setBackgroundResource(R.drawable.mu_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivNotification.setBackgroundResource(R.drawable.mu_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivShare.setBackgroundResource(R.drawable.mu_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
			case 2: // Request
				fragment = new RedeemFragment();
				ivRequest.setBackgroundResource(R.drawable.ms_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("Request");

				ivHome.setBackgroundResource(R.drawable.mu_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivWallet.setBackgroundResource(R.drawable.mu_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivHistory.setBackgroundResource(R.drawable.mu_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivGroup.setBackgroundResource(R.drawable.mu_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivNotification.setBackgroundResource(R.drawable.mu_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivShare.setBackgroundResource(R.drawable.mu_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
			case 3: // History
				fragment = new RedeemHistoryFragment();
				ivHistory.setBackgroundResource(R.drawable.ms_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("History");

				ivHome.setBackgroundResource(R.drawable.mu_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivWallet.setBackgroundResource(R.drawable.mu_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivRequest.setBackgroundResource(R.drawable.mu_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivGroup.setBackgroundResource(R.drawable.mu_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivNotification.setBackgroundResource(R.drawable.mu_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivShare.setBackgroundResource(R.drawable.mu_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
			case 4: // Group
				fragment = new NetworkFragment();
				ivGroup.setBackgroundResource(R.drawable.ms_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("Group");

				ivHome.setBackgroundResource(R.drawable.mu_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivWallet.setBackgroundResource(R.drawable.mu_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivRequest.setBackgroundResource(R.drawable.mu_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivHistory.setBackgroundResource(R.drawable.mu_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivNotification.setBackgroundResource(R.drawable.mu_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivShare.setBackgroundResource(R.drawable.mu_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
			case 5: // Notification
				fragment = new NotificationFragment();
				ivNotification.setBackgroundResource(R.drawable.ms_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("Notification");

				ivHome.setBackgroundResource(R.drawable.mu_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivWallet.setBackgroundResource(R.drawable.mu_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivRequest.setBackgroundResource(R.drawable.mu_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivHistory.setBackgroundResource(R.drawable.mu_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivGroup.setBackgroundResource(R.drawable.mu_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivShare.setBackgroundResource(R.drawable.mu_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
			case 6: // Share
				// Share sets no fragment, so the fragment already shown stays in the container
				// while the share message loads.
				getShareMessage(APIC.API_SHARE_MESSAGE);
				ivShare.setBackgroundResource(R.drawable.ms_share);
				txtShare.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
				txtTitle.setText("Share");

				ivHome.setBackgroundResource(R.drawable.mu_home);
				txtHome.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivWallet.setBackgroundResource(R.drawable.mu_wallet);
				txtWallet.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivRequest.setBackgroundResource(R.drawable.mu_request);
				txtRequest.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivHistory.setBackgroundResource(R.drawable.mu_history);
				txtHistory.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivGroup.setBackgroundResource(R.drawable.mu_group);
				txtGroup.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				ivNotification.setBackgroundResource(R.drawable.mu_notification);
				txtNotification.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryA));
				break;
		}

		// Back-stack entries are popped before the new tab's fragment goes in.
		if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			for (int i = 0; i < this.getSupportFragmentManager().getBackStackEntryCount(); i++) {
				getSupportFragmentManager().popBackStack();
			}
		}

		// fragment is null only for share or an unmatched position, and then no transaction is
		// made.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container_body, fragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer uses up the back press, so the exit count starts only when the drawer is
		// closed.
		if (FD.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			FD.mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			appExit();
		}
	}

	/* exit the app on a second back press within two seconds */
	private boolean doubleBackToExitPressedOnce = false;

	/**
	 * The first press sets the flag, shows a toast and schedules a reset after 2000 ms; a press
	 * while the flag is still true finishes the activity. Presses at 0 s and 1.5 s exit, while
	 * presses at 0 s and 2.5 s only show the toast again.
	 */
	protected void appExit() {
		if (doubleBackToExitPressedOnce) {
			finish();
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press once again to exit!", Toast.LENGTH_SHORT).show();
			// new Handler() binds to the calling thread's looper; back presses arrive on the main
			// thread, so the reset runs there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * The reply needs a "status" key: "success" with a "message" key opens the chooser, and any
	 * other status or a missing message does nothing. Malformed JSON or a missing status throws
	 * JSONException, which shows the generic error dialog.
	 */
	private void parseJSONResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("status").equals("success")) {
				if (jsonObject.has("message")) {
					String message = jsonObject.getString("message");

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
					sendIntent.putExtra(Intent.EXTRA_TEXT, message);
					// createChooser shows the app picker on every share instead of reusing a
					// default app.
					startActivity(Intent.createChooser(sendIntent, "Share via"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Constant.showErrorDialog(MainActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
		}
	}

	/**
	 * Shows a translucent progress dialog, then posts user_id; both the success and the error
	 * callback dismiss the dialog before doing anything else, so it never stays open after the
	 * reply.
	 */
	private void getShareMessage(String url) {
		// The translucent theme and the transparent window background below leave only
		// custom_progress_dialog visible over the screen.
		final Dialog progressDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.custom_progress_dialog);
		progressDialog.setCancelable(Constant.isDialogCancelable);
		if (progressDialog.getWindow() != null) {
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		progressDialog.show();

		// Looked up after setContentView, so custom_progress_dialog must contain txtPleaseWait or
		// the next line fails.
		TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
		txtPleaseWait.setTypeface(Constant.font, Typeface.NORMAL);

		StringRequest listReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				parseJSONResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Constant.showErrorDialog(MainActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
			}
		}) {
			// Volley form-encodes this map as the POST body; Constant.userId is read when the
			// request is sent, not when it is built.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("user_id", Constant.userId);

				return params;
			}

			// The body type has to match the form encoding that getParams produces.
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		int socketTimeout = 0;
		// Volley's default retry count and backoff multiplier are kept; only the initial timeout
		// comes from socketTimeout.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		listReq.setRetryPolicy(retryPolicy);
		// Each call adds to the app's one request queue.
		RequestQueue requestQueue = Constant.getRequestQueue(MainActivity.this);
		requestQueue.add(listReq);
	}

	/**
	 * Fetches wallpaper data with no progress dialog and stores it in the static
	 * WallpaperFragment.wallpaperItem, which changeViews and that fragment share. A network error
	 * leaves the field as it was.
	 */
	private void getWallpaperData(String url) {
		StringRequest listReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Gson returns null for an empty body; malformed JSON throws before the
					// assignment, so on an exception the field keeps its earlier value.
					WallpaperFragment.wallpaperItem = new Gson().fromJson(response, WallpaperItem.class);
					// A reply without its content list or with another status than success is
					// dropped the same way.
					if (WallpaperFragment.wallpaperItem != null && (WallpaperFragment.wallpaperItem.content == null || !"success".equals(WallpaperFragment.wallpaperItem.status))) {
						WallpaperFragment.wallpaperItem = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				// Sent as a fixed form field in every wallpaper request.
				params.put("menu_id", "2");

				return params;
			}

			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		// This policy matches getShareMessage's, with only the initial timeout taken from
		// socketTimeout.
		int socketTimeout = 0;
		RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		listReq.setRetryPolicy(retryPolicy);
		RequestQueue requestQueue = Constant.getRequestQueue(MainActivity.this);
		requestQueue.add(listReq);
	}
}
