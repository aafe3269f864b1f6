/*
 * A single-screen text-to-speech front end. onCreate applies the saved theme, loads a banner ad
 * that stays hidden until it has loaded, and asks the engine to check its voice data. When the
 * check passes, onActivityResult creates the TextToSpeech instance, configured from the shared
 * preferences, and wires up the Play/Stop and eraser buttons; otherwise it opens the voice data
 * installer. Play splits the text into chunks and queues them all under one utterance id, and
 * onChunkSpoken counts their completions to bring back the Play state. The options menu opens the
 * SMS list, web and settings screens.
 */
package com.syvezo.httextspeech;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syvezo.httextspeech.Helpers.CommonHelper;
import com.syvezo.httextspeech.Utils.ApplicationConstants;
import com.syvezo.httextspeech.Utils.ThemeUtils;

import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    EditText etSpokenText;
    ImageView btnPlay, btnEraser;

    SharedPreferences sharedPref;
    TextToSpeech mTts;

    /**
     * Request code that ties the startActivityForResult call in checkTTS to the branch in
     * onActivityResult.
     */
    private final int CHECK_CODE = 1;
    /**
     * Pitch and rate are kept as strings in the preferences and parsed with Float.parseFloat in
     * onInit, where "1" means normal pitch and speed.
     */
    private final String DEFAULT_PITCH = "1";
    private final String DEFAULT_SPEECH_RATE = "1";

    /**
     * isStart true means the play button shows Play. toSpeakArrayLength is the number of chunks
     * queued, and spokenArrayLength counts finished chunks until the two are equal. The engine
     * reports from its own thread, so both counters are used under this activity's lock.
     * messageID names the current playback, so reports from a stopped one are not counted.
     */
    boolean isStart;
    int toSpeakArrayLength = 0, spokenArrayLength = 0;
    String messageID = "messageID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get active theme
        sharedPref = getSharedPreferences("TEXT_NARRATOR_PREFERENCES", Context.MODE_MULTI_PROCESS);
        // The theme name (default "Default") is stored in ThemeUtils.sTheme before
        // onActivityCreateSetTheme is called. Both steps run ahead of setContentView.
        ThemeUtils.sTheme = sharedPref.getString("THEME_NAME", "Default");

        // set theme on activity oncreate
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_main);

        // configuring google admobs
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // GONE takes no layout space, so the banner area stays empty until onAdLoaded makes it
        // visible; if no ad loads, it is never shown.
        mAdView.setVisibility(View.GONE);

        // The emulator and the device id from ApplicationConstants are registered as test devices,
        // so they receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(ApplicationConstants.SONY_XPERIA_Z1_DEVICE_ID)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // enable button label "Play"
        isStart = true;

        // check for text to speech initialize availability
        checkTTS();
    }

    // checking if text to speech initialize available or not
    private void checkTTS() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The engine answers through onActivityResult with CHECK_CODE. Until a passing answer
        // arrives, mTts, etSpokenText, btnPlay and btnEraser are all still null.
        startActivityForResult(intent, CHECK_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHECK_CODE) {
            // If the check does not pass, the install activity is started and neither the engine
            // nor the buttons are set up.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // success, create the text to speech
                initializeTTS();
                // The engine is created before the buttons are looked up. onInit, which enables or
                // disables btnPlay, is a callback from the engine rather than part of this call.
                initializeControls();
            } else {
                // missing data, install it
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(intent);
            }
        }
    }

    // initialize text to speech narrator
    private void initializeTTS() {
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If status is ERROR, nothing is configured and no completion listener is
                // registered, so btnPlay keeps the enabled state it was given in
                // initializeControls.
                if (status != TextToSpeech.ERROR) {
                    // get language code and language country
                    String languageCode = sharedPref.getString("LANGUAGE", Locale.US.getLanguage());
                    // With nothing stored, the fallbacks come from Locale.US: "en" and "US".
                    String countryCode = sharedPref.getString("COUNTRY", Locale.US.getCountry());

                    // get pitch and speech rate
                    String pitch = sharedPref.getString("PITCH", DEFAULT_PITCH);
                    String speechRate = sharedPref.getString("SPEECH_RATE", DEFAULT_SPEECH_RATE);

                    // A stored value such as "1.5" becomes 1.5f; a value that is not a number
                    // throws NumberFormatException inside onInit.
                    mTts.setPitch(Float.parseFloat(pitch));
                    mTts.setSpeechRate(Float.parseFloat(speechRate));

                    int result = mTts.setLanguage(new Locale(languageCode, countryCode));

                    // Only these two codes disable Play. Any other result from setLanguage, such
                    // as an available language, country or variant, enables it.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        btnPlay.setEnabled(false);
                        // if language is not supported for speech, show a message to user
                        Toast.makeText(getApplicationContext(), new Locale(languageCode, countryCode).getDisplayName() + getResources().getString(R.string.msg_language_not_supported), Toast.LENGTH_SHORT).show();
                    } else {
                        btnPlay.setEnabled(true);
                    }

                    // From API 15 the progress listener is used, and older versions use the
                    // completion listener. In both cases every completed utterance id goes to
                    // onChunkSpoken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                            @Override
                            public void onStart(String utteranceId) {

                            }

                            @Override
                            public void onDone(String utteranceId) {
                                onChunkSpoken(utteranceId);
                            }

                            @Override
                            public void onError(String utteranceId) {

                            }
                        });


                    } else {
                        mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                            @Override
                            public void onUtteranceCompleted(String utteranceId) {
                                onChunkSpoken(utteranceId);
                            }
                        });
                    }

                }

            }
        });
    }

    /**
     * Every chunk of a playback uses its messageID, so completion is tracked by counting the
     * engine's reports with that id. With 3 chunks, the third restores Play. Reports arrive off the
     * UI thread, hence runOnUiThread.
     */
    private synchronized void onChunkSpoken(String utteranceId) {
        if (!utteranceId.equals(messageID)) {
            return;
        }
        spokenArrayLength = spokenArrayLength + 1;
        if (toSpeakArrayLength == spokenArrayLength) {
            isStart = true;
            // The counter is reset here, on Play and on Stop, so each playback starts counting
            // from zero.
            spokenArrayLength = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnEraser.setEnabled(true);
                    btnPlay.setImageResource(R.drawable.ic_play);
                }
            });
        }
    }

    // initialize buttons
    private void initializeControls() {
        etSpokenText = (EditText) findViewById(R.id.etSpokenText);

        btnPlay = (ImageView) findViewById(R.id.btnplay);
        btnEraser = (ImageView) findViewById(R.id.btnEraser);
        // The eraser starts enabled and is turned off only while a playback is running.
        btnEraser.setEnabled(true);

        btnPlay.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                if (isStart) {
                    // selection may be made backwards or be absent (-1)
                    int selectionStart = Math.max(0, Math.min(etSpokenText.getSelectionStart(), etSpokenText.getSelectionEnd()));
                    int selectionEnd = Math.max(0, Math.max(etSpokenText.getSelectionStart(), etSpokenText.getSelectionEnd()));
                    String toSpeak = etSpokenText.getText().toString().substring(selectionStart, selectionEnd);

                    // if there isnt any selected text, text to speak is all the text from screen
                    if (toSpeak.trim().isEmpty() == true) {
                        // Whitespace-only selections also fall back to the whole text. If the
                        // whole text is blank too, the toast below is shown instead of speaking.
                        toSpeak = etSpokenText.getText().toString();
                    }

                    if (toSpeak.trim().isEmpty() == false) {
                        isStart = false;
                        btnEraser.setEnabled(false);
                        btnPlay.setImageResource(R.drawable.ic_stop);
                        // toSpeakArrayLength and a new messageID are set before speaking starts,
                        // so the count that onDone compares against is already in place.
                        String[] toSpeakArray = CommonHelper.breakLines(toSpeak, 3000);
                        synchronized (MainActivity.this) {
                            toSpeakArrayLength = toSpeakArray.length;
                            spokenArrayLength = 0;
                            messageID = "messageID" + System.nanoTime();
                        }
                        // A single chunk is spoken as the original string. With several chunks,
                        // the first flushes anything still queued and the rest are added behind it
                        // with QUEUE_ADD so they play in order. Every chunk carries the same
                        // messageID.
                        if (toSpeakArrayLength == 1) {
                            // The four-argument speak takes the utterance id directly. Older
                            // versions take it in the params map under KEY_PARAM_UTTERANCE_ID.
                            // Either way the completion reports carry messageID.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                mTts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, messageID);
                            else {
                                // set speech params
                                HashMap<String, String> params = new HashMap();

                                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, messageID);
                                mTts.speak(toSpeak,
                                        TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
                                        params);
                            }
                        } else {
                            for (int k = 0; k < toSpeakArray.length; k++) {
                                if (k == 0) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        mTts.speak(toSpeakArray[k], TextToSpeech.QUEUE_FLUSH, null, messageID);
                                    else {
                                        // set speech params
                                        HashMap<String, String> params = new HashMap();

                                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, messageID);
                                        mTts.speak(toSpeakArray[k],
                                                TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
                                                params);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        mTts.speak(toSpeakArray[k], TextToSpeech.QUEUE_ADD, null, messageID);
                                    else {
                                        // set speech params
                                        HashMap<String, String> params = new HashMap();

                                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, messageID);
                                        mTts.speak(toSpeakArray[k],
                                                TextToSpeech.QUEUE_ADD,
                                                params);
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.msg_enter_paste_text, Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Stop brings back the Play state at once instead of waiting for
                    // onChunkSpoken. The engine is stopped and the finished-chunk count cleared
                    // only if mTts exists.
                    isStart = true;
                    btnEraser.setEnabled(true);
                    btnPlay.setImageResource(R.drawable.ic_play);
                    if (mTts != null) {
                        mTts.stop();
                        synchronized (MainActivity.this) {
                            spokenArrayLength = 0;
                        }
                    }

                }

            }
        });

        btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eraser is disabled for the whole of a playback, so this click only takes
                // effect while Play is shown.
                etSpokenText.setText("");
            }
        });
    }

    @Override
    public void onDestroy() {
        // mTts is non-null only after initializeTTS has run, and initializeControls follows it in
        // the same branch, so btnEraser and btnPlay are set whenever this block runs. shutdown
        // releases the engine, and the null keeps the Stop branch from using it afterwards.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
            isStart = true;
            btnEraser.setEnabled(true);
            btnPlay.setImageResource(R.drawable.ic_play);
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean returnValue = false;

        // Handle item selection
        if (id == R.id.action_sms) {
            Intent intent = new Intent(getApplicationContext(), SmsListActivity.class);
            startActivity(intent);
            // Zero animation resources make each menu switch immediate, with no transition
            // animation.
            overridePendingTransition(0, 0);
            returnValue = true;
        } else if (id == R.id.action_web) {
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            returnValue = true;
        } else if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            returnValue = true;
        }else {
            // Items not handled here go to the superclass, and its result is returned.
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
