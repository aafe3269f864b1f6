/*
 * Reads incoming SMS aloud through TextNarratorService, but only when
 * CommonHelper.isDeviceOnSilentOrVibrateMode returns false. Each PDU in the broadcast becomes its
 * own message, and the receiver starts the service once per PDU. Each start carries the message's
 * sender number, the contact name CommonHelper finds for that number, and the message body.
 */
package com.syvezo.httextspeech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.syvezo.httextspeech.Helpers.CommonHelper;
import com.syvezo.httextspeech.Service.TextNarratorService;

public class IncomingSms extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {

        if (!CommonHelper.isDeviceOnSilentOrVibrateMode(context)) {
            // Retrieves a map of extended data from the intent.
            final Bundle bundle = intent.getExtras();

            try {

                if (bundle != null) {

                    // The "pdus" extra holds one raw PDU per message part, so a multi-part SMS
                    // gives several entries and each one is spoken as a separate service start.
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");

                    for (int i = 0; i < pdusObj.length; i++) {

                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String senderName = CommonHelper.getContactDisplayNameByNumber(senderNum, context);
                        String message = currentMessage.getDisplayMessageBody();

                        Log.i("SmsReceiver", "senderName: " + senderName + "; senderNum: " + senderNum + "; message: " + message);

                        // start service to read sms sender name and message
                        Intent serviceIntent = new Intent(context, TextNarratorService.class);
                        serviceIntent.putExtra("SMS_SENDER_NAME", senderName);
                        serviceIntent.putExtra("SMS_SENDER_NUMBER", senderNum);
                        serviceIntent.putExtra("SMS_MESSAGE", message);
                        context.startService(serviceIntent);
                    }

                }

            } catch (Exception e) {
                // Any exception ends the loop, and remaining PDUs are not processed. This includes
                // the NullPointerException raised when the bundle has no "pdus" entry.
                Log.e("SmsReceiver", "Exception smsReceiver" + e);
            }
        }
    }
}
