/*
 * Stand-in for the ads service's full-screen ad (not rebuilt here): it keeps its unit id and
 * listener and loads nothing, so no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/* loads nothing: no ad arrives, so the listener is never called */
	public void loadAd(AdRequest adRequest) {
	}

	/* nothing loaded, nothing to show */
	public void show() {
	}
}
