/*
 * Stand-in for the ads service's ad listener (not rebuilt here): the callbacks the app overrides,
 * each doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
