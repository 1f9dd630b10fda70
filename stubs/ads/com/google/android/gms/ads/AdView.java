/*
 * Stand-in for the ads service's banner view (not rebuilt here): a plain, empty View that keeps
 * its size and unit id and loads nothing, so the screens that add a banner run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here; the library's AdView is a ViewGroup.
 */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/* no ad ever arrives, so the listener is never called */
	public void setAdListener(AdListener adListener) {
	}

	/* loads nothing */
	public void loadAd(AdRequest adRequest) {
	}
}
