/*
 * Robolectric tests of RealTimeActivity. The record button is checked through the drawable it
 * shows. Speech results and errors are driven by hand through the shadow of the latest
 * SpeechRecognizer. Recording is checked through its toasts and through the media-scan broadcast
 * sent when it stops. A shadow MediaRecorder makes start fail for the failure case.
 */
package com.torridex.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;

import com.braromex.hungdh.voice.RealTimeActivity;
import com.bs.autotune.voicechanger.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealTimeActivityTest {
    private final RealTimeActivity activity = Robolectric.buildActivity(RealTimeActivity.class).setup().get();
    /**
     * Read once the activity is set up, so it is the view whose icon every test checks.
     */
    private final ImageView button = (ImageView) activity.findViewById(R.id.iv_record);

    private int icon() {
        // The resource id the current drawable was loaded from, which tells the listening and idle
        // icons apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private ShadowSpeechRecognizer startListening() {
        button.performClick();
        // Runs the main looper so the click's posted work completes before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_voice_button_listening, icon());
        // Returns the shadow of the recognizer that this tap created, so the test can feed it
        // results or errors.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void aTapStartsListeningAndASecondStops() {
        startListening();
        button.performClick();
        assertEquals(R.drawable.ic_voice_button, icon());
    }

    @Test
    public void resultsAndErrorsEndListeningWithAToast() {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("xin chao")));
        startListening().triggerOnResults(results);
        assertEquals(R.drawable.ic_voice_button, icon());
        // The toast shows the results Bundle's toString, not the recognized text alone.
        assertEquals("" + results, ShadowToast.getTextOfLatestToast());

        // A new tap is needed because the results ended the previous listening.
        startListening().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(R.drawable.ic_voice_button, icon());
        assertEquals("Không nhận diện được!", ShadowToast.getTextOfLatestToast());
    }

    /** A recorder whose microphone is busy, so start fails. */
    @Implements(MediaRecorder.class)
    public static class ShadowBusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // Every call to start fails, as it would with a busy microphone.
            throw new RuntimeException("start failed");
        }
    }

    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void aRecordingThatCannotStartSaysSoAndStopsNothing() {
        activity.startRecord();
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
        activity.stopRecord();
        // After a start that failed, stopping sends no media-scan broadcast.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void recordingEndsWithAMediaScan() {
        activity.startRecord();
        activity.stopRecord();
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan targets the path that startRecord wrote to.
        assertEquals("file:///storage/emulated/0/track1.mp3", scan.getDataString());
        assertEquals("Recording Completed", ShadowToast.getTextOfLatestToast());
    }
}
