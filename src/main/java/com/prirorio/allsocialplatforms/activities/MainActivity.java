/*
 * Main screen that shows tabbed content and opens a chosen app's link in an in-app web view,
 * sometimes after an interstitial ad. startAppFlow stores the app in currentApp, then either shows
 * an AdMob or Facebook interstitial or goes straight to a one-second opening dialog. When an ad
 * closes, its listener calls preOpenAppDialog, so both paths end in openWebView reading
 * currentApp. Each interstitial is created once, reused, and reloaded after each close; remote
 * config sets how often ads appear and which network is tried first.
 */
package com.prirorio.allsocialplatforms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.adapters.MainPageAdapter;
import com.prirorio.allsocialplatforms.models.App;
import com.prirorio.allsocialplatforms.others.BuiltInAd;
import com.prirorio.allsocialplatforms.others.ContentUtils;
import com.prirorio.allsocialplatforms.others.RemoteConfig;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    private TabLayout mainTab;
    private ViewPager mainPageView;
    private MainPageAdapter mainPageAdapter;

    private AlertDialog currentDialog;
    /**
     * App picked by the latest startAppFlow; it is kept in a field because the dialog and web view
     * are opened later from ad callbacks and a delayed runnable, which have no argument to receive
     * it.
     */
    private App currentApp;

    /**
     * Created lazily by loadInterstitial and reused for the activity's lifetime; each close
     * triggers a new load.
     */
    private InterstitialAd admobInter;
    private com.facebook.ads.InterstitialAd faceInter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initialize tab contents
        ContentUtils.initializeTabContents(this);
        setTabs();
        loadAds();
        showBuiltInAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook interstitial tied to this activity before the activity goes away.
        if (faceInter != null)
            faceInter.destroy();
        super.onDestroy();
    }

    private void setTabs() {
        mainTab = findViewById(R.id.tabLayout);
        mainPageView = findViewById(R.id.mainViewPager);
        mainPageAdapter = new MainPageAdapter(getSupportFragmentManager());

        mainPageView.setAdapter(mainPageAdapter);
        // Links the tabs to the pager so the tab titles and selection follow the adapter's pages.
        mainTab.setupWithViewPager(mainPageView);
    }

    public void startAppFlow(App app) {
        this.currentApp = app;

        // An ad is shown only if the package name has no "google", a random draw from 0 to 99 is
        // below the remote percentage, and an interstitial is ready. With a percentage of 30,
        // draws 0 to 29 pass, about 30 taps in 100. Because && short-circuits, isAdLoaded, which
        // may start a load, runs only when the first two tests pass.
        if (!currentApp.packageName.contains("google")
                && new Random().nextInt(100) < RemoteConfig.getInstance().getLong(RemoteConfig.AD_OPEN_APP_PERCENT_KEY)
                && isAdLoaded()) {

            // The app is not opened here; the ad's close listener calls preOpenAppDialog.
            showAd();
        } else {
            preOpenAppDialog();
        }
    }

    private void preOpenAppDialog() {
        // Nothing to open if startAppFlow was never called.
        if (currentApp == null)
            return;

        // Skips the dialog on a closing activity, where showing a window can fail.
        if (isFinishing())
            return;

        currentDialog = new AlertDialog.Builder(this)
                .setTitle(currentApp.name)
                .setMessage("Opening the application!!!")
                .show();

        // After one second the dialog is closed and the web view is started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may have been finished or destroyed during
                // the delay.
                if (isFinishing() || isDestroyed())
                    return;

                if (currentDialog != null)
                    currentDialog.dismiss();

                openWebView();
            }
        }, 1000);
    }

    private void openWebView() {
        // Passes the link and name as the "link" and "name" extras that WebViewActivity reads.
        if (currentApp != null)
            startActivity(new Intent(this, WebViewActivity.class)
                    .putExtra("link", currentApp.link)
                    .putExtra("name", currentApp.name));
    }

    public void loadAds() {
        // admob banner
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new banner request is sent each time loadAds runs.
        adView.loadAd(adRequest);

        // interstitials
        loadInterstitial();
    }

    private void loadInterstitial() {
        // load interstitials
        if(admobInter == null) {
            admobInter = new InterstitialAd(this);
            admobInter.setAdUnitId(getString(R.string.admob_inapp_inter));

            admobInter.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Opens the chosen app once the AdMob ad is closed, then fetches the next ad
                    // for later taps.
                    preOpenAppDialog();
                    loadInterstitial();
                }
            });
        }

        if(faceInter == null) {
            faceInter = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_inapp_inter));
            faceInter.setAdListener(new InterstitialAdListener() {

                String TAG = "MainPAge";

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "Interstitial ad dismissed.");
                    // Same flow as the AdMob close: open the chosen app, then load the next ad.
                    preOpenAppDialog();
                    loadInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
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
        }

        // Avoids a second AdMob request while one is in flight; the Facebook ad is asked to load
        // on every call.
        if(!admobInter.isLoading())
            admobInter.loadAd(new AdRequest.Builder().build());

        faceInter.loadAd();
    }

    /**
     * True if either network has an ad ready; otherwise it starts a new load for a later tap and
     * reports false, so the caller opens the app directly.
     */
    private boolean isAdLoaded() {
        if(admobInter != null && admobInter.isLoaded())
            return true;

        if(faceInter != null && faceInter.isAdLoaded())
            return true;

        loadInterstitial();
        return false;
    }

    private void showAd() {
        // The remote flag picks which network is tried first; the other is used only if the first
        // has nothing ready. If neither is ready, nothing is shown and the app is not opened from
        // here.
        if(RemoteConfig.getInstance().getBoolean(RemoteConfig.AD_ADMOB_FIRST_KEY)){
            if(admobInter != null && admobInter.isLoaded())
                admobInter.show();
            else if (faceInter != null && faceInter.isAdLoaded())
                faceInter.show();
        } else {
            if (faceInter != null && faceInter.isAdLoaded())
                faceInter.show();
            else if(admobInter != null && admobInter.isLoaded())
                admobInter.show();
        }
    }

    private void showBuiltInAd() {
        // The built-in ad is built only when the remote flag is on, and its texts, link and button
        // labels all come from remote config.
        if(RemoteConfig.getInstance().getBoolean(RemoteConfig.BUILTINAD_IS_ENABLE_KEY)) {
            new BuiltInAd(this)
                    .setTitle(RemoteConfig.getInstance().getString(RemoteConfig.BUILTINAD_TITLE_KEY))
                    .setBody(RemoteConfig.getInstance().getString(RemoteConfig.BUILTINAD_BODY_KEY))
                    .setLink(RemoteConfig.getInstance().getString(RemoteConfig.BUILTINAD_LINK_KEY))
                    .setPositiveButton(RemoteConfig.getInstance().getString(RemoteConfig.BUILTINAD_POSITIVE_BUTTON_KEY))
                    .setNegativeButton(RemoteConfig.getInstance().getString(RemoteConfig.BUILTINAD_NEGATIVE_BUTTON_KEY))
                    .smartShow();
        }
    }
}
