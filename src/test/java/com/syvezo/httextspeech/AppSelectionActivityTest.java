/*
 * Checks with Robolectric that the app picker sorts rows by label, saves exactly the ticked
 * packages, restores the ticks in a fresh screen, and that the settings screen shows the count.
 * Launcher apps are registered with the shadow package manager before the activity is built,
 * because onCreate reads them only once.
 */
package com.syvezo.httextspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSelectionActivityTest {

    private static void installLauncherApp(String packageName, String label) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        // loadLabel returns nonLocalizedLabel when it is set, so sorting needs no string
        // resources.
        resolveInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    private static void tick(ListView list, int position) {
        // Uses performItemClick so the list's own check handling runs before the activity's
        // listener reads the checked rows.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void tickedAppsAreSavedAndCountedBySettings() {
        // Registered out of order, so the positions asserted below show that sorting took place.
        installLauncherApp("com.gamma", "Gamma");
        installLauncherApp("com.alpha", "Alpha");
        installLauncherApp("com.beta", "Beta");
        ListView apps = Robolectric.buildActivity(AppSelectionActivity.class).setup().get().lvApps;
        assertEquals("Alpha", apps.getItemAtPosition(0));
        assertEquals("Gamma", apps.getItemAtPosition(2));

        tick(apps, 0);
        tick(apps, 2);
        // Ticking Alpha a second time unticks it, so only com.gamma is saved, with no ';' since
        // just one package is left.
        tick(apps, 0);
        assertEquals("com.gamma", SettingsActivityTest.preferences().getString("SELECTED_APPS_FOR_NOTIFICATION", null));

        ListView reopened = Robolectric.buildActivity(AppSelectionActivity.class).setup().get().lvApps;
        // The new screen reads the saved string, so only the Gamma row at position 2 is ticked.
        assertFalse(reopened.isItemChecked(0));
        assertTrue(reopened.isItemChecked(2));
        SettingsActivity settings = SettingsActivityTest.startSettingsScreen();
        assertEquals("1 " + settings.getString(R.string.text_apps_selected), settings.tvSelectedApps.getText().toString());
    }
}
