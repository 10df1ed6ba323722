package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request made by Builder().build();
 * not the real SDK.
 */
public final class AdRequest {
	AdRequest() { }

	public static final class Builder {
		public Builder() { }

		public AdRequest build() { return new AdRequest(); }
	}
}
