/*
 * Robolectric tests for MainActivity. Each test starts the activity through startTalkScreen,
 * clicks views, and then checks what the shadow TextToSpeech recorded, the play button's icon and
 * the latest toast. startTalkScreen answers the voice-data check and fires the engine's init
 * callback by hand, because the shadow engine never calls back on its own. imageOf turns an
 * ImageView's drawable back into the resource id it was loaded from, so icons can be compared with
 * R.drawable values, and WebActivityTest reuses it. Tests that need saved preferences write them
 * before the screen starts.
 */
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
        // setup() runs create, start and resume. The shadow only records the voice-data check that
        // the activity starts for a result; it does not launch it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // Passing the check lets the activity go on to its engine, and the next line reads mTts
        // from the activity.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // The shadow engine counts only registered locales as available. Registering US English
        // lets the default language pass, while unsupportedLanguageDisablesPlay relies on Japanese
        // staying unregistered.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(activity.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    /**
     * getCreatedFromResId returns the resource id the drawable was inflated from, so the result
     * can be compared with R.drawable.ic_play or ic_stop.
     */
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

    @Test
    public void onlyTheSelectionIsSpoken() {
        MainActivity activity = startTalkScreen();
        activity.etSpokenText.setText("Hello there");
        // The anchor (11) comes after the focus (6). The expected "there" is characters 6 to 11 of
        // "Hello there", so the screen must order the bounds itself.
        activity.etSpokenText.setSelection(11, 6);
        activity.btnPlay.performClick();

        assertEquals("there", shadowOf(activity.mTts).getLastSpokenText());
    }

    @Test
    public void longTextIsSpokenInPiecesThenPlayComesBack() {
        MainActivity activity = startTalkScreen();
        String word = "narrate ";
        StringBuilder text = new StringBuilder();
        // "narrate " is 8 characters, so the loop stops after 875 copies at exactly 7000
        // characters. That is long enough for the screen to queue three pieces, which must join
        // back into the full text.
        while (text.length() < 7000) {
            text.append(word);
        }
        activity.etSpokenText.setText(text);
        activity.btnPlay.performClick();

        ShadowTextToSpeech tts = shadowOf(activity.mTts);
        assertEquals(3, tts.getSpokenTextList().size());
        assertEquals(text.toString(), String.join("", tts.getSpokenTextList()));
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());

        // Running the main looper lets the posted end-of-speech work run, which restores the play
        // icon, isStart and the eraser.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play, imageOf(activity.btnPlay));
        assertTrue(activity.isStart);
        assertTrue(activity.btnEraser.isEnabled());
    }

    @Test
    public void stopStopsAndEraserClears() {
        MainActivity activity = startTalkScreen();
        activity.etSpokenText.setText("Hello there");
        activity.btnPlay.performClick();
        // A second click while speaking acts as stop.
        activity.btnPlay.performClick();

        assertTrue(shadowOf(activity.mTts).isStopped());
        assertEquals(R.drawable.ic_play, imageOf(activity.btnPlay));

        activity.btnEraser.performClick();
        assertEquals("", activity.etSpokenText.getText().toString());
    }

    @Test
    public void unsupportedLanguageDisablesPlay() {
        // Japanese is saved before the screen starts and is never registered with the shadow
        // engine. Play ends disabled, and the toast is the locale's display name followed by the
        // message.
        RuntimeEnvironment.getApplication().getSharedPreferences("TEXT_NARRATOR_PREFERENCES", 0).edit()
                .putString("LANGUAGE", "ja").putString("COUNTRY", "JP").commit();
        MainActivity activity = startTalkScreen();

        assertFalse(activity.btnPlay.isEnabled());
        assertEquals(Locale.JAPAN.getDisplayName() + activity.getString(R.string.msg_language_not_supported),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingVoiceCheckOpensInstaller() {
        // This test skips startTalkScreen, because the check must fail rather than pass.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);

        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        MainActivity activity = startTalkScreen();
        int[] items = {R.id.action_sms, R.id.action_web, R.id.action_settings};
        Class<?>[] screens = {SmsListActivity.class, WebActivity.class, SettingsActivity.class};
        // items and screens are parallel arrays paired by k. getNextStartedActivity consumes each
        // intent, so every check sees only the launch from its own click.
        for (int k = 0; k < items.length; k++) {
            shadowOf(activity).clickMenuItem(items[k]);
            assertEquals(screens[k].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
