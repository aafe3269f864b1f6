/*
 * Public string constants shared across the app so that every caller uses the same spelling for a
 * setting name or key instead of repeating literals; all but one have a value identical to the
 * constant's own name.
 */
package com.syvezo.httextspeech.Utils;

/**
 * Only static constants are declared here, so the class is referenced by name and never needs an
 * instance.
 */
public class ApplicationConstants {
    public static final String NOTIFICATION_SETTINGS = "NOTIFICATION_SETTINGS";
    public static final String TEXT_NARRATOR_PREFERENCES = "TEXT_NARRATOR_PREFERENCES";
    public static final String SMS_SETTINGS = "SMS_SETTINGS";
    public static final String SMS_SETTINGS_VALUE = "SMS_SETTINGS_VALUE";
    public static final String SMS_SENDER_NAME = "SMS_SENDER_NAME";
    public static final String SMS_SENDER_NUMBER = "SMS_SENDER_NUMBER";
    public static final String SMS_MESSAGE = "SMS_MESSAGE";
    public static final String COUNTRY = "COUNTRY";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String PITCH = "PITCH";
    public static final String SPEECH_RATE = "SPEECH_RATE";
    public static final String SELECTED_APPS_FOR_NOTIFICATION = "SELECTED_APPS_FOR_NOTIFICATION";
    public static final String IGNORE_SYSTEM_NOTIFICATION = "IGNORE_SYSTEM_NOTIFICATION";
    /**
     * Unlike its neighbours, this value does not repeat the constant name, so it cannot be rebuilt
     * from the name when changing or searching for it.
     */
    public static final String SONY_XPERIA_Z1_DEVICE_ID = "380AED841844EF2C";
    public static final String LOAD_IMAGES_WEB = "LOAD_IMAGES_WEB";
    public static final String LOAD_JS_WEB = "LOAD_JS_WEB";
    public static final String THEME_NAME = "THEME_NAME";
}
