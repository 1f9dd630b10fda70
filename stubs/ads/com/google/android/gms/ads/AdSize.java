/*
 * Stand-in for the ads service's ad size (not rebuilt here): the banner size only.
 */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no width or height here; the library's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
