/*
 * Loads tab contents from raw JSON resources into the static TAB_LIST, which the pager adapter and
 * list fragments read and the fragments sort in place. Each resource is read as UTF-8 text and
 * parsed with Gson into a TabContainer. Each of its apps then gets its last use and open count
 * from SharedPrefUtils and a flag for whether the device has that package. initializeTabContents
 * must run before the tabs are shown, and later calls return at once.
 */
package com.prirorio.allsocialplatforms.others;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.models.App;
import com.prirorio.allsocialplatforms.models.TabContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class ContentUtils {

    public static List<TabContainer> TAB_LIST = new ArrayList<>();

    /**
     * A method to parse json input from raw files, initialize structure for app and memory storage classes
     *
     * @param context
     */
    public static void initializeTabContents(Context context) {

        // Loading happens once per process; a list that already has entries is kept, so later
        // calls do not add duplicate tabs.
        if (TAB_LIST != null && TAB_LIST.size() > 0) return;
        if (TAB_LIST == null) TAB_LIST = new ArrayList<>();

        TabContainer tabContainer;

        // Tabs are added in this order, which fixes their page indexes; a resource that fails to
        // read is left out, and the following tabs shift down.
        tabContainer = initializeTab(R.raw.social_apps, context);
        if (tabContainer != null)
            TAB_LIST.add(tabContainer);
        tabContainer = initializeTab(R.raw.messaging, context);
        if (tabContainer != null)
            TAB_LIST.add(tabContainer);


        tabContainer = initializeTab(R.raw.live, context);
        if (tabContainer != null)
            TAB_LIST.add(tabContainer);


    }

    private static TabContainer initializeTab(int rawId, Context context) {
        Writer writer;

        TabContainer tabContainer;

        InputStream is = context.getResources().openRawResource(rawId);


        writer = new StringWriter();

        // Reads in 1024-char chunks until read returns -1, appending each chunk to the in-memory
        // writer.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

            is.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A read failure yields null, which the caller treats as a missing tab.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String jsonString = writer.toString();

        tabContainer = new GsonBuilder().create().fromJson(jsonString, TabContainer.class);
        // Any JSON values for these three fields are overwritten with stored and device state.
        for (App app : tabContainer.apps) {
            app.lastSeen = SharedPrefUtils.getAppLastUsed(context, app.packageName);
            app.count = SharedPrefUtils.getAppOpenCount(context, app.packageName);
            app.isInstalled = isAppInstalled(context, app.packageName);
        }

        return tabContainer;
    }

    public static int tabCount() {
        return TAB_LIST == null ? 0 : TAB_LIST.size();
    }

    public static CharSequence getTitle(int position) {
        // An index at or past the end gives a null title instead of an exception.
        return TAB_LIST == null || position >= TAB_LIST.size() ? null : TAB_LIST.get(position).tabTitle;
    }


    /**
     * A method to determine app installation status in device
     * @param context any context
     * @param packageName package name of an app, if you want to check its installation status
     * @return If app is installed returns true, returns false otherwise.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is mapped to false.
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
