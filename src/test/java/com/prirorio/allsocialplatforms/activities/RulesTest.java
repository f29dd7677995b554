/*
 * Checks the rules under the flows in AppFlowTest one at a time: how AppListAdapter turns counts
 * into a usage share, how the main page orders apps by stored last use, that ContentUtils loads
 * its tabs once, and when BuiltInAd's smartShow shows its dialog again. The static TAB_LIST is
 * cleared before each test, and advance, mainPage and text come from AppFlowTest.
 */
package com.prirorio.allsocialplatforms.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.adapters.AppListAdapter;
import com.prirorio.allsocialplatforms.models.App;
import com.prirorio.allsocialplatforms.models.TabContainer;
import com.prirorio.allsocialplatforms.others.BuiltInAd;
import com.prirorio.allsocialplatforms.others.ContentUtils;
import com.prirorio.allsocialplatforms.others.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.prirorio.allsocialplatforms.activities.AppFlowTest.advance;
import static com.prirorio.allsocialplatforms.activities.AppFlowTest.mainPage;
import static com.prirorio.allsocialplatforms.activities.AppFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rules that the app's flows rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetLoadedTabs() {
        // As in AppFlowTest, tabs left in the static list would otherwise be reused.
        ContentUtils.TAB_LIST.clear();
    }

    private static App app(String name, int count) {
        App app = new App();
        app.name = name;
        app.count = count;
        // "--" is what a row shows for an app never opened.
        app.lastSeen = "--";
        return app;
    }

    @Test
    public void usageIsTheAppsShareOfTheTabsOpens() {
        AppListAdapter adapter = new AppListAdapter(Arrays.asList(app("a", 1), app("b", 3), app("c", 0)), context);
        // Usage is the app's count over the sum of the list's counts, to two decimals: 1 of 4 is
        // 25.00% and 3 of 4 is 75.00%, while a count of 0 shows "?%" even though the total is 4.
        assertEquals("25.00%", text(adapter.getView(0, null, null), R.id.usage));
        assertEquals("75.00%", text(adapter.getView(1, null, null), R.id.usage));
        assertEquals("?%", text(adapter.getView(2, null, null), R.id.usage));
    }

    @Test
    public void appsAreSortedByLastUseWithNeverUsedOnesLast() {
        // Last use is stored per package as a date and a time split by a newline; Instagram's
        // later time puts it first, then LinkedIn, then the never-used apps in their tab order.
        SharedPrefUtils.saveLastUsed(context, "com.linkedin.android", "2026-01-01\n09:00:00");
        SharedPrefUtils.saveLastUsed(context, "com.instagram.android", "2026-01-02\n08:00:00");
        ListView list = mainPage().findViewById(R.id.appsListView);
        ListAdapter adapter = list.getAdapter();
        assertEquals("Instagram", ((App) adapter.getItem(0)).name);
        assertEquals("LinkedIn", ((App) adapter.getItem(1)).name);
        assertEquals("Facebook", ((App) adapter.getItem(2)).name);
        assertEquals("Twitter", ((App) adapter.getItem(3)).name);
    }

    @Test
    public void tabsAreLoadedOnlyOnce() {
        ContentUtils.initializeTabContents(context);
        TabContainer social = ContentUtils.TAB_LIST.get(0);
        // A second load keeps the same TabContainer objects and three tabs; a title past the last
        // tab is null.
        ContentUtils.initializeTabContents(context);
        assertEquals(3, ContentUtils.tabCount());
        assertSame(social, ContentUtils.TAB_LIST.get(0));
        assertNull(ContentUtils.getTitle(3));
    }

    @Test
    public void builtInAdShowsAgainWhenDeclinedOrChanged() {
        // A bare activity is enough to host the ad's dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BuiltInAd ad = new BuiltInAd(activity).setTitle("Title").setBody("Body").setLink("https://ad.example")
                .setPositiveButton("Yes").setNegativeButton("No");

        ad.smartShow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks as main-thread messages, so the listener runs only
        // once the looper is idled.
        advance(0);
        // Declining leaves the ad due, so it shows a second time.
        ad.smartShow();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        // After the link is taken the same ad stays hidden, but a changed body counts as a new ad
        // and shows again.
        ad.smartShow();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ad.setBody("Another body").smartShow();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
