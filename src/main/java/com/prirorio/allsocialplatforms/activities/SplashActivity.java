/*
 * Splash screen that loads AdMob and Facebook interstitials, and the policy page's ads when that
 * page is enabled, then moves on to the policy page or the main screen. gotoNextPage is reached
 * from each ad's load result and from a timer, and the showed flag lets only the first qualifying
 * call navigate. It moves on once both ads have reported or when the timer fires, whichever comes
 * first, and shows one splash interstitial if remote config allows.
 */
package com.prirorio.allsocialplatforms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.others.RemoteConfig;

public class SplashActivity extends AppCompatActivity {

    InterstitialAd interAdmobAd;
    com.facebook.ads.InterstitialAd interFaceAd;
    /**
     * Number of ads that have finished, either loaded or finally failed; navigation happens at 2.
     */
    int count = 0;
    /**
     * AdMob load failures so far, used to cap retries.
     */
    int tryLoad = 0;
    boolean splashEnable;
    boolean policyPageEnable;
    /**
     * Set on the first navigation so that later callbacks and the timer do nothing.
     */
    boolean showed = false;

    String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Registers this device id as a test device with Facebook's ad library.
        AdSettings.addTestDevice("43c3982f-f992-4f33-b89f-3610a8e0dab8");

        splashEnable = RemoteConfig.getInstance().getBoolean(RemoteConfig.AD_SPLASH_ENABLE_KEY);
        policyPageEnable = RemoteConfig.getInstance().getBoolean(RemoteConfig.AD_POLICY_PAGE_ENABLE_KEY);

        loadAdmobAd();
        loadFacebookAd();
        // Loaded here so the ads may be ready by the time the policy page's accept button is
        // pressed.
        if (policyPageEnable)
            PolicyActivity.loadAd(this);

        //time delay to show page
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timeout is 7 seconds when splash ads are on and 2 seconds otherwise; passing 1
                // forces navigation even if an ad has not reported.
                gotoNextPage(1);
            }
        }, splashEnable ? 7000 : 2000);
    }

    @Override
    protected void onDestroy() {
        if (interFaceAd != null)
            interFaceAd.destroy();
        super.onDestroy();
    }

    /**
     * forceShow 0 means an ad finished; any other value means the timeout. Example: AdMob loads at
     * 1.5 s (count 1) and Facebook fails at 3 s (count 2), so the app moves on at 3 s and the 7 s
     * timer later returns early on showed. With splash ads off, both ads reporting before 2 s also
     * move on early, just without showing an ad.
     */
    private void gotoNextPage(int forceShow) {
        if (showed)
            return;
        //0 means one ad finished loading (or failed)
        if (forceShow == 0)
            count++;
        //when both ads are done, or on timeout, go on
        if (forceShow != 0 || count >= 2) {
            showed = true;

            //show policy page when it is enabled
            if (policyPageEnable)
                startActivity(new Intent(this, PolicyActivity.class));
            else
                startActivity(new Intent(this, MainActivity.class));

            //check show or not
            if (splashEnable) {
                // The remote flag sets which network is tried first; if neither ad is ready,
                // nothing is shown.
                if(RemoteConfig.getInstance().getBoolean(RemoteConfig.AD_ADMOB_FIRST_KEY)){
                    if(interAdmobAd != null && interAdmobAd.isLoaded())
                        interAdmobAd.show();
                    else if (interFaceAd != null && interFaceAd.isAdLoaded())
                        interFaceAd.show();
                } else {
                    if (interFaceAd != null && interFaceAd.isAdLoaded())
                        interFaceAd.show();
                    else if(interAdmobAd != null && interAdmobAd.isLoaded())
                        interAdmobAd.show();
                }
            }
            // Finished so that going back from the next screen does not return to the splash.
            finish();
        }
    }

    private void loadFacebookAd() {
        interFaceAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_splash_inter));
        interFaceAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A Facebook failure counts as finished, the same as a load, so the wait does not
                // depend on success.
                gotoNextPage(0);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                gotoNextPage(0);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interFaceAd.loadAd();
    }

    private void loadAdmobAd() {
        interAdmobAd = new InterstitialAd(this);
        interAdmobAd.setAdUnitId(getString(R.string.admob_splash_inter));
        interAdmobAd.loadAd(new AdRequest.Builder().build());

        interAdmobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                tryLoad++;
                // Retries up to four times, 500 ms apart: failures 1 to 4 give tryLoad 1 to 4 and
                // reload, and the fifth failure counts the ad as finished. Any result after
                // navigation is ignored by gotoNextPage.
                if (tryLoad < 5) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interAdmobAd.loadAd(new AdRequest.Builder().build());
                        }
                    }, 500);
                } else {
                    gotoNextPage(0);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load counts toward the two reports that gotoNextPage waits for.
                gotoNextPage(0);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }
}
