/*
 * Builds a multiple-choice list with one row for each package that owns a launcher activity, and
 * keeps the picked packages in shared preferences. onCreate fills packageNames and the adapter's
 * labels in the same order, so a row's position indexes its package in both. The saved string is
 * then split to tick rows. The click listener rebuilds the whole string from the list's checked
 * rows on every tap.
 */
package com.syvezo.httextspeech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvezo.httextspeech.Utils.ApplicationConstants;
import com.syvezo.httextspeech.Utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed apps that have a launcher entry, by label, and saves the ticked ones as
 * SELECTED_APPS_FOR_NOTIFICATION, package names joined by ';', each time one is ticked or unticked.
 */
public class AppSelectionActivity extends AppCompatActivity {

    ListView lvApps;
    SharedPreferences sharedPref;
    /**
     * Entry k is the package shown in row k. Only onCreate adds to it, and it must stay unchanged
     * once the adapter is set, or positions stop matching packages.
     */
    final List<String> packageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_app_selection);

        sharedPref = getSharedPreferences(ApplicationConstants.TEXT_NARRATOR_PREFERENCES, Context.MODE_MULTI_PROCESS);
        lvApps = (ListView) findViewById(R.id.lvApps);

        // one row a package, sorted by label
        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(launcherIntent, 0);
        // Repeats are dropped after sorting, so a package with several launcher activities keeps
        // the row of its alphabetically first label. For example, activities labelled 'Mail' and
        // 'Calendar' in one package give a single row, 'Calendar'.
        Collections.sort(launcherActivities, new ResolveInfo.DisplayNameComparator(packageManager));
        List<String> labels = new ArrayList<>();
        for (ResolveInfo resolveInfo : launcherActivities) {
            if (!packageNames.contains(resolveInfo.activityInfo.packageName)) {
                packageNames.add(resolveInfo.activityInfo.packageName);
                labels.add(resolveInfo.loadLabel(packageManager).toString());
            }
        }
        lvApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));

        // An empty saved value splits into a single empty string, which matches no package, so
        // every row starts unticked.
        List<String> selectedApps = Arrays.asList(sharedPref.getString(ApplicationConstants.SELECTED_APPS_FOR_NOTIFICATION, "").split(";"));
        for (int position = 0; position < packageNames.size(); position++) {
            lvApps.setItemChecked(position, selectedApps.contains(packageNames.get(position)));
        }

        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> checkedApps = new ArrayList<>();
                // The string is rebuilt from all rows rather than by toggling the tapped one, so
                // the saved value always equals the current ticks. With no ticks it is empty,
                // which the accessibility service takes as no filter.
                for (int k = 0; k < packageNames.size(); k++) {
                    if (lvApps.isItemChecked(k)) {
                        checkedApps.add(packageNames.get(k));
                    }
                }
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(ApplicationConstants.SELECTED_APPS_FOR_NOTIFICATION, TextUtils.join(";", checkedApps));
                editor.apply();
            }
        });
    }
}
