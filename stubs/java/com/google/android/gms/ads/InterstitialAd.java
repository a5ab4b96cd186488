// Stand-in for AdMob's interstitial ad, which is not served here: there is no ad service, nothing loads.
package com.google.android.gms.ads;

public class InterstitialAd {
}
