/*
 * Runs once when the app process starts, before any activity: it initialises Firebase, then the
 * shared remote config, then builds the Flurry analytics agent with logging on and the key given
 * here.
 */
package com.prirorio.allsocialplatforms.activities;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.prirorio.allsocialplatforms.others.RemoteConfig;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // initialise Firebase
        FirebaseApp.initializeApp(getApplicationContext());

        //initialise remote config
        RemoteConfig.getInstance().initializeFirebaseRemoteConfig();

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
    }
}
