/*
 * Robolectric tests for WebActivity: web settings taken from preferences, loading the address
 * typed in the URL field, and reading a page aloud. Playing asks the WebView to evaluate
 * document.body.innerText. The test then delivers the result through the shadow's stored callback
 * as a JSON-quoted string, the form evaluateJavascript hands back, and checks the spoken pieces
 * and the play/stop icon.
 */
package com.syvezo.httextspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void addressLoadsWithTheSettingsAndThePageTextIsSpoken() {
        // Preferences are written before the activity is built, because the settings are already
        // applied when setup() returns.
        SettingsActivityTest.preferences().edit().putBoolean("LOAD_IMAGES_WEB", true).putBoolean("LOAD_JS_WEB", false).commit();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        shadowOf(activity.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        WebView webView = activity.webView;
        assertTrue(webView.getSettings().getLoadsImagesAutomatically());
        assertFalse(webView.getSettings().getJavaScriptEnabled());

        activity.etUrl.setText("example.com/news");
        activity.btnGo.performClick();
        assertEquals("http://example.com/news", shadowOf(webView).getLastLoadedUrl());
        activity.etUrl.setText("https://example.org");
        activity.btnGo.performClick();
        assertEquals("https://example.org", shadowOf(webView).getLastLoadedUrl());

        StringBuilder page = new StringBuilder("Top story\n");
        // The page grows past 4000 characters, long enough that it is spoken as two pieces which
        // together must equal the whole page.
        while (page.length() < 4000) {
            page.append("news of the day ");
        }
        activity.btnWebPlay.performClick();
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("document.body.innerText", shadowWebView.getLastEvaluatedJavascript());
        // JSONObject.quote adds surrounding quotes and escapes the newline. The spoken pieces must
        // still rejoin to the raw page, so the activity undoes that quoting.
        shadowWebView.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(page.toString()));

        ShadowTextToSpeech tts = shadowOf(activity.mTts);
        List<String> spoken = tts.getSpokenTextList();
        assertEquals(2, spoken.size());
        assertEquals(page.toString(), spoken.get(0) + spoken.get(1));
        assertEquals(R.drawable.ic_stop, MainActivityTest.imageOf(activity.btnWebPlay));
        // Running the main looper lets the posted end-of-speech work put the play icon back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play, MainActivityTest.imageOf(activity.btnWebPlay));

        // Starts a short page and then clicks again while it is speaking, which stops the engine.
        activity.btnWebPlay.performClick();
        shadowWebView.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("Short page"));
        activity.btnWebPlay.performClick();
        assertTrue(tts.isStopped());
        assertEquals(R.drawable.ic_play, MainActivityTest.imageOf(activity.btnWebPlay));
    }

    @Test
    public void emptyAddressLoadsNothing() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        activity.btnGo.performClick();

        assertEquals(activity.getString(R.string.msg_enter_web_address), ShadowToast.getTextOfLatestToast());
        // With an empty field, only the toast appears and no URL is ever loaded.
        assertEquals(null, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
