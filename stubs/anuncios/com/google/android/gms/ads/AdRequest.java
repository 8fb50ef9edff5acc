// Stand-in for the ad service's request (no ad service is reached here): the app only builds one and hands it to loadAd.
package com.google.android.gms.ads;

public class AdRequest {
	/**
	 * Unlike the library's Builder, this one offers no targeting setters.
	 */
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
