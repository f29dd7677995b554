/*
 * Stores each app's last-use text and open count in one private preferences file, keyed by package
 * name plus a suffix. Saves go through apply, which updates the in-memory values at once and
 * writes to disk in the background. Reads return 0 or "--" for an app that was never recorded.
 */
package com.prirorio.allsocialplatforms.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;

public class SharedPrefUtils {

    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
    private final static String LAST_USED_KEY = "_last_used";
    private final static String COUNT_KEY = "_count";
    private final static String MY_SHARED_PREFS_NAME = "mySharedPref";


    public static void saveLastUsed(Context context, String packageName, String date) {

        // For "com.a.b" the key becomes "com.a.b_last_used", while counts use "com.a.b_count", so
        // the two values never collide.
        packageName += LAST_USED_KEY;
        Log.i("SharedPref", "date to string val:" + date);
        saveString(context, packageName, date);

    }

    public static void saveCount(Context context, String packageName, int count) {

        packageName += COUNT_KEY;
        saveInt(context, packageName, count);

    }

    public static String getAppLastUsed(Context context, String packageName) {
        packageName += LAST_USED_KEY;
        return getString(context, packageName);

    }
    public static int getAppOpenCount(Context context, String packageName) {
        packageName += COUNT_KEY;
        return getInt(context, packageName);

    }


    private static void saveInt(Context context, String key, int val) {
        // Every read and write opens the same named file in private mode, so all keys share one
        // store.
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, val);
        editor.apply();
    }


    private static void saveString(Context context, String key, String val) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(MY_SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, val);
        editor.apply();
    }

    private static int getInt(Context context, String key) {
        return context.getSharedPreferences(MY_SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);

    }

    private static String getString(Context context, String key) {
        // "--" stands for never used, and it sorts after every date in the fragment's newest-first
        // order.
        return context.getSharedPreferences(MY_SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(key, "--");

    }
}
