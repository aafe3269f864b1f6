/*
 * Checks breakLines on fixed cases, the contact lookup's fallback to the number when nothing
 * matches, and that vibrate counts as silent in the ringer check.
 */
package com.syvezo.httextspeech.Helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {

    @Test
    public void breakLinesCutsAtWhiteSpaceWithinTheLimitAndLosesNothing() {
        // Cuts fall on the last space within reach, and that space opens the next piece. With a
        // limit of 8, 'one two' ends before index 7 and ' three' ends before index 13.
        assertArrayEquals(new String[]{"one two", " three", " four"}, CommonHelper.breakLines("one two three four", 8));
        // Without white space, each cut falls exactly at the limit.
        assertArrayEquals(new String[]{"abcd", "efgh", "ij"}, CommonHelper.breakLines("abcdefghij", 4));
        assertArrayEquals(new String[]{"short"}, CommonHelper.breakLines("short", 3000));
    }

    @Test
    public void contactNameFallsBackToTheNumber() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("5551234", CommonHelper.getContactDisplayNameByNumber("5551234", application));
    }

    @Test
    public void silentAndVibrateCountAsSilent() {
        Application application = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(CommonHelper.isDeviceOnSilentOrVibrateMode(application));
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(CommonHelper.isDeviceOnSilentOrVibrateMode(application));
    }
}
