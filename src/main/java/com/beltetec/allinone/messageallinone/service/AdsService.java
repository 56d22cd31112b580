/*
 * Runs one interstitial cycle with the Facebook Audience Network SDK, using the placement id in
 * R.string.fb_full_home. Loading starts in onCreate and the listener ends the service either on
 * error or right after showing, so each start yields at most one ad.
 */
package com.beltetec.allinone.messageallinone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.beltetec.allinone.messageallinone.R;

/**
 * Loads one interstitial, shows it once loaded, then stops itself.
 */
public class AdsService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // final so the anonymous listener can call show on this same instance once it loads.
        final InterstitialAd interstitialAd = new InterstitialAd(this, getString(R.string.fb_full_home));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load ends the service without showing anything.
                stopSelf();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // stopSelf follows show at once rather than waiting for onInterstitialDismissed,
                // which does nothing.
                interstitialAd.show();
                stopSelf();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
