/*
 * Consent screen shown between the splash and the main screen: the user either accepts to move on
 * or opens the privacy policy in an external viewer. Its interstitials sit in static fields, so
 * SplashActivity can load them through loadAd before this activity exists. accept then shows one
 * of them as the main screen opens.
 */
package com.prirorio.allsocialplatforms.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.others.Constants;
import com.prirorio.allsocialplatforms.others.RemoteConfig;

public class PolicyActivity extends AppCompatActivity {

    /**
     * Static so ads loaded from another activity survive until this one shows them; built on the
     * application context so they are not tied to the activity that loaded them.
     */
    private static InterstitialAd admobAd;
    private static com.facebook.ads.InterstitialAd faceAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }

    @Override
    protected void onDestroy() {
        if (faceAd != null)
            faceAd.destroy();
        super.onDestroy();
    }

    //load ad
    public static void loadAd(Activity activity) {
        // Admob
        admobAd = new InterstitialAd(activity.getApplicationContext());
        // Each call replaces both ads with new ones, so a second call discards whatever the first
        // call loaded.
        admobAd.setAdUnitId(activity.getString(R.string.admob_policy_inter));
        admobAd.loadAd(new AdRequest.Builder().build());

        //Facebook
        faceAd = new com.facebook.ads.InterstitialAd(activity.getApplicationContext(), activity.getString(R.string.facebook_policy_inter));
        faceAd.loadAd();
    }

    //button listener
    public void accept(View view) {
        //show main page
        startActivity(new Intent(this, MainActivity.class));
        // The main screen is started first. The remote flag then picks which network's ad to try
        // first, falling back to the other, and nothing is shown if neither is ready.
        if(RemoteConfig.getInstance().getBoolean(RemoteConfig.AD_ADMOB_FIRST_KEY)){
            if(admobAd != null && admobAd.isLoaded())
                admobAd.show();
            else if (faceAd != null && faceAd.isAdLoaded())
                faceAd.show();
        } else {
            if (faceAd != null && faceAd.isAdLoaded())
                faceAd.show();
            else if(admobAd != null && admobAd.isLoaded())
                admobAd.show();
        }
        // Clears the AdMob reference so a later accept cannot show the same ad again.
        admobAd = null;
        finish();
    }

    //button listener
    public void gotoPolicyPage(View view) {
        // Opens the policy address with ACTION_VIEW, leaving the choice of app to the system.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(Constants.privacyPolicyUrl));
        startActivity(i);
    }
}
