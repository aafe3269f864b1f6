package com.syvezo.httextspeech.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import com.syvezo.httextspeech.Utils.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens, the SMS receiver and the services.
 */
public class CommonHelper {

    /**
     * Splits text into pieces of at most max characters, in order. Where a piece holds white space,
     * it is cut before the last one, so words stay whole; joined again, the pieces give the text.
     */
    public static String[] breakLines(String text, int max) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        while (text.length() - start > max) {
            int cut = start + max;
            for (int i = start + max; i > start; i--) {
                if (Character.isWhitespace(text.charAt(i))) {
                    cut = i;
                    break;
                }
            }
            pieces.add(text.substring(start, cut));
            start = cut;
        }
        pieces.add(text.substring(start));
        return pieces.toArray(new String[0]);
    }

    public static boolean isDeviceOnSilentOrVibrateMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * The display name of the contact with this number, or the number itself when no contact has
     * it or the contacts cannot be read.
     */
    public static String getContactDisplayNameByNumber(String number, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = number;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Applies the saved pitch, speech rate, language and country to an engine that has started, as
     * the Talk screen does.
     */
    public static void applySpeechSettings(TextToSpeech tts, SharedPreferences sharedPref) {
        tts.setPitch(Float.parseFloat(sharedPref.getString(ApplicationConstants.PITCH, "1")));
        tts.setSpeechRate(Float.parseFloat(sharedPref.getString(ApplicationConstants.SPEECH_RATE, "1")));
        tts.setLanguage(new Locale(sharedPref.getString(ApplicationConstants.LANGUAGE, Locale.US.getLanguage()),
                sharedPref.getString(ApplicationConstants.COUNTRY, Locale.US.getCountry())));
    }

    /**
     * Speaks the pieces of a text, from breakLines, in order: the first with queueMode, the rest
     * queued after it, each under the given utterance id so that progress listeners hear of it.
     */
    public static void speakPieces(TextToSpeech tts, String[] pieces, int queueMode, String utteranceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        for (int k = 0; k < pieces.length; k++) {
            tts.speak(pieces[k], k == 0 ? queueMode : TextToSpeech.QUEUE_ADD, params);
        }
    }
}
