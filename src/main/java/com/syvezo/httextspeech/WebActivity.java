/*
 * The Go button loads the typed address and the play button toggles between reading and stopping.
 * Reading asks the page for document.body.innerText through evaluateJavascript and unwraps the
 * JSON answer in speakPageText. It then queues the text in pieces under a fresh utterance id. The
 * engine's listener counts finished pieces of that id and sets the button back to play when all
 * are done. isStart decides which of the two actions the button takes next.
 */
package com.syvezo.httextspeech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvezo.httextspeech.Helpers.CommonHelper;
import com.syvezo.httextspeech.Utils.ApplicationConstants;
import com.syvezo.httextspeech.Utils.ThemeUtils;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Opens a typed address in a WebView, with images and JavaScript as the settings say, and reads
 * the page's visible text aloud. The play button counts finished pieces as the Talk screen does.
 */
public class WebActivity extends AppCompatActivity {

    EditText etUrl;
    Button btnGo;
    ImageView btnWebPlay;
    WebView webView;

    SharedPreferences sharedPref;
    TextToSpeech mTts;

    /**
     * True while the button shows play. speakPageText sets it false, and either the stop branch or
     * the last finished piece sets it true again.
     */
    boolean isStart = true;
    // The counters are used under this activity's lock, as the engine reports from its own
    // thread. messageID names the current playback, so reports from a stopped one are not counted.
    int toSpeakArrayLength = 0, spokenArrayLength = 0;
    String messageID = "messageID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_web);

        sharedPref = getSharedPreferences(ApplicationConstants.TEXT_NARRATOR_PREFERENCES, Context.MODE_MULTI_PROCESS);
        etUrl = (EditText) findViewById(R.id.etUrl);
        btnGo = (Button) findViewById(R.id.btnGo);
        btnWebPlay = (ImageView) findViewById(R.id.btnWebPlay);
        webView = (WebView) findViewById(R.id.webView);

        // links open in this view rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        // Images are off and JavaScript is on unless the settings say otherwise. Both are read
        // once, so changes apply to a newly created screen.
        webView.getSettings().setLoadsImagesAutomatically(sharedPref.getBoolean(ApplicationConstants.LOAD_IMAGES_WEB, false));
        webView.getSettings().setJavaScriptEnabled(sharedPref.getBoolean(ApplicationConstants.LOAD_JS_WEB, true));

        initializeTTS();

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = etUrl.getText().toString().trim();
                if (url.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.msg_enter_web_address, Toast.LENGTH_SHORT).show();
                } else {
                    webView.loadUrl(url.contains("://") ? url : "http://" + url);
                }
            }
        });

        btnWebPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStart) {
                    // The answer arrives later through the callback, so the button changes only
                    // inside speakPageText, and only when there is text.
                    webView.evaluateJavascript("document.body.innerText", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            speakPageText(value);
                        }
                    });
                } else {
                    isStart = true;
                    btnWebPlay.setImageResource(R.drawable.ic_play);
                    // The next play resets the counts and changes messageID, so reports left over
                    // from this run are not counted.
                    mTts.stop();
                }
            }
        });
    }

    // The page answers with its text as a JSON string, or with null when it has no body.
    private void speakPageText(String jsonValue) {
        String toSpeak = "";
        try {
            // JSONTokener unwraps the quoted, escaped answer: "\"Hello\\nWorld\"" becomes Hello, a
            // line break, World. A JSON null becomes JSONObject.NULL, which is no String and so is
            // not read.
            Object value = new JSONTokener(jsonValue).nextValue();
            if (value instanceof String) {
                toSpeak = (String) value;
            }
        } catch (JSONException e) {
            // not a JSON value: nothing to read
        }

        // Blank text, as from an empty page, changes nothing and leaves the button on play.
        if (!toSpeak.trim().isEmpty()) {
            isStart = false;
            btnWebPlay.setImageResource(R.drawable.ic_stop);
            // the count is in place before any piece can finish
            String[] toSpeakArray = CommonHelper.breakLines(toSpeak, 3000);
            synchronized (this) {
                toSpeakArrayLength = toSpeakArray.length;
                spokenArrayLength = 0;
                // A new id from the clock marks the reports of this run. A run of three pieces
                // counts 1, 2, 3, and at 3 the button returns to play.
                messageID = "messageID" + System.nanoTime();
            }
            // QUEUE_FLUSH on the first piece drops anything still queued from an earlier run
            // before the new pieces follow.
            CommonHelper.speakPieces(mTts, toSpeakArray, TextToSpeech.QUEUE_FLUSH, messageID);
        }
    }

    private void initializeTTS() {
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    CommonHelper.applySpeechSettings(mTts, sharedPref);
                    mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            synchronized (WebActivity.this) {
                                // Reports from an earlier run carry its old id and are ignored
                                // here.
                                if (!utteranceId.equals(messageID)) {
                                    return;
                                }
                                spokenArrayLength = spokenArrayLength + 1;
                                if (toSpeakArrayLength == spokenArrayLength) {
                                    isStart = true;
                                    spokenArrayLength = 0;
                                    // The listener runs on the engine's thread, so the image is
                                    // changed on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnWebPlay.setImageResource(R.drawable.ic_play);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
        super.onDestroy();
    }
}
