/*
 * Robolectric tests that drive MainActivity end to end. Before each test three launcher apps are
 * registered with the shadow PackageManager, one flagged as system. start() builds and resumes the
 * activity and returns the view with id list, a ListView or a GridView. Helpers read a row's
 * ViewHolder from its tag, tap rows through performItemClick, and follow the new instance that a
 * menu pick creates through recreate().
 */
package com.fentavio.easyappshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.fentavio.easyappshare.adapter.AppsAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void installApps() {
        // Apps are registered only under this launcher intent, so only a query for it returns
        // them.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : Arrays.asList(app("Alpha", 0), app("System", ApplicationInfo.FLAG_SYSTEM), app("Beta", 0)))
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, app);
    }

    private static ResolveInfo app(String label, int flags) {
        ResolveInfo app = new ResolveInfo();
        app.nonLocalizedLabel = label;
        app.activityInfo = new ActivityInfo();
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.flags = flags;
        // This path is what the share test expects to find in EXTRA_STREAM.
        app.activityInfo.applicationInfo.publicSourceDir = "/data/app/" + label + ".apk";
        return app;
    }

    private AbsListView start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work still queued on the main thread, so the views checked afterwards reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AbsListView) activity.findViewById(R.id.list);
    }

    /** Picks a menu item, then follows the activity that its recreate() starts. */
    private AbsListView pick(int item) {
        // Comparing resumed activities before and after the click finds the recreated instance; if
        // none appears, activity stays the old one.
        Collection<Activity> before = resumed();
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity now : resumed())
            if (!before.contains(now))
                activity = (MainActivity) now;
        return (AbsListView) activity.findViewById(R.id.list);
    }

    private static Collection<Activity> resumed() {
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
    }

    private static AppsAdapter.ViewHolder row(AbsListView list, int i) {
        // getChildAt counts visible children, so i matches the adapter position only while the
        // first row is position 0.
        return (AppsAdapter.ViewHolder) list.getChildAt(i).getTag();
    }

    private static void tap(AbsListView list, int i) {
        // Passing i as id matches AppsAdapter.getItemId, which returns the position.
        list.performItemClick(list.getChildAt(i), i, i);
    }

    private void assertTapsToggle(AbsListView list) {
        View share = activity.findViewById(R.id.fab_share);
        // The box must not be clickable, or it would take the touch itself and the row's item
        // click would never run.
        assertFalse(row(list, 1).check.isChecked() || row(list, 1).check.isClickable());
        assertEquals(View.GONE, share.getVisibility());

        tap(list, 1);
        assertTrue(row(list, 1).check.isChecked());
        // After one tap the tapped app's ResolveInfo is the only entry in shareApps.
        assertEquals(Arrays.asList(list.getAdapter().getItem(1)), ApkShare.shareApps);
        assertEquals(View.VISIBLE, share.getVisibility());

        tap(list, 1);
        assertFalse(row(list, 1).check.isChecked());
        assertTrue(ApkShare.shareApps.isEmpty());
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void startShowsAppsFragmentUnderActionBar() {
        // With no saved choice, the default display is a ListView.
        assertTrue(start() instanceof ListView);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AppsFragment);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void listShowsNonSystemLauncherAppsWithLabelAndIcon() {
        AbsListView list = start();
        assertEquals(3, list.getCount());
        assertEquals("Alpha", row(list, 0).label.getText());
        assertEquals("Beta", row(list, 1).label.getText());
        // The test expects Alpha, Beta, then the app's own entry: the System app is left out and
        // the order follows the labels.
        assertEquals("EasyAppShare", row(list, 2).label.getText());
        assertNotNull(row(list, 0).icon.getDrawable());

        // The same fragment builds its view again: each app still shows once.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching makes the same fragment instance rebuild its view; a count still
        // at 3 shows the list is not filled twice.
        activity.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        assertEquals(3, ((AbsListView) activity.findViewById(R.id.list)).getCount());
    }

    @Test
    public void tapsTickListRows() {
        assertTapsToggle(start());
    }

    @Test
    public void tapsTickGridRows() {
        // Saved before start(), so the very first view is already a grid.
        Config.setGridShow(RuntimeEnvironment.getApplication());
        AbsListView grid = start();
        assertTrue(grid instanceof GridView);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTapsToggle(grid);
    }

    @Test
    public void menuSwitchesBetweenListAndGrid() {
        // One app is ticked before switching, and the recreated screen is expected to show an
        // empty selection.
        tap(start(), 0);
        assertTrue(pick(R.id.action_grid) instanceof GridView);
        assertTrue(ApkShare.shareApps.isEmpty());
        // A fresh activity still shows a grid, so the choice persists beyond the recreated
        // instance.
        assertTrue(start() instanceof GridView);
        assertTrue(pick(R.id.action_list) instanceof ListView);
    }

    @Test
    public void shareSendsEveryTickedApk() {
        AbsListView list = start();
        tap(list, 0);
        tap(list, 1);
        activity.findViewById(R.id.fab_share).performClick();

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because FragmentActivity packs the fragment index
        // into the upper bits of a request code started from a fragment.
        assertEquals(100, sent.requestCode & 0xffff);
        assertEquals("android.intent.action.SEND_MULTIPLE", sent.intent.getAction());
        assertEquals("application/vnd.android.package-archive", sent.intent.getType());
        // The URIs follow tap order, Alpha then Beta, each built from publicSourceDir.
        assertEquals(Arrays.asList(Uri.fromFile(new File("/data/app/Alpha.apk")), Uri.fromFile(new File("/data/app/Beta.apk"))),
                sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
