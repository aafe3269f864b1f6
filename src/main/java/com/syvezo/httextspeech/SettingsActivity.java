/*
 * Builds a settings screen for a text-to-speech app and saves every choice at once to the
 * "TEXT_NARRATOR_PREFERENCES" shared preferences. onCreate applies the theme, opens the
 * preferences and asks the system whether speech data is installed. onActivityResult gets the
 * answer. If the check passes, it creates the TextToSpeech engine first and then wires the
 * controls, because the language spinner's listener calls the engine directly. If the check fails,
 * it starts the data installer and the controls are never wired. The speak button plays a sample
 * sentence or stops it, using the isStart flag, and the engine's completion callbacks set that
 * flag back. onDestroy releases the engine.
 */
package com.syvezo.httextspeech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvezo.httextspeech.Service.TextNarratorAccessibilityService;
import com.syvezo.httextspeech.Utils.SupportedLocale;
import com.syvezo.httextspeech.Utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity holds the views, the engine and the preferences as fields, so the anonymous
 * listeners created in initializeControls can share them.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code for the speech data check; onActivityResult acts only on a result with this
     * code.
     */
    private final int CHECK_CODE = 2;
    /**
     * Defaults are strings because pitch and rate are stored as strings; "1" parses to 1.0f, which
     * maps to seek bar progress 9.
     */
    private final String DEFAULT_PITCH = "1";
    private final String DEFAULT_SPEECH_RATE = "1";

    /**
     * Updated by the seek bar listeners as (progress + 1) / 10, and applied to the engine by
     * speakOut before each sample.
     */
    double pitch = 0.0;
    double speechRate = 0.0;
    SeekBar sbSpeechRate, sbPitchRate;
    ImageView btnSpeak, btnReset;
    Spinner spLanguage, spTheme;
    LinearLayout llSelectedApps;
    CheckedTextView ctvNotificationSettings;
    CheckedTextView ctvIgnoreSysNotification;
    CheckedTextView ctvLoadImages;
    CheckedTextView ctvLoadJS;
    RadioGroup radioSmsSetting;
    /**
     * Created in initializeTTS before initializeControls runs, so the listeners that call it find
     * it assigned; onDestroy sets it to null again.
     */
    TextToSpeech mTts;
    /**
     * True means the next tap on the speak button plays the sample; false means a tap stops
     * playback. speakOut flips it, and the engine's completion callbacks set it back to true.
     */
    boolean isStart;

    /**
     * Supplies the language spinner and is also searched by display name to find positions, both
     * when restoring the saved locale and when resetting to US.
     */
    ArrayAdapter<String> dataAdapter;
    ArrayAdapter<String> dataAdapterTheme;
    /**
     * Opened in onCreate; every listener below writes its own key here as soon as the user changes
     * a control.
     */
    SharedPreferences sharedPref;

    TextView tvSelectedApps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set after super.onCreate and before setContentView, so the inflated layout
        // uses the chosen theme.
        super.onCreate(savedInstanceState);

        //Load the theme name before creating activity
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_settings);

        // MODE_MULTI_PROCESS asks the system to reload the file when it is fetched, so values
        // written by another process of the app can be seen here.
        sharedPref = this.getSharedPreferences("TEXT_NARRATOR_PREFERENCES", Context.MODE_MULTI_PROCESS);
        // Starts in the "ready to play" state, so the first tap on the speak button speaks.
        isStart = true;

        //Fire intent to check TTS.
        checkTTS();
    }

    /**
     * Runs only from onActivityResult after a passed speech data check and after initializeTTS. It
     * binds the views, loads the saved values into them, and attaches listeners that save each
     * change straight away.
     */
    private void initializeControls() {
        sbSpeechRate = (SeekBar) findViewById(R.id.sbSpeechRate);
        sbPitchRate = (SeekBar) findViewById(R.id.sbPitchRate);
        btnSpeak = (ImageView) findViewById(R.id.btnSpeak);
        btnReset = (ImageView) findViewById(R.id.btnReset);
        spLanguage = (Spinner) findViewById(R.id.spLanguage);
        ctvNotificationSettings = (CheckedTextView) findViewById(R.id.ctvNotificationSettings);
        ctvIgnoreSysNotification = (CheckedTextView) findViewById(R.id.ctvIgnoreSysNotification);
        ctvLoadImages = (CheckedTextView) findViewById(R.id.ctvLoadImages);
        ctvLoadJS = (CheckedTextView) findViewById(R.id.ctvLoadJS);
        radioSmsSetting = (RadioGroup) findViewById(R.id.radioSmsSetting);
        llSelectedApps = (LinearLayout) findViewById(R.id.llSelectedApps);
        tvSelectedApps = (TextView) findViewById(R.id.tvSelectedApps);
        spTheme = (Spinner) findViewById(R.id.spTheme);

        // Each missing key falls back to a default: US English, pitch and rate "1", and theme
        // "Default".
        String languageValue = sharedPref.getString("LANGUAGE", Locale.US.getLanguage());
        String countryValue = sharedPref.getString("COUNTRY", Locale.US.getCountry());
        String pitchValue = sharedPref.getString("PITCH", DEFAULT_PITCH);
        String speechRateValue = sharedPref.getString("SPEECH_RATE", DEFAULT_SPEECH_RATE);
        String selectedTheme = sharedPref.getString("THEME_NAME", "Default");

        // Inverse of the listener formula (progress + 1) / 10. For example, stored "1.0" gives 1.0
        // × 10 = 10, minus 1 = progress 9; stored "0.5" gives 5 − 1 = 4.
        int speechRateProgress = (int) (Float.parseFloat(speechRateValue) * 10) - 1;
        int pitchProgress = (int) (Float.parseFloat(pitchValue) * 10) - 1;

        // The seek bar listeners are attached further down, so this restore does not save anything
        // or update the pitch and speechRate fields.
        sbSpeechRate.setProgress(speechRateProgress);
        sbPitchRate.setProgress(pitchProgress);

        // The order here is the order shown in the spinner. Entries are the locales' display names
        // in the device language, and the language listener matches the selection by comparing
        // these same strings.
        List<String> list = new ArrayList<>();
        list.add(Locale.US.getDisplayName());
        list.add(Locale.UK.getDisplayName());
        list.add(Locale.CANADA.getDisplayName());
        list.add(SupportedLocale.ENGLISH_INDIA.getDisplayName());
        list.add(SupportedLocale.ENGLISH_AUSTRALIA.getDisplayName());
        list.add(SupportedLocale.ENGLISH_NEWZEALAND.getDisplayName());
        list.add(SupportedLocale.ENGLISH_SINGAPORE.getDisplayName());
        list.add(SupportedLocale.HINDI_INDIA.getDisplayName());
        list.add(Locale.CHINA.getDisplayName());
        list.add(Locale.TAIWAN.getDisplayName());
        list.add(Locale.FRANCE.getDisplayName());
        list.add(Locale.GERMANY.getDisplayName());
        list.add(Locale.ITALY.getDisplayName());
        list.add(Locale.JAPAN.getDisplayName());
        list.add(Locale.KOREA.getDisplayName());
        list.add(SupportedLocale.DUTCH_BELGIUM.getDisplayName());
        list.add(SupportedLocale.DUTCH_NETHERLANDS.getDisplayName());
        list.add(SupportedLocale.RUSSIAN.getDisplayName());
        list.add(SupportedLocale.SPANISH.getDisplayName());
        list.add(SupportedLocale.DANISH.getDisplayName());
        list.add(SupportedLocale.INDONESIAN.getDisplayName());

        list.add(SupportedLocale.POLISH.getDisplayName());
        list.add(SupportedLocale.PORTUGUESE_PORTUGAL.getDisplayName());
        list.add(SupportedLocale.SERBIAN.getDisplayName());
        list.add(SupportedLocale.SWEDISH.getDisplayName());
        list.add(SupportedLocale.THAI.getDisplayName());

        list.add(SupportedLocale.CATALAN_SPAIN.getDisplayName());
        list.add(SupportedLocale.CZECH.getDisplayName());
        list.add(SupportedLocale.SPANISH_US.getDisplayName());
        list.add(SupportedLocale.FINNISH.getDisplayName());
        list.add(SupportedLocale.CROATIAN.getDisplayName());

        list.add(SupportedLocale.PORTUGUESE_BRAZIL.getDisplayName());
        list.add(SupportedLocale.SLOVAK.getDisplayName());
        list.add(SupportedLocale.TURKISH.getDisplayName());

        // The same spinner_item layout is used for the closed spinner and for its drop-down rows.
        dataAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spLanguage.setAdapter(dataAdapter);

        // Theme names come from ThemeUtils and are saved and restored as plain strings.
        dataAdapterTheme = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, ThemeUtils.getThemeList());
        dataAdapterTheme.setDropDownViewResource(R.layout.spinner_item);
        spTheme.setAdapter(dataAdapterTheme);

        // Rebuilds the saved locale from its language and country codes and selects it by display
        // name. For example, "en" plus "US" gives the display name that Locale.US added first.
        Locale locale = new Locale(languageValue, countryValue);
        spLanguage.setSelection(dataAdapter.getPosition(locale.getDisplayName()));

        // Turns the chosen display name back into a Locale, sets it on the engine, and saves its
        // language and country codes as a pair.
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The branches are checked in order and the first display name that matches wins;
                // a name that matches none of them falls through to the US default below.
                String selLang = (String) spLanguage.getSelectedItem();
                SharedPreferences.Editor editor = sharedPref.edit();
                if (selLang.equals(SupportedLocale.ENGLISH_INDIA.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ENGLISH_INDIA);
                    editor.putString("LANGUAGE", SupportedLocale.ENGLISH_INDIA.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ENGLISH_INDIA.getCountry());
                } else if (selLang.equals(SupportedLocale.HINDI_INDIA.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.HINDI_INDIA);
                    editor.putString("LANGUAGE", SupportedLocale.HINDI_INDIA.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.HINDI_INDIA.getCountry());
                } else if (selLang.equals(Locale.US.getDisplayName())) {
                    mTts.setLanguage(Locale.US);
                    editor.putString("LANGUAGE", Locale.US.getLanguage());
                    editor.putString("COUNTRY", Locale.US.getCountry());
                } else if (selLang.equals(Locale.UK.getDisplayName())) {
                    mTts.setLanguage(Locale.UK);
                    editor.putString("LANGUAGE", Locale.UK.getLanguage());
                    editor.putString("COUNTRY", Locale.UK.getCountry());
                } else if (selLang.equals(Locale.CANADA.getDisplayName())) {
                    mTts.setLanguage(Locale.CANADA);
                    editor.putString("LANGUAGE", Locale.CANADA.getLanguage());
                    editor.putString("COUNTRY", Locale.CANADA.getCountry());
                } else if (selLang.equals(SupportedLocale.ENGLISH_AUSTRALIA.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ENGLISH_AUSTRALIA);
                    editor.putString("LANGUAGE", SupportedLocale.ENGLISH_AUSTRALIA.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ENGLISH_AUSTRALIA.getCountry());
                } else if (selLang.equals(SupportedLocale.ENGLISH_NEWZEALAND.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ENGLISH_NEWZEALAND);
                    editor.putString("LANGUAGE", SupportedLocale.ENGLISH_NEWZEALAND.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ENGLISH_NEWZEALAND.getCountry());
                } else if (selLang.equals(SupportedLocale.ENGLISH_SINGAPORE.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ENGLISH_SINGAPORE);
                    editor.putString("LANGUAGE", SupportedLocale.ENGLISH_SINGAPORE.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ENGLISH_SINGAPORE.getCountry());
                } else if (selLang.equals(Locale.CHINA.getDisplayName())) {
                    mTts.setLanguage(Locale.CHINA);
                    editor.putString("LANGUAGE", Locale.CHINA.getLanguage());
                    editor.putString("COUNTRY", Locale.CHINA.getCountry());
                } else if (selLang.equals(Locale.FRANCE.getDisplayName())) {
                    mTts.setLanguage(Locale.FRANCE);
                    editor.putString("LANGUAGE", Locale.FRANCE.getLanguage());
                    editor.putString("COUNTRY", Locale.FRANCE.getCountry());
                } else if (selLang.equals(Locale.ITALY.getDisplayName())) {
                    mTts.setLanguage(Locale.ITALY);
                    editor.putString("LANGUAGE", Locale.ITALY.getLanguage());
                    editor.putString("COUNTRY", Locale.ITALY.getCountry());
                } else if (selLang.equals(Locale.JAPAN.getDisplayName())) {
                    mTts.setLanguage(Locale.JAPAN);
                    editor.putString("LANGUAGE", Locale.JAPAN.getLanguage());
                    editor.putString("COUNTRY", Locale.JAPAN.getCountry());
                } else if (selLang.equals(Locale.GERMANY.getDisplayName())) {
                    mTts.setLanguage(Locale.GERMANY);
                    editor.putString("LANGUAGE", Locale.GERMANY.getLanguage());
                    editor.putString("COUNTRY", Locale.GERMANY.getCountry());
                } else if (selLang.equals(Locale.KOREA.getDisplayName())) {
                    mTts.setLanguage(Locale.KOREA);
                    editor.putString("LANGUAGE", Locale.KOREA.getLanguage());
                    editor.putString("COUNTRY", Locale.KOREA.getCountry());
                } else if (selLang.equals(Locale.TAIWAN.getDisplayName())) {
                    mTts.setLanguage(Locale.TAIWAN);
                    editor.putString("LANGUAGE", Locale.TAIWAN.getLanguage());
                    editor.putString("COUNTRY", Locale.TAIWAN.getCountry());
                } else if (selLang.equals(SupportedLocale.DUTCH_BELGIUM.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.DUTCH_BELGIUM);
                    editor.putString("LANGUAGE", SupportedLocale.DUTCH_BELGIUM.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.DUTCH_BELGIUM.getCountry());
                } else if (selLang.equals(SupportedLocale.DUTCH_NETHERLANDS.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.DUTCH_NETHERLANDS);
                    editor.putString("LANGUAGE", SupportedLocale.DUTCH_NETHERLANDS.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.DUTCH_NETHERLANDS.getCountry());
                } else if (selLang.equals(SupportedLocale.POLISH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.POLISH);
                    editor.putString("LANGUAGE", SupportedLocale.POLISH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.POLISH.getCountry());
                } else if (selLang.equals(SupportedLocale.RUSSIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.RUSSIAN);
                    editor.putString("LANGUAGE", SupportedLocale.RUSSIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.RUSSIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.SPANISH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.SPANISH);
                    editor.putString("LANGUAGE", SupportedLocale.SPANISH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.SPANISH.getCountry());
                } else if (selLang.equals(SupportedLocale.BULGARIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.BULGARIAN);
                    editor.putString("LANGUAGE", SupportedLocale.BULGARIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.BULGARIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.DANISH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.DANISH);
                    editor.putString("LANGUAGE", SupportedLocale.DANISH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.DANISH.getCountry());
                } else if (selLang.equals(SupportedLocale.GREEK.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.GREEK);
                    editor.putString("LANGUAGE", SupportedLocale.GREEK.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.GREEK.getCountry());
                } else if (selLang.equals(SupportedLocale.HEBREW.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.HEBREW);
                    editor.putString("LANGUAGE", SupportedLocale.HEBREW.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.HEBREW.getCountry());
                } else if (selLang.equals(SupportedLocale.HUNGARIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.HUNGARIAN);
                    editor.putString("LANGUAGE", SupportedLocale.HUNGARIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.HUNGARIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.INDONESIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.INDONESIAN);
                    editor.putString("LANGUAGE", SupportedLocale.INDONESIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.INDONESIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.LATVIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.LATVIAN);
                    editor.putString("LANGUAGE", SupportedLocale.LATVIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.LATVIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.PORTUGUESE_PORTUGAL.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.PORTUGUESE_PORTUGAL);
                    editor.putString("LANGUAGE", SupportedLocale.PORTUGUESE_PORTUGAL.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.PORTUGUESE_PORTUGAL.getCountry());
                } else if (selLang.equals(SupportedLocale.ROMANIAN_ROMANIA.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ROMANIAN_ROMANIA);
                    editor.putString("LANGUAGE", SupportedLocale.ROMANIAN_ROMANIA.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ROMANIAN_ROMANIA.getCountry());
                } else if (selLang.equals(SupportedLocale.SERBIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.SERBIAN);
                    editor.putString("LANGUAGE", SupportedLocale.SERBIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.SERBIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.SWEDISH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.SWEDISH);
                    editor.putString("LANGUAGE", SupportedLocale.SWEDISH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.SWEDISH.getCountry());
                } else if (selLang.equals(SupportedLocale.TAGALOG.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.TAGALOG);
                    editor.putString("LANGUAGE", SupportedLocale.TAGALOG.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.TAGALOG.getCountry());
                } else if (selLang.equals(SupportedLocale.THAI.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.THAI);
                    editor.putString("LANGUAGE", SupportedLocale.THAI.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.THAI.getCountry());
                } else if (selLang.equals(SupportedLocale.VIETNAMESE.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.VIETNAMESE);
                    editor.putString("LANGUAGE", SupportedLocale.VIETNAMESE.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.VIETNAMESE.getCountry());
                } else if (selLang.equals(SupportedLocale.CATALAN_SPAIN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.CATALAN_SPAIN);
                    editor.putString("LANGUAGE", SupportedLocale.CATALAN_SPAIN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.CATALAN_SPAIN.getCountry());
                } else if (selLang.equals(SupportedLocale.CZECH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.CZECH);
                    editor.putString("LANGUAGE", SupportedLocale.CZECH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.CZECH.getCountry());
                } else if (selLang.equals(SupportedLocale.SPANISH_US.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.SPANISH_US);
                    editor.putString("LANGUAGE", SupportedLocale.SPANISH_US.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.SPANISH_US.getCountry());
                } else if (selLang.equals(SupportedLocale.FINNISH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.FINNISH);
                    editor.putString("LANGUAGE", SupportedLocale.FINNISH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.FINNISH.getCountry());
                } else if (selLang.equals(SupportedLocale.CROATIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.CROATIAN);
                    editor.putString("LANGUAGE", SupportedLocale.CROATIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.CROATIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.LITHUANIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.LITHUANIAN);
                    editor.putString("LANGUAGE", SupportedLocale.LITHUANIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.LITHUANIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.NORWEGIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.VIETNAMESE);
                    editor.putString("LANGUAGE", SupportedLocale.NORWEGIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.NORWEGIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.PORTUGUESE_BRAZIL.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.PORTUGUESE_BRAZIL);
                    editor.putString("LANGUAGE", SupportedLocale.PORTUGUESE_BRAZIL.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.PORTUGUESE_BRAZIL.getCountry());
                } else if (selLang.equals(SupportedLocale.SLOVAK.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.SLOVAK);
                    editor.putString("LANGUAGE", SupportedLocale.SLOVAK.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.SLOVAK.getCountry());
                } else if (selLang.equals(SupportedLocale.SLOVENIAN.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.SLOVENIAN);
                    editor.putString("LANGUAGE", SupportedLocale.SLOVENIAN.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.SLOVENIAN.getCountry());
                } else if (selLang.equals(SupportedLocale.TURKISH.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.TURKISH);
                    editor.putString("LANGUAGE", SupportedLocale.TURKISH.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.TURKISH.getCountry());
                } else if (selLang.equals(SupportedLocale.ARABIC_EGYPT.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ARABIC_EGYPT);
                    editor.putString("LANGUAGE", SupportedLocale.ARABIC_EGYPT.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ARABIC_EGYPT.getCountry());
                } else if (selLang.equals(SupportedLocale.ARABIC_ISRAEL.getDisplayName())) {
                    mTts.setLanguage(SupportedLocale.ARABIC_ISRAEL);
                    editor.putString("LANGUAGE", SupportedLocale.ARABIC_ISRAEL.getLanguage());
                    editor.putString("COUNTRY", SupportedLocale.ARABIC_ISRAEL.getCountry());
                } else {
                    mTts.setLanguage(Locale.US);
                    editor.putString("LANGUAGE", Locale.US.getLanguage());
                    editor.putString("COUNTRY", Locale.US.getCountry());
                }

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Saves each progress change as the speech rate. The same formula gives progress 0 → 0.1
        // and progress 9 → 1.0, stored with String.valueOf as "1.0".
        sbSpeechRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The +1 keeps the lowest setting at 0.1 rather than 0. It also matches the −1
                // used when restoring the seek bar above.
                speechRate = (double) (progress + 1) / 10;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("SPEECH_RATE", String.valueOf(speechRate));
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mapping as the speech rate: progress 9 gives pitch 1.0, saved under "PITCH".
        sbPitchRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pitch = (double) (progress + 1) / 10;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("PITCH", String.valueOf(pitch));
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping the icon either starts or stops the sample sentence, depending on isStart.
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakOut();
            }
        });

        // Restores the defaults. Seek bars, language and SMS choice are saved by their own
        // listeners when their values change. The CheckedTextViews have no change listener, so
        // their values are saved here directly.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Progress 9 maps to (9 + 1) / 10 = 1.0, the same value as DEFAULT_PITCH and
                // DEFAULT_SPEECH_RATE.
                sbPitchRate.setProgress(9);
                sbSpeechRate.setProgress(9);
                // Changing the selection triggers the language listener, which sets US English on
                // the engine and saves it.
                spLanguage.setSelection(dataAdapter.getPosition(Locale.US.getDisplayName()));
                // If the checked button changes, the radio group's listener saves the do-not-read
                // choice.
                radioSmsSetting.check(R.id.rbDoNotReadSMS);
                ctvNotificationSettings.setChecked(false);

                //Save the value in the shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("NOTIFICATION_SETTINGS", ctvNotificationSettings.isChecked());

                ctvIgnoreSysNotification.setChecked(true);
                editor.putBoolean("IGNORE_SYSTEM_NOTIFICATION", ctvIgnoreSysNotification.isChecked());

                ctvLoadImages.setChecked(false);
                editor.putBoolean("LOAD_IMAGES_WEB", ctvLoadImages.isChecked());

                ctvLoadJS.setChecked(true);
                editor.putBoolean("LOAD_JS_WEB", ctvLoadJS.isChecked());
                editor.apply();

            }
        });

        //Populate checkedtextview from shared preference
        if (
                sharedPref.getBoolean("NOTIFICATION_SETTINGS", false) &&
                        !TextNarratorAccessibilityService.isAccessibilitySettingsOn(this)
                ) {
            // A saved "on" is shown unchecked while the accessibility service is off, and a toast
            // tells the user to enable it. The saved value itself is left as it is here.
            ctvNotificationSettings.setChecked(false);
            Toast.makeText(getApplicationContext(), R.string.msg_turn_on_accessibility_service, Toast.LENGTH_LONG).show();
        } else {
            ctvNotificationSettings.setChecked(sharedPref.getBoolean("NOTIFICATION_SETTINGS", false));
        }

        // Turning the option off always works. Turning it on works only while the accessibility
        // service is enabled; otherwise it stays off and the toast is shown. The resulting state
        // is saved in every case.
        ctvNotificationSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctvNotificationSettings.isChecked()) {
                    ctvNotificationSettings.setChecked(false);
                } else if (TextNarratorAccessibilityService.isAccessibilitySettingsOn(SettingsActivity.this)) {
                    ctvNotificationSettings.setChecked(true);
                } else {
                    ctvNotificationSettings.setChecked(false);
                    Toast.makeText(getApplicationContext(), R.string.msg_turn_on_accessibility_service, Toast.LENGTH_LONG).show();
                }

                //Save the value in the shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("NOTIFICATION_SETTINGS", ctvNotificationSettings.isChecked());
                editor.apply();
            }
        });

        //Populate checkedtextview from shared preference
        ctvIgnoreSysNotification.setChecked(sharedPref.getBoolean("IGNORE_SYSTEM_NOTIFICATION", true));
        // A CheckedTextView does not toggle itself on click, so the click handler inverts the
        // state and then saves it.
        ctvIgnoreSysNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctvIgnoreSysNotification.isChecked()) {
                    ctvIgnoreSysNotification.setChecked(false);
                } else {
                    ctvIgnoreSysNotification.setChecked(true);
                }

                //Save the value in the shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("IGNORE_SYSTEM_NOTIFICATION", ctvIgnoreSysNotification.isChecked());
                editor.apply();
            }
        });

        //Populate checkedtextview from shared preference
        ctvLoadImages.setChecked(sharedPref.getBoolean("LOAD_IMAGES_WEB", false));
        // Same toggle-and-save pattern, stored under "LOAD_IMAGES_WEB" with a default of false.
        ctvLoadImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctvLoadImages.isChecked()) {
                    ctvLoadImages.setChecked(false);
                } else {
                    ctvLoadImages.setChecked(true);
                }

                //Save the value in the shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("LOAD_IMAGES_WEB", ctvLoadImages.isChecked());
                editor.apply();
            }
        });

        //Populate checkedtextview from shared preference
        ctvLoadJS.setChecked(sharedPref.getBoolean("LOAD_JS_WEB", true));
        // Same toggle-and-save pattern, stored under "LOAD_JS_WEB" with a default of true.
        ctvLoadJS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctvLoadJS.isChecked()) {
                    ctvLoadJS.setChecked(false);
                } else {
                    ctvLoadJS.setChecked(true);
                }

                //Save the value in the shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("LOAD_JS_WEB", ctvLoadJS.isChecked());
                editor.apply();
            }
        });


        // The SMS choice is stored as the checked button's resource ID written as a string, with
        // the do-not-read button as the default.
        String checkedId = sharedPref.getString("SMS_SETTINGS", String.valueOf(R.id.rbDoNotReadSMS));
        // If the stored ID matches no button in this group, nothing is checked here and the
        // layout's own checked state remains.
        if (radioSmsSetting.findViewById(Integer.parseInt(checkedId)) != null) {
            ((RadioButton) radioSmsSetting.findViewById(Integer.parseInt(checkedId))).setChecked(true);
        }

        // Saves both the button ID, used to restore the selection, and the button's label text
        // under "SMS_SETTINGS_VALUE".
        radioSmsSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                // Saves only when the button reported by the event is actually checked.
                if (checkedRadioButton.isChecked()) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("SMS_SETTINGS", String.valueOf(checkedId));
                    editor.putString("SMS_SETTINGS_VALUE", checkedRadioButton.getText().toString());
                    editor.apply();
                }
            }

        });

        // Opens the screen where apps are chosen for notification reading.
        llSelectedApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AppSelectionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.activity_in, R.animator.activity_out);
            }
        });


        // The selected apps are stored as one semicolon-separated string, and the count shown is
        // the number of pieces. For example, "a;b;c" gives 3, and "a;b;" gives 2 because split
        // drops trailing empty strings. A missing or blank value gives 0.
        String appsSelectedForNotification = sharedPref.getString("SELECTED_APPS_FOR_NOTIFICATION", "");
        int selectedAppsCount = 0;
        if (appsSelectedForNotification != null && !appsSelectedForNotification.trim().isEmpty()) {
            selectedAppsCount = appsSelectedForNotification.split(";").length;
        }
        tvSelectedApps.setText(String.valueOf(selectedAppsCount) + " " + getString(R.string.text_apps_selected));


        // Restores the saved theme by its name, which works because the adapter holds the same
        // theme name strings.
        spTheme.setSelection(dataAdapterTheme.getPosition(selectedTheme));
        // Saves the chosen theme name and then hands it to ThemeUtils.changeToTheme for this
        // activity.
        spTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selTheme = (String) spTheme.getSelectedItem();
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("THEME_NAME", selTheme);
                editor.apply();

                ThemeUtils.changeToTheme(SettingsActivity.this, selTheme);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fire an intent to check whether the speech synthesis data is installed
     */
    private void checkTTS() {
        // The system answers this request through onActivityResult with CHECK_CODE; nothing else
        // in the screen is set up until then.
        Intent check = new Intent();
        check.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(check, CHECK_CODE);
    }

    /**
     * Handle the result for our intent
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //everything is ok so we're good to go
                initializeTTS();
                initializeControls();
            } else {
                //no data, so we need to install it
                Intent install = new Intent();
                install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                // On this path the controls are never bound and mTts stays null for this activity
                // instance.
                startActivity(install);
            }
        }
    }

    private void initializeTTS() {
        // Uses the application context. onInit runs later, once the engine is ready, and only then
        // are the saved settings applied.
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On ERROR, none of the saved settings are applied and no completion callback is
                // registered, so the speak button will not switch back to play on its own.
                if (status != TextToSpeech.ERROR) {

                    String languageValue = sharedPref.getString("LANGUAGE", Locale.US.getLanguage());
                    String countryValue = sharedPref.getString("COUNTRY", Locale.US.getCountry());
                    String pitch = sharedPref.getString("PITCH", DEFAULT_PITCH);
                    String speechRate = sharedPref.getString("SPEECH_RATE", DEFAULT_SPEECH_RATE);

                    //Set preferences
                    mTts.setPitch(Float.parseFloat(pitch));
                    mTts.setSpeechRate(Float.parseFloat(speechRate));

                    Locale locale = new Locale(languageValue, countryValue);
                    mTts.setLanguage(locale);

                    // Reset the play button when an utterance has finished speaking
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // Engine callbacks do not arrive on the UI thread, so the icon
                                // change is posted with runOnUiThread.
                                isStart = true;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        btnSpeak.setImageResource(R.drawable.ic_play);
                                    }
                                });

                            }

                            @Override
                            public void onError(String utteranceId) {

                            }
                        });
                    } else {
                        // This callback fires only for utterances that carry an utterance ID,
                        // which is why speakOut always passes "messageID".
                        mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                            @Override
                            public void onUtteranceCompleted(String utteranceId) {
                                isStart = true;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        btnSpeak.setImageResource(R.drawable.ic_play);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Plays or stops the welcome sentence depending on isStart, and switches the button icon
     * between stop and play to match.
     */
    private void speakOut() {
        if (isStart) {
            isStart = false;
            btnSpeak.setImageResource(R.drawable.ic_stop);

            String toSpeak = getResources().getString(R.string.msg_welcome_text_narrator);
            // Applies the values from the seek bar fields before each sample, so pitch and rate
            // changes take effect on the next tap.
            mTts.setPitch((float) pitch);
            mTts.setSpeechRate((float) speechRate);
            // From Lollipop on, the utterance ID is passed as an argument; before that, it goes in
            // the parameter map. Either way, the completion callbacks registered in initializeTTS
            // receive it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops any speech still queued, so only the newest sample plays.
                mTts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, "messageID");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                mTts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, map);
            }

        } else {
            // Stopping sets the play state directly instead of waiting for the completion
            // callback.
            isStart = true;
            btnSpeak.setImageResource(R.drawable.ic_play);
            if (mTts != null) {
                mTts.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The engine is stopped and shut down so it is released with the activity. Setting it to
        // null makes the guard in speakOut skip stop() on a released engine.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Each menu entry opens one of the app's other screens; overridePendingTransition(0, 0)
        // turns off the switch animation.
        if (id == R.id.action_talk) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            return true;
        } else if (id == R.id.action_sms) {
            Intent intent = new Intent(getApplicationContext(), SmsListActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            return true;
        } else if (id == R.id.action_web) {
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            return true;
        }

        // Items not handled above go to the default handling in the superclass.
        return super.onOptionsItemSelected(item);
    }

}
