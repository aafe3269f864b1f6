/*
 * Turns notification-state events into one spoken string and queues it on an engine that
 * onServiceConnected creates and onDestroy shuts down. onAccessibilityEvent re-reads the shared
 * preferences on every event, so choices saved by the app picker apply to the next notification.
 * The static isAccessibilitySettingsOn reads the system's secure settings, so a caller can check
 * whether this service is active without binding to it.
 */
package com.syvezo.httextspeech.Service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.syvezo.httextspeech.Helpers.CommonHelper;
import com.syvezo.httextspeech.Utils.ApplicationConstants;

import java.util.Arrays;

/**
 * Reads notifications aloud, the app's name and then the notification's text, while
 * NOTIFICATION_SETTINGS is on. System apps are skipped while IGNORE_SYSTEM_NOTIFICATION is on, and
 * when apps were chosen in the app picker, only theirs are read.
 */
public class TextNarratorAccessibilityService extends AccessibilityService {

    TextToSpeech mTts;

    /**
     * True when accessibility is on and this service is among the enabled accessibility services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices == null) {
            return false;
        }
        ComponentName thisService = new ComponentName(context, TextNarratorAccessibilityService.class);
        // The setting holds flattened component names joined by ':'. Comparing unflattened
        // ComponentName objects accepts both the short '.Class' form and the full class name.
        for (String service : enabledServices.split(":")) {
            if (thisService.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Pitch, rate and language are read only here, when the engine starts, so changes
                // to them apply after the service connects again.
                if (status != TextToSpeech.ERROR) {
                    CommonHelper.applySpeechSettings(mTts, getPreferences());
                }
            }
        });
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(ApplicationConstants.TEXT_NARRATOR_PREFERENCES, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        SharedPreferences sharedPref = getPreferences();
        // Any other event type, an engine not yet created, or narration switched off ends here.
        // The switch counts as off when it was never saved.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || mTts == null
                || !sharedPref.getBoolean(ApplicationConstants.NOTIFICATION_SETTINGS, false)) {
            return;
        }

        // A null package name becomes the text "null", which is then filtered and looked up like
        // any other name.
        String packageName = String.valueOf(event.getPackageName());
        String selectedApps = sharedPref.getString(ApplicationConstants.SELECTED_APPS_FOR_NOTIFICATION, "");
        // A blank list means no app was picked, so every app passes. Otherwise the package must
        // equal an entry exactly: 'com.alpha;com.gamma' lets com.gamma through but not com.gam.
        if (!selectedApps.trim().isEmpty() && !Arrays.asList(selectedApps.split(";")).contains(packageName)) {
            return;
        }

        // An app that the package manager does not know counts as no system app, named by its
        // package.
        CharSequence appLabel = packageName;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && sharedPref.getBoolean(ApplicationConstants.IGNORE_SYSTEM_NOTIFICATION, true)) {
                return;
            }
            appLabel = packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // keep the package name
        }

        // The event's text parts follow the label, joined by spaces: label 'Mail' with parts 'Ann'
        // and 'Hi' gives 'Mail. Ann Hi'.
        String toSpeak = appLabel + ". " + TextUtils.join(" ", event.getText());
        // QUEUE_ADD puts a new notification behind one still being read instead of cutting it off.
        // Long text goes out as pieces of at most 3000 characters.
        CommonHelper.speakPieces(mTts, CommonHelper.breakLines(toSpeak, 3000), TextToSpeech.QUEUE_ADD, "messageID");
    }

    @Override
    public void onInterrupt() {
        if (mTts != null) {
            // Drops the current and queued speech but keeps the engine for later events.
            mTts.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (mTts != null) {
            mTts.stop();
            // Once mTts is cleared, an event that still arrives returns at the null check.
            mTts.shutdown();
            mTts = null;
        }
        super.onDestroy();
    }
}
