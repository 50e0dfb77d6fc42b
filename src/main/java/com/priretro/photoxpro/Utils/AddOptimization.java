/*
 * Alternates between loading and showing a full-screen ad from either Facebook Audience Network or
 * AdMob, using static state that all callers share. The constructor must run first, because every
 * load uses the stored mContext. AddLoadedFlag drives a two-step cycle: a call made with the flag
 * false starts a load and sets the flag, and a later call made with the flag true shows whichever
 * ad is ready and clears it. A Facebook load error falls back to an AdMob load, and closing either
 * ad starts a fresh Facebook load with the flag set.
 */
package com.priretro.photoxpro.Utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AddOptimization {
    private static InterstitialAd interstitial;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    static Context mContext;
    public static boolean AddLoadedFlag = false;

    public AddOptimization(Context context){
        mContext=context;

    }

    public static void loadAM() {
        // If the flag is set but no ad has loaded yet, nothing is shown and the flag stays set, so
        // the next call tries to show again.
        if (AddLoadedFlag) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                AddLoadedFlag = false;
            }

        }else {
            AddLoadedFlag = true;
            AddOptimization.displayAdMobInAd();
        }
    }


    public static void loadADAudiounce() {
        try {
            if (AddLoadedFlag) {
                // Facebook is preferred, and the AdMob ad is shown only when no Facebook ad is
                // ready; any exception, such as one from an AdMob ad that was never created, is
                // swallowed.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    AddLoadedFlag = false;
                } else if (interstitial.isLoaded()) {
                    interstitial.show();
                    AddLoadedFlag = false;
                }
            } else {
                AddLoadedFlag = true;
                AddOptimization.loadInterstitialAd();
            }
        } catch (Exception e) {

        }

    }


    public static void loadADAudiounce(int Counter) {
        try {
            // The counter rises on every call, whether it loads or shows, and a ready ad is shown
            // only on calls where the counter is a multiple of 3, e.g. counts 3, 6 and 9.
            CommonUtilities.AddCounter++;
            if (AddLoadedFlag) {
                if (CommonUtilities.AddCounter % 3 == 0) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        AddLoadedFlag = false;
                    } else if (interstitial.isLoaded()) {
                        interstitial.show();
                        AddLoadedFlag = false;
                    }
                }

            } else {
                AddLoadedFlag = true;
                AddOptimization.loadInterstitialAd();
            }


        } catch (Exception e) {

        }

    }

    public static void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext,CommonUtilities.BG_Intertitial_KEY);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AddLoadedFlag = true;
                AddOptimization.loadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                // Fallback: a failed Facebook load starts an AdMob load and leaves AddLoadedFlag
                // as it was.
                AddOptimization.displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB", "Add Loaded");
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

    public static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                AddLoadedFlag = true;
                AddOptimization.loadInterstitialAd();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("AM", "Add Error");
                // Clearing the flag makes the next load call start a new load instead of trying to
                // show.
                AddLoadedFlag = false;
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the AdMob ad if it has loaded, without touching AddLoadedFlag; a null or unloaded ad
     * results in nothing shown.
     */
    public static void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }
}
