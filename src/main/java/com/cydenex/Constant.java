/*
 * Keeps process-wide mutable state in static fields: display sizes, the signed-in user, ad flags
 * and ids, and error texts. It also provides helpers for the network check, error dialogs and
 * full-screen ads. Screens and tests read and write these fields directly, so values last across
 * activities for the life of the process, and tests reset the user fields and bannerIds
 * themselves. getRequestQueue creates one Volley queue on first use. ShowFullScreenAds starts an
 * interstitial load and shows the ad from its load callback, toggling isClickedOnFullScreen while
 * it is open.
 */
package com.cydenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;

/**
 * Process-wide settings, the signed-in user's details and the helpers every screen shares.
 */
public class Constant {
	public static Typeface font = Typeface.DEFAULT;
	// Sizes in px, read from the display.
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	/**
	 * 48 dp in pixels: with a display density of 2 this gives 96.
	 */
	public static int textBoxSize = (int) (48 * Resources.getSystem().getDisplayMetrics().density);

	// The signed-in user; empty until a user is set.
	public static String userId = "";
	public static String mobileNo = "";
	public static String balance = "0";
	public static String incomeType = "Points";

	public static boolean isDialogCancelable = false;
	public static boolean isAdsClickable = false;
	public static boolean isClickedOnFullScreen = false;
	// The ad unit ids; null shows no ads.
	public static JSONArray bannerIds = null;

	public static String internetErrorTitle = "No Internet Connection";
	public static String internetErrorMessage = "Please check your internet connection and try again.";
	public static String exceptionErrorTitle = "Something Went Wrong";
	public static String exceptionErrorMessage = "Please try again later.";

	// The app's one request queue, started on first use and kept for the process.
	private static RequestQueue requestQueue;

	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// Taking the application context keeps the queue from holding the Activity that first
			// asked for it.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// When no network is active, getActiveNetworkInfo gives null and this returns false
		// without calling isConnected.
		return networkInfo != null && networkInfo.isConnected();
	}

	// A screen that has been left passes a null context: there is nothing to show the dialog on.
	public static void showErrorDialog(Context context, String title, String message) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}

	/* forgets the signed-in user */
	public static void removeUserDetail(Context context) {
		// Only the user fields are reset; incomeType, bannerIds and the flags keep their values.
		userId = "";
		mobileNo = "";
		balance = "0";
	}

	/**
	 * Loads the full-screen ad whose unit id stands at index in bannerIds and shows it once
	 * loaded. Nothing happens while no ids are set.
	 */
	public static void ShowFullScreenAds(Activity activity, int index) {
		if (bannerIds == null) {
			return;
		}
		try {
			final InterstitialAd interstitialAd = new InterstitialAd(activity);
			// An index past the end of bannerIds makes getString throw JSONException, which the
			// catch below prints, so no ad is requested.
			interstitialAd.setAdUnitId(bannerIds.getString(index));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Showing from the load callback means the ad appears whenever loading
					// finishes, not when ShowFullScreenAds returns.
					interstitialAd.show();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					// isClickedOnFullScreen is true only between this open and the matching close.
					isClickedOnFullScreen = true;
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					isClickedOnFullScreen = false;
				}
			});
			interstitialAd.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
