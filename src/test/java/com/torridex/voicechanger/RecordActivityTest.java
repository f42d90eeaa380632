/*
 * Drives RecordActivity through Robolectric with real clicks. The record/pause button moves
 * recordState from 0 to 1, to 2 on pause and back to 1 on resume, and stop returns it to 0.
 * Recording runs off the main thread, so each step waits through TestHelper.waitUntil before it
 * checks views, the saved MP3 or an error dialog.
 */
package com.torridex.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torridex.commonlib.util.CommonUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, already
     * created, started and resumed by setup().
     */
    private final RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();

    @Test
    public void recordsPausesResumesAndStopsIntoTheSavedFolder() throws Exception {
        activity.btn_recordpause.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 1);
        assertEquals(View.VISIBLE, activity.layout_record_infor.getVisibility());
        activity.btn_recordpause.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 2);
        assertEquals(View.VISIBLE, activity.text_pause.getVisibility());
        activity.btn_recordpause.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 1);
        activity.btn_recordstop.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 0);

        assertEquals(View.INVISIBLE, activity.layout_record_infor.getVisibility());
        File[] saved = new File(CommonUtils.getRootPath(activity) + "0VoiceChangerVersion/Saved/").listFiles();
        // Exactly one file means that pausing and resuming kept writing the same recording.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp3") && saved[0].length() > 0);
    }

    @Test
    public void aFailingRecorderShowsTheError() throws Exception {
        // Every AudioRecord read now returns -3, a negative result in place of a sample count.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return -3;
            }
        });
        activity.btn_recordpause.performClick();
        TestHelper.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, activity.recordState);
    }
}
