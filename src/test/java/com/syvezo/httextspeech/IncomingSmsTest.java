/*
 * Drives the SMS path under Robolectric. A built SMS_RECEIVED broadcast is sent to the app, and
 * the service intents it starts are taken from the shadow application. They are fed to
 * TextNarratorService by hand, and the shadow engine's spoken list is compared with the expected
 * texts. A second test checks that, with no saved setting, the service stops without an engine,
 * and that a silent ringer starts no service.
 */
package com.syvezo.httextspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import com.syvezo.httextspeech.Service.TextNarratorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /** An SMS-DELIVER PDU from a national number, with its text in UCS-2. */
    static byte[] pdu(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(number.length());
        pdu.write(0x81);
        // The digits are packed two to a byte, so an odd count gets 'F' as filler: '5551234'
        // becomes '5551234F'.
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int k = 0; k < digits.length(); k += 2) {
            // Each pair is written with its digits swapped: '55', '51', '23', '4F' give the bytes
            // 0x55, 0x15, 0x32, 0xF4.
            pdu.write(Integer.parseInt("" + digits.charAt(k + 1) + digits.charAt(k), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x62, 0x10, 0x71, 0x21, 0x43, 0x00, 0x00}); // time stamp
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length is the byte count of the UCS-2 text, two bytes a character, so 'Call me'
        // gives 14.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private void receiveSms() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Two PDUs from different numbers in one broadcast. The test below expects one service
        // start for each.
        sms.putExtra("pdus", new Object[]{pdu("5551234", "Lunch at noon?"), pdu("5559876", "Call me")});
        application.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextNarratorService narrate(Intent... started) {
        TextNarratorService service = Robolectric.buildService(TextNarratorService.class).create().get();
        for (int k = 0; k < started.length; k++) {
            // Start ids 1, 2 and so on make the last intent the newest start, the one that
            // stopSelf(lastStartId) refers to.
            service.onStartCommand(started[k], 0, k + 1);
        }
        if (ShadowTextToSpeech.getLastTextToSpeechInstance() != null) {
            // Init fires only after all starts, so both messages wait in pendingMessages and are
            // queued together.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return service;
    }

    @Test
    public void receivedSmsIsReadAloudWithTheSendersName() {
        application.getSharedPreferences("TEXT_NARRATOR_PREFERENCES", 0).edit()
                .putString("SMS_SETTINGS", String.valueOf(R.id.rbReadSMS)).commit();
        TestProvider.register(ContactsContract.AUTHORITY, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                new Object[]{"Ann"});
        receiveSms();

        Intent first = shadowOf(application).getNextStartedService();
        Intent second = shadowOf(application).getNextStartedService();
        // The sender number comes through as received, while the spoken text uses the contact
        // name.
        assertEquals("5551234", first.getStringExtra("SMS_SENDER_NUMBER"));
        TextNarratorService service = narrate(first, second);

        String smsFrom = application.getString(R.string.text_sms_from);
        // Both messages are expected with Ann as sender, the name registered above for the
        // contacts lookup.
        assertEquals(Arrays.asList(smsFrom + " Ann. Lunch at noon?", smsFrom + " Ann. Call me"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        // The service must not stop while its pieces are unreported. It is expected to stop only
        // after the main looper has run its queued work.
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nothingIsReadWhenTheSettingSaysNoOrTheRingerIsSilent() {
        receiveSms();
        TextNarratorService service = narrate(shadowOf(application).getNextStartedService());
        // With no saved setting, the service takes the do-not-read branch, never creates an
        // engine, and stops at once since nothing is queued.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(service).isStoppedBySelf());

        shadowOf(application).clearStartedServices();
        ((AudioManager) application.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        receiveSms();
        // Under a silent ringer, no service is started at all.
        assertNull(shadowOf(application).getNextStartedService());
    }
}
