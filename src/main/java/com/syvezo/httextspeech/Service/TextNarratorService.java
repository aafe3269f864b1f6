/*
 * Turns each started intent into one spoken text and then starts the engine, leaves the text
 * waiting, or queues it at once. The engine's progress listener counts reported pieces against
 * queuedPieces to decide when the service may stop. pendingMessages, both counters and lastStartId
 * are changed under the service's lock, because progress reports come from the engine's own
 * thread. START_NOT_STICKY keeps the system from recreating the service after it is killed.
 */
package com.syvezo.httextspeech.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.syvezo.httextspeech.Helpers.CommonHelper;
import com.syvezo.httextspeech.R;
import com.syvezo.httextspeech.Utils.ApplicationConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads aloud each SMS that IncomingSms hands over, while the SMS setting is rbReadSMS. Messages
 * that come while the engine starts wait in pendingMessages; the rest are queued after the one
 * being spoken. The service stops itself once the last queued message has been spoken.
 */
public class TextNarratorService extends Service {

    TextToSpeech mTts;
    /**
     * Set only after the engine has started and has its listener. Until then, messages stay in
     * pendingMessages.
     */
    boolean isReady;
    final List<String> pendingMessages = new ArrayList<>();
    /**
     * Equal counters mean nothing is left to speak. Two messages of 1 and 2 pieces raise
     * queuedPieces to 3, and the service may stop once three pieces have reported done or failed.
     */
    int queuedPieces = 0, spokenPieces = 0;
    // stopSelf(lastStartId) is ignored once a newer message has started the service again.
    int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        SharedPreferences sharedPref = getSharedPreferences(ApplicationConstants.TEXT_NARRATOR_PREFERENCES, Context.MODE_MULTI_PROCESS);
        // The setting is a radio button id stored as a string. A missing one counts as
        // do-not-read.
        String smsSetting = sharedPref.getString(ApplicationConstants.SMS_SETTINGS, String.valueOf(R.id.rbDoNotReadSMS));

        // A null intent, or the setting turned off, can only stop the service, and only when
        // nothing waits or is being spoken, so speech already queued is not cut off.
        if (intent != null && smsSetting.equals(String.valueOf(R.id.rbReadSMS))) {
            String sender = intent.getStringExtra(ApplicationConstants.SMS_SENDER_NAME);
            // Without a contact name, the number is read instead.
            if (sender == null || sender.isEmpty()) {
                sender = intent.getStringExtra(ApplicationConstants.SMS_SENDER_NUMBER);
            }
            pendingMessages.add(getString(R.string.text_sms_from) + " " + sender + ". "
                    + intent.getStringExtra(ApplicationConstants.SMS_MESSAGE));

            // With no engine yet, one is started. While the engine is starting, the message waits
            // for onInit. Once the engine is ready, the message is queued now.
            if (mTts == null) {
                initializeTTS(sharedPref);
            } else if (isReady) {
                speakPendingMessages();
            }
        } else if (pendingMessages.isEmpty() && queuedPieces == spokenPieces) {
            // nothing to read and nothing being read
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void initializeTTS(final SharedPreferences sharedPref) {
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.ERROR) {
                    // Without an engine nothing can be spoken, and any waiting messages end with
                    // the service.
                    stopSelf();
                    return;
                }
                CommonHelper.applySpeechSettings(mTts, sharedPref);
                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        synchronized (TextNarratorService.this) {
                            // Every piece counts once, whatever its id, since all of them are
                            // queued under 'messageID'.
                            spokenPieces = spokenPieces + 1;
                            if (spokenPieces == queuedPieces && pendingMessages.isEmpty()) {
                                stopSelf(lastStartId);
                            }
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        // A failed piece counts as finished, so the counters can still meet and
                        // the service still stops.
                        onDone(utteranceId);
                    }
                });
                isReady = true;
                speakPendingMessages();
            }
        });
    }

    // Queues every waiting message after whatever is being spoken, in the order they came.
    private synchronized void speakPendingMessages() {
        for (String message : pendingMessages) {
            String[] pieces = CommonHelper.breakLines(message, 3000);
            // The count grows before the pieces are queued, so a piece that ends at once cannot
            // make the counters meet early.
            queuedPieces = queuedPieces + pieces.length;
            CommonHelper.speakPieces(mTts, pieces, TextToSpeech.QUEUE_ADD, "messageID");
        }
        // Clearing after the loop, under the same lock that onStartCommand holds, means no message
        // is added during the loop and none is spoken twice.
        pendingMessages.clear();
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
