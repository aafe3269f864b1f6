/*
 * Robolectric tests for TextNarratorAccessibilityService: which notifications it reads aloud, and
 * its static isAccessibilitySettingsOn check. Before each test, three packages are installed in
 * the shadow package manager (two ordinary, one flagged as system) and notification reading is
 * switched on. The service is then created, connected by hand and given a successful engine init.
 * spokenFor sends one notification event and returns only the speech it caused, so a test can
 * change preferences between events and check each result on its own.
 */
package com.syvezo.httextspeech.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextNarratorAccessibilityServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Same preference file name the app's tests use elsewhere; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences preferences = application.getSharedPreferences("TEXT_NARRATOR_PREFERENCES", 0);
    private TextNarratorAccessibilityService service;

    @Before
    public void connectService() {
        install("com.chat", "Chat", 0);
        install("com.mail", "Mail", 0);
        install("com.system", "System", ApplicationInfo.FLAG_SYSTEM);
        preferences.edit().putBoolean("NOTIFICATION_SETTINGS", true).commit();
        service = Robolectric.buildService(TextNarratorAccessibilityService.class).create().get();
        // buildService does not bind the service as an accessibility service, so
        // onServiceConnected is called directly before mTts is read.
        service.onServiceConnected();
        shadowOf(service.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // The label is what the service speaks before the text, as in "Chat. New message".
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
    }

    private List<String> spokenFor(String packageName) {
        // The shadow's spoken list keeps growing across events. Slicing from the earlier size
        // isolates this event's output.
        int before = shadowOf(service.mTts).getSpokenTextList().size();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        event.getText().add("New message");
        service.onAccessibilityEvent(event);
        List<String> spoken = shadowOf(service.mTts).getSpokenTextList();
        return spoken.subList(before, spoken.size());
    }

    @Test
    public void chosenAppsNotificationIsSpoken() {
        // Apps are stored as one semicolon-separated string. com.chat is listed, so its label and
        // text are spoken.
        preferences.edit().putString("SELECTED_APPS_FOR_NOTIFICATION", "com.mail;com.chat").commit();
        assertEquals(Collections.singletonList("Chat. New message"), spokenFor("com.chat"));
    }

    @Test
    public void settingsDecideWhatIsSpoken() {
        // IGNORE_SYSTEM_NOTIFICATION has not been written yet, and the system-flagged package
        // still yields no speech.
        assertTrue(spokenFor("com.system").isEmpty());
        preferences.edit().putBoolean("IGNORE_SYSTEM_NOTIFICATION", false).commit();
        assertEquals(Collections.singletonList("System. New message"), spokenFor("com.system"));

        // Until now no app list was saved and every non-ignored package was spoken. Once com.mail
        // is the only entry, com.chat is left out.
        preferences.edit().putString("SELECTED_APPS_FOR_NOTIFICATION", "com.mail").commit();
        assertTrue(spokenFor("com.chat").isEmpty());

        // The master switch silences even a listed package.
        preferences.edit().putBoolean("NOTIFICATION_SETTINGS", false).commit();
        assertTrue(spokenFor("com.mail").isEmpty());
    }

    @Test
    public void accessibilitySettingsOnOnlyWithThisServiceEnabled() {
        String thisService = "com.syvezo.httextspeech/com.syvezo.httextspeech.Service.TextNarratorAccessibilityService";
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, thisService);
        // Listing this service is not enough on its own; ACCESSIBILITY_ENABLED must also be 1.
        // After that, a list naming only another service gives false again.
        assertFalse(TextNarratorAccessibilityService.isAccessibilitySettingsOn(application));

        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(TextNarratorAccessibilityService.isAccessibilitySettingsOn(application));
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Reader");
        assertFalse(TextNarratorAccessibilityService.isAccessibilitySettingsOn(application));
    }
}
