/*
 * Wraps Firebase Remote Config behind a single, eagerly created instance.
 * initializeFirebaseRemoteConfig first activates values fetched in an earlier run and registers
 * local defaults for every key. It then starts a fetch with a three-hour cache and activates the
 * result when the fetch succeeds. The getters read from the wrapped instance, which is set only in
 * initializeFirebaseRemoteConfig, so they must not be called before it. The key constants name the
 * ad settings and the texts and on/off switch of the built-in dialog ad.
 */
package com.prirorio.allsocialplatforms.others;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }


    private RemoteConfig() {


    }



    public static final String AD_SPLASH_ENABLE_KEY = "AD_SPLASH_ENABLE";
    public static final String AD_OPEN_APP_PERCENT_KEY = "AD_OPEN_APP_PERCENT";
    public static final String AD_POLICY_PAGE_ENABLE_KEY = "AD_POLICY_PAGE_ENABLE";
    public static final String AD_ADMOB_FIRST_KEY = "AD_ADMOB_FIRST";

    public static final String BUILTINAD_TITLE_KEY = "BUILTINAD_TITLE";
    public static final String BUILTINAD_BODY_KEY = "BUILTINAD_BODY";
    public static final String BUILTINAD_LINK_KEY = "BUILTINAD_LINK";
    public static final String BUILTINAD_POSITIVE_BUTTON_KEY = "BUILTINAD_POSITIVE_BUTTON";
    public static final String BUILTINAD_NEGATIVE_BUTTON_KEY = "BUILTINAD_NEGATIVE_BUTTON";
    public static final String BUILTINAD_IS_ENABLE_KEY = "BUILTINAD_IS_ENABLE";


    /**
     * A Map to set default value for firebase remote parameters*/
    public Map<String, Object> getRemoteConfigDefaults() {

        Map<String, Object> map = new HashMap<>();

        map.put(AD_SPLASH_ENABLE_KEY, true);
        map.put(AD_OPEN_APP_PERCENT_KEY, 50);
        map.put(AD_POLICY_PAGE_ENABLE_KEY, true);
        map.put(AD_ADMOB_FIRST_KEY, false);


        map.put(BUILTINAD_BODY_KEY, "Do You Want to Watch Best HD Funny Videos?");
        map.put(BUILTINAD_TITLE_KEY, "Funny Videos");
        map.put(BUILTINAD_NEGATIVE_BUTTON_KEY, "Later");
        map.put(BUILTINAD_POSITIVE_BUTTON_KEY, "YES");
        map.put(BUILTINAD_IS_ENABLE_KEY, false);
        map.put(BUILTINAD_LINK_KEY, "https://play.google.com/store/apps/details?id=funny.funnyvideos.bestfunnyvideos");


        return map;
    }



    /** Initializes the firebase remote config system */
    public void initializeFirebaseRemoteConfig() {

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Activating first makes values fetched on a previous launch take effect now; the fetch
        // below activates only in its callback, after the current values are already in use.
        firebaseRemoteConfig.activateFetched();
        firebaseRemoteConfig.setDefaults(getRemoteConfigDefaults());


        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        firebaseRemoteConfig.setConfigSettings(configSettings);

        // 60 * 60 * 3 = 10800 seconds, or three hours; a fetch within that time of the last one is
        // served from the cache.
        long cacheExpiration = 60 * 60 * 3;
        // Developer mode was set off just above, so this keeps 10800; it would drop to 0 only if
        // that setting changed.
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        if (task.isSuccessful())
                            firebaseRemoteConfig.activateFetched();
                    }
                });

    }

    /**
     * Each getter returns the active value for the key, converted to the requested type.
     */
    public String getString(String key)
    {
        return firebaseRemoteConfig.getString(key);
    }
    public Long getLong(String key)
    {
        return firebaseRemoteConfig.getLong(key);
    }
    public Boolean getBoolean(String key)
    {
        return firebaseRemoteConfig.getBoolean(key);
    }
}
