/*
 * Drives the app's screens under Robolectric in the order the app starts them: the launcher's
 * splash times out into the policy page, the policy page accepts into the main page, taps on the
 * main list open the web view, and Remote Config values decide which screens and dialogs appear.
 * Shared state is reset around every test: the static ContentUtils.TAB_LIST before it, and the
 * served Remote Config values after it. Time moves only when advance idles the paused main looper,
 * so each delay is checked by stepping just short of it and then past it. RulesTest reuses
 * advance, mainPage and text.
 */
package com.prirorio.allsocialplatforms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.models.App;
import com.prirorio.allsocialplatforms.others.Constants;
import com.prirorio.allsocialplatforms.others.ContentUtils;
import com.prirorio.allsocialplatforms.others.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does, each flow started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void forgetLoadedTabs() {
        // TAB_LIST is static and a second load keeps tabs already there, so without this a test
        // would see the apps and counts an earlier test left.
        ContentUtils.TAB_LIST.clear();
    }

    @After
    public void serveNoRemoteValues() throws IOException {
        // Fetching and activating an empty set replaces what a test served, so the next test reads
        // the app's defaults; the property is cleared only afterwards, because serveRemoteConfig
        // sets it.
        serveRemoteConfig("");
        System.clearProperty("remoteconfig.file");
    }

    /** Makes the Remote Config stand-in serve these values, fetched and activated as the app does. */
    static void serveRemoteConfig(String values) throws IOException {
        // A fresh file for each call keeps different tests' values apart; deleteOnExit removes it
        // when the JVM ends.
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), values.getBytes(StandardCharsets.UTF_8));
        // Must be set before the app's Remote Config setup runs, since the fetch reads the file
        // named here.
        System.setProperty("remoteconfig.file", file.getPath());
        RemoteConfig.getInstance().initializeFirebaseRemoteConfig();
        // Runs what the fetch's completion posted to the main looper, so the values are in force
        // once this returns.
        advance(0);
    }

    static void advance(long millis) {
        // The main looper is paused: this moves its clock forward by millis and runs each task due
        // by then; with 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SplashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the launcher's own
        // intent.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    static void assertStarted(Activity from, Class<? extends Activity> started) {
        // getNextStartedActivity removes the intent it returns; if nothing was started it gives
        // null and the test errors on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
    }

    static MainActivity mainPage() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int textId) {
        ArrayList<View> views = new ArrayList<>();
        // Matches, ignoring case, every view whose text contains the string; only Buttons are
        // clicked, so a label with the same words is left alone.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views)
            if (view instanceof Button)
                view.performClick();
    }

    @Test
    public void launcherStartsSplashThatOpensThePolicyPageAtItsTimeout() {
        // getInstance throws when the default FirebaseApp was never initialized, so this checks
        // the app set it up at start.
        assertNotNull(FirebaseApp.getInstance());
        SplashActivity splash = launch();
        assertTrue(splash.interAdmobAd.isLoading());

        // Nothing has started at 6500 ms and the policy page has by 7000 ms, so the splash's
        // timeout lies between the two.
        advance(6500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(500);
        assertStarted(splash, PolicyActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void policyPageAcceptsIntoTheMainPageAndLinksToThePolicy() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();

        // The policy link goes to a browser through ACTION_VIEW rather than to a screen of the
        // app.
        click(policy, R.string.read_policy);
        Intent browser = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constants.privacyPolicyUrl, browser.getDataString());

        click(policy, R.string.accept);
        assertStarted(policy, MainActivity.class);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void mainPageListsTheAppsOfEachTab() {
        MainActivity main = mainPage();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Social", tabs.getTabAt(0).getText());
        assertEquals("Messaging", tabs.getTabAt(1).getText());
        assertEquals("Live", tabs.getTabAt(2).getText());

        ListView list = main.findViewById(R.id.appsListView);
        // Builds row 0 afresh; with no opens anywhere in the tab the usage has no share to show,
        // so it reads "?%".
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Facebook", text(row, R.id.appName));
        assertEquals("0", text(row, R.id.count));
        assertEquals("--", text(row, R.id.lastUsed));
        assertEquals("?%", text(row, R.id.usage));
    }

    @Test
    public void tappingAnAppCountsItAndOpensItInTheWebView() {
        MainActivity main = mainPage();
        ListView list = main.findViewById(R.id.appsListView);
        // The same object is checked after the tap, since the tap changes it in place.
        App twitter = (App) list.getAdapter().getItem(1);

        // Tapping row 1 counts the open and stamps its last use, which moves Twitter to the top
        // because rows sort by last use.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, twitter.count);
        assertSame(twitter, list.getAdapter().getItem(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Twitter", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Opening the application!!!", text(dialog.getWindow().getDecorView(), android.R.id.message));

        // After 1000 ms the dialog is gone and WebViewActivity has been started with the app's
        // link and name as extras.
        advance(1000);
        assertFalse(dialog.isShowing());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://mobile.twitter.com", web.getStringExtra("link"));
        assertEquals("Twitter", web.getStringExtra("name"));

        // Loading again from an empty list reads the stored values back, so count and last use
        // were saved, not only set; the tab's own list still has Twitter at index 1, only the
        // adapter's order changed.
        ContentUtils.TAB_LIST.clear();
        ContentUtils.initializeTabContents(main);
        App saved = ContentUtils.TAB_LIST.get(0).apps.get(1);
        assertEquals(1, saved.count);
        assertEquals(twitter.lastSeen, saved.lastSeen);
    }

    @Test
    public void webViewOpensTheLinkAndGoesBackThroughItsHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("link", "https://m.facebook.com").putExtra("name", "Facebook");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Facebook", web.getTitle());
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://m.facebook.com", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // false means the WebView loads pages of the site itself instead of handing them
        // elsewhere.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.facebook.com/home"));

        // Two entries make going back possible: the first back moves one page and keeps the
        // activity, after which no earlier entry remains, so the second back finishes it.
        shadow.pushEntryToHistory("https://m.facebook.com");
        shadow.pushEntryToHistory("https://m.facebook.com/home");
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void fetchedRemoteConfigWinsOverTheDefaults() throws IOException {
        // Before any fetch the app's default is in force.
        assertTrue(RemoteConfig.getInstance().getBoolean("AD_POLICY_PAGE_ENABLE"));
        serveRemoteConfig("AD_POLICY_PAGE_ENABLE=false\nAD_SPLASH_ENABLE=false\n");

        SplashActivity splash = launch();
        // With the splash ad and the policy page both off, the splash moves on between 1500 and
        // 2000 ms and goes straight to the main page.
        advance(1500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(500);
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void builtInAdShowsUntilItsLinkIsTaken() throws IOException {
        serveRemoteConfig("BUILTINAD_IS_ENABLE=true\n");
        MainActivity main = mainPage();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Funny Videos", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Do You Want to Watch Best HD Funny Videos?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The click reaches the dialog's listener through a main-thread message that advance(0)
        // delivers; the link then opens through ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(RemoteConfig.getInstance().getString("BUILTINAD_LINK"), link.getDataString());

        // A second main page shows no dialog once the link was taken, so the shown count stays at
        // 1.
        mainPage();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mainPageRequestsItsBanner() {
        AdView banner = mainPage().findViewById(R.id.adView);
        assertTrue(banner.isLoading());
    }
}
