/*
 * onCreate starts an engine, reads the SMS inbox once into messages and shows each message as a
 * two-line row. A row's position indexes the same map in messages, which the click listener turns
 * into one spoken string. The list is not refreshed while the screen is open, so a message that
 * arrives later appears only when the screen is created again. onDestroy stops and releases the
 * engine.
 */
package com.syvezo.httextspeech;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvezo.httextspeech.Helpers.CommonHelper;
import com.syvezo.httextspeech.Utils.ApplicationConstants;
import com.syvezo.httextspeech.Utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the received SMS, newest first, by sender and text; a tapped one is read aloud.
 */
public class SmsListActivity extends AppCompatActivity {

    ListView lvSms;
    TextToSpeech mTts;
    SharedPreferences sharedPref;
    /**
     * Each map has the keys 'sender' and 'body', the names the adapter binds to the row's two text
     * views.
     */
    final List<Map<String, String>> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_sms_list);

        sharedPref = getSharedPreferences(ApplicationConstants.TEXT_NARRATOR_PREFERENCES, Context.MODE_MULTI_PROCESS);
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    // Speech settings are read once, when the engine starts, so changes saved
                    // elsewhere apply the next time this screen is created.
                    CommonHelper.applySpeechSettings(mTts, sharedPref);
                }
            }
        });

        // content://sms/inbox is Telephony.Sms.Inbox.CONTENT_URI, which is only there from API 19
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{Telephony.Sms.Inbox.ADDRESS, Telephony.Sms.Inbox.BODY}, null, null, Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
        // A null cursor leaves messages empty, so the list shows tvNoSms.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> message = new HashMap<>();
                String address = cursor.getString(cursor.getColumnIndex(Telephony.Sms.Inbox.ADDRESS));
                // Each row looks its sender up in the contacts, so the label is the contact's name
                // or, when there is none, the raw address.
                message.put("sender", CommonHelper.getContactDisplayNameByNumber(address, this));
                message.put("body", cursor.getString(cursor.getColumnIndex(Telephony.Sms.Inbox.BODY)));
                messages.add(message);
            }
            cursor.close();
        }

        lvSms = (ListView) findViewById(R.id.lvSms);
        lvSms.setEmptyView(findViewById(R.id.tvNoSms));
        lvSms.setAdapter(new SimpleAdapter(this, messages, android.R.layout.simple_list_item_2,
                new String[]{"sender", "body"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lvSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> message = messages.get(position);
                String toSpeak = message.get("sender") + ". " + message.get("body");
                // QUEUE_FLUSH cuts off whatever is being read, so a tap on another row switches to
                // it at once. Sender 'Ann' with body 'Hi' is spoken as 'Ann. Hi'.
                CommonHelper.speakPieces(mTts, CommonHelper.breakLines(toSpeak, 3000), TextToSpeech.QUEUE_FLUSH, "messageID");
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
