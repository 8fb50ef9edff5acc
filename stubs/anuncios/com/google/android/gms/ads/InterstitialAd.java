// Stand-in for the ad service's interstitial ad (no ad service is reached here):
// loadAd makes it loaded at once, and show() uses the ad up while showing nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean cargado = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		cargado = true;
	}

	/**
	 * The library's isLoaded stays false until its network load completes.
	 */
	public boolean isLoaded() {
		return cargado;
	}

	public void show() {
		cargado = false;
	}
}
