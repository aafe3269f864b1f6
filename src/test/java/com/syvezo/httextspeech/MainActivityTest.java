package com.syvezo.httextspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the Talk screen as the app does, with the voice-data check and the engine passing. */
    static MainActivity startTalkScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(activity.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typedTextIsSpoken() {
        MainActivity activity = startTalkScreen();
        ((EditText) activity.findViewById(R.id.etSpokenText)).setText("Hello there");
        activity.findViewById(R.id.btnplay).performClick();

        assertEquals("Hello there", shadowOf(activity.mTts).getLastSpokenText());
        assertEquals(R.drawable.ic_stop, imageOf(activity.btnPlay));
        assertFalse(activity.btnEraser.isEnabled());
    }

    @Test
    public void emptyTextGivesToast() {
        MainActivity activity = startTalkScreen();
        activity.findViewById(R.id.btnplay).performClick();

        assertEquals(activity.getString(R.string.msg_enter_paste_text), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.mTts).getSpokenTextList().isEmpty());
    }
}
