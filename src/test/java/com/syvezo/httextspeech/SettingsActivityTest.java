/*
 * Robolectric tests for SettingsActivity: saving and restoring the language, speech rate, pitch,
 * theme, web, SMS and notification options, the sample and reset buttons, and menu navigation.
 * startSettingsScreen answers the voice-data check, fires the engine init, and idles the main
 * looper so work posted during startup has run before a test touches widgets. Tests change
 * widgets, idle the looper again, and read the results back through preferences(), which
 * WebActivityTest also uses. ThemeUtils.sTheme is static, so resetTheme restores the default after
 * each test to keep one test's theme out of the next.
 */
package com.syvezo.httextspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.RadioButton;

import com.syvezo.httextspeech.Utils.ThemeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Opens the same preference file the app writes; mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TEXT_NARRATOR_PREFERENCES", 0);
    }

    /** Starts the Settings screen as the app does, with the voice-data check and the engine passing. */
    static SettingsActivity startSettingsScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        shadowOf(activity.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Drains work queued during startup, such as restoring saved values into the widgets,
        // before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void resetTheme() {
        // Static state outlives the activity, so without this reset a red theme from one test
        // would carry into later ones.
        ThemeUtils.sTheme = ThemeUtils.THEME_DEFAULT;
    }

    @Test
    public void changedLanguageRateAndThemeAreSaved() {
        SettingsActivity activity = startSettingsScreen();
        // The spinner's adapter holds locale display names, so the position is looked up by
        // display name.
        activity.spLanguage.setSelection(activity.dataAdapter.getPosition(Locale.FRANCE.getDisplayName()));
        // The saved values pair progress 14 with "1.5" and progress 4 with "0.5".
        // savedSettingsAreRestored checks the same pairs in reverse.
        activity.sbSpeechRate.setProgress(14);
        activity.sbPitchRate.setProgress(4);
        activity.spTheme.setSelection(activity.dataAdapterTheme.getPosition(ThemeUtils.THEME_RED));
        // Lets the listeners' queued saves run before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences preferences = preferences();
        assertEquals("fr", preferences.getString("LANGUAGE", null));
        assertEquals("FR", preferences.getString("COUNTRY", null));
        assertEquals("1.5", preferences.getString("SPEECH_RATE", null));
        assertEquals("0.5", preferences.getString("PITCH", null));
        assertEquals(ThemeUtils.THEME_RED, preferences.getString("THEME_NAME", null));

        // the screen restarts in the new theme, and the Talk screen shows it too
        assertTrue(activity.isFinishing());
        // Changing the theme finishes the screen and starts SettingsActivity again.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A MainActivity created afterwards has the red window background, so the chosen theme
        // reaches newly created screens.
        MainActivity talk = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getResources().getColor(R.color.red_theme_window_background),
                ((ColorDrawable) talk.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void savedSettingsAreRestored() {
        // SMS_SETTINGS holds a radio button's id as a string. The two-entry app list "com.a;com.b"
        // should show as "2" plus the apps-selected text.
        preferences().edit().putString("SPEECH_RATE", "1.5").putString("PITCH", "0.5")
                .putString("LANGUAGE", "de").putString("COUNTRY", "DE")
                .putBoolean("LOAD_IMAGES_WEB", true).putBoolean("LOAD_JS_WEB", false)
                .putBoolean("IGNORE_SYSTEM_NOTIFICATION", false)
                .putString("SMS_SETTINGS", String.valueOf(R.id.rbReadSMS))
                .putString("SELECTED_APPS_FOR_NOTIFICATION", "com.a;com.b").commit();
        SettingsActivity activity = startSettingsScreen();

        assertEquals(14, activity.sbSpeechRate.getProgress());
        assertEquals(4, activity.sbPitchRate.getProgress());
        assertEquals(Locale.GERMANY.getDisplayName(), activity.spLanguage.getSelectedItem());
        assertTrue(activity.ctvLoadImages.isChecked());
        assertFalse(activity.ctvLoadJS.isChecked());
        assertFalse(activity.ctvIgnoreSysNotification.isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbReadSMS)).isChecked());
        assertEquals("2 " + activity.getString(R.string.text_apps_selected), activity.tvSelectedApps.getText().toString());
    }

    @Test
    public void sampleIsSpokenAndResetRestoresDefaults() {
        SettingsActivity activity = startSettingsScreen();
        // The first click speaks the welcome text; the second click on the same button stops the
        // engine.
        activity.btnSpeak.performClick();
        assertEquals(activity.getString(R.string.msg_welcome_text_narrator), shadowOf(activity.mTts).getLastSpokenText());
        activity.btnSpeak.performClick();
        assertTrue(shadowOf(activity.mTts).isStopped());

        // These changes give reset something to undo, and the SMS choice is confirmed as saved
        // before reset runs.
        activity.spLanguage.setSelection(activity.dataAdapter.getPosition(Locale.ITALY.getDisplayName()));
        activity.sbSpeechRate.setProgress(3);
        activity.ctvLoadImages.performClick();
        ((RadioButton) activity.findViewById(R.id.rbReadSMS)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(R.id.rbReadSMS), preferences().getString("SMS_SETTINGS", null));

        // Reset writes English, rate "1.0", the do-not-read SMS option, images off and JavaScript
        // on.
        activity.btnReset.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences preferences = preferences();
        assertEquals("en", preferences.getString("LANGUAGE", null));
        assertEquals("1.0", preferences.getString("SPEECH_RATE", null));
        assertEquals(String.valueOf(R.id.rbDoNotReadSMS), preferences.getString("SMS_SETTINGS", null));
        // Each fallback passed to getBoolean is the opposite of the expected value, so a key that
        // reset never wrote fails the assertion.
        assertFalse(preferences.getBoolean("LOAD_IMAGES_WEB", true));
        assertTrue(preferences.getBoolean("LOAD_JS_WEB", false));
    }

    @Test
    public void notificationReadingNeedsTheAccessibilityService() {
        SettingsActivity activity = startSettingsScreen();
        // With accessibility off, the click leaves the box unchecked and shows a toast asking to
        // enable the service.
        activity.ctvNotificationSettings.performClick();
        assertFalse(activity.ctvNotificationSettings.isChecked());
        assertEquals(activity.getString(R.string.msg_turn_on_accessibility_service), ShadowToast.getTextOfLatestToast());

        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled list is colon-separated, and this service appears second in short form after
        // another entry. The check still finds it once ACCESSIBILITY_ENABLED is 1.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:com.syvezo.httextspeech/.Service.TextNarratorAccessibilityService");
        activity.ctvNotificationSettings.performClick();
        assertTrue(activity.ctvNotificationSettings.isChecked());
        assertTrue(preferences().getBoolean("NOTIFICATION_SETTINGS", false));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        SettingsActivity activity = startSettingsScreen();
        int[] items = {R.id.action_talk, R.id.action_sms, R.id.action_web};
        Class<?>[] screens = {MainActivity.class, SmsListActivity.class, WebActivity.class};
        // Parallel arrays paired by k; each getNextStartedActivity call consumes the launch from
        // the click just made.
        for (int k = 0; k < items.length; k++) {
            shadowOf(activity).clickMenuItem(items[k]);
            assertEquals(screens[k].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
