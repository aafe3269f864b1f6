/*
 * Robolectric tests for SmsListActivity's inbox list. Rows come from a TestProvider registered
 * under the "sms" authority, and tapping a row speaks the address, a period and the body. In the
 * test that registers no provider, the list stays empty and the no-messages view is shown.
 */
package com.syvezo.httextspeech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsListActivityTest {

    @Test
    public void inboxIsListedAndATappedMessageIsSpoken() {
        // Registered before the activity is built, because the list is already filled when setup()
        // returns.
        TestProvider.register("sms", new String[]{"address", "body"},
                new Object[]{"5551234", "See you at eight"}, new Object[]{"5559876", "Running late"});
        SmsListActivity activity = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        shadowOf(activity.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ListView list = activity.lvSms;
        assertEquals(2, list.getCount());
        // The second row shows the second provider row in the two-line layout's text1 and text2
        // views.
        View row = list.getChildAt(1);
        assertEquals("5559876", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Running late", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Position 1 and id 1 select the second message, which is spoken as "5559876. Running
        // late".
        list.performItemClick(row, 1, 1);
        assertEquals("5559876. Running late", shadowOf(activity.mTts).getLastSpokenText());
    }

    @Test
    public void noProviderShowsNoMessages() {
        // No provider is registered in this test, and no engine init is fired, since nothing is
        // spoken.
        SmsListActivity activity = Robolectric.buildActivity(SmsListActivity.class).setup().get();

        assertEquals(0, activity.lvSms.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoSms).getVisibility());
    }
}
