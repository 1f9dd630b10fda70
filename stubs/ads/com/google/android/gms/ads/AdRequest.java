/*
 * Stand-in for the ads service's ad request (not rebuilt here): an empty request and its builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
