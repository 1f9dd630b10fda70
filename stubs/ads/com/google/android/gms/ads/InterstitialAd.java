/*
 * Stand-in for the ads service's full-screen ad (not rebuilt here): it loads nothing, so no ad is
 * ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	/**
	 * The id is dropped here; the library's ad keeps it for loading.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/* no ad ever arrives, so the listener is never called */
	public void setAdListener(AdListener adListener) {
	}

	/* loads nothing */
	public void loadAd(AdRequest adRequest) {
	}

	/* nothing loaded, nothing to show */
	public void show() {
	}
}
