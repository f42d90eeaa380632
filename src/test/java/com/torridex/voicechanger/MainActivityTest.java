/*
 * Robolectric tests that drive MainActivity through its buttons and effect list. Recorder state
 * arrives asynchronously, so the tests poll it with TestHelper.waitUntil. Failures are injected
 * through a shadow AudioRecord and through a recording path that points at /dev/full. Audio writes
 * are observed through ShadowAudioTrack. The save test also opens VoiceHistoryActivity to check
 * that the new file is listed.
 */
package com.torridex.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braromex.hungdh.voice.RealTimeActivity;
import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.VoiceFile;
import com.torridex.commonlib.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Bitstream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets its own activity, already taken through create, start and resume.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent nextStarted() {
        // Returns the next intent the activity started and removes it from the queue, so each call
        // sees a different launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithButtonsAndEffects() {
        ListView effects = (ListView) activity.findViewById(R.id.list_effects);
        // Five effects are expected, with Chipmunk at index 3.
        assertEquals(5, effects.getCount());
        assertEquals("Chipmunk", effects.getItemAtPosition(3));
        assertEquals(View.GONE, activity.layout_record_infor.getVisibility());
        int[] buttons = {R.id.btn_settings, R.id.btn_history, R.id.btn_record_screen, R.id.btn_real_time};
        Class<?>[] screens = {SettingsActivity.class, VoiceHistoryActivity.class, RecordActivity.class, RealTimeActivity.class};
        // buttons and screens are paired by index, and each click must start the matching screen.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void recordsPausesResumesAndStopsIntoAnMp3() throws Exception {
        activity.btnRecord.performClick();
        // The state changes on a reply from the recorder, not during the click, so the test polls
        // for it.
        TestHelper.waitUntil(() -> activity.recordState == 1);
        assertEquals(View.VISIBLE, activity.layout_record_infor.getVisibility());
        assertEquals(View.GONE, activity.text_pause.getVisibility());
        // After one second of recording the label reads 00:01.
        TestHelper.waitUntil(() -> "00:01".equals(activity.text_duration.getText().toString()));

        activity.btnRecord.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 2);
        assertEquals(View.VISIBLE, activity.text_pause.getVisibility());
        activity.btnRecord.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 1);
        assertEquals(View.GONE, activity.text_pause.getVisibility());

        activity.btnStop.performClick();
        TestHelper.waitUntil(() -> activity.recordState == 0);
        assertEquals(View.GONE, activity.layout_record_infor.getVisibility());
        // Reading one MP3 frame with JLayer's Bitstream shows the stopped file holds at least one
        // valid frame.
        Bitstream mp3 = new Bitstream(new FileInputStream(activity.fileName));
        assertNotNull(mp3.readFrame());
        mp3.close();
    }

    /** A device whose microphone offers no recording format. */
    @Implements(AudioRecord.class)
    public static class ShadowNoMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // Makes AudioRecord.getMinBufferSize report ERROR_BAD_VALUE, as a device with no
            // usable format would.
            return AudioRecord.ERROR_BAD_VALUE;
        }
    }

    @Test
    @Config(shadows = ShadowNoMicrophone.class)
    public void aRecorderThatCannotStartShowsTheError() throws Exception {
        activity.btnRecord.performClick();
        // Runs the messages posted to the main looper so the error dialog gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A failed start leaves the state at 0 and fileName null.
        assertEquals(0, activity.recordState);
        assertNull(activity.fileName);
    }

    @Test
    public void aFullStorageEndsTheRecordingWithTheError() throws Exception {
        // Writes to /dev/full fail with a no-space error, so a recording into this path fails
        // while it runs rather than at start.
        Files.createSymbolicLink(Paths.get(CommonUtils.getRootPath(activity) + "0VoiceChangerVersion/record.mp3"), Paths.get("/dev/full"));
        activity.btnRecord.performClick();
        TestHelper.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, activity.recordState);
    }

    @Test
    public void anEffectTapPlaysTheRecordingWithThatEffect() throws Exception {
        final List<Integer> played = new ArrayList<>();
        // Collects the byte length of each buffer written to an AudioTrack.
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat format) -> played.add(data.length));
        TestHelper.record(activity);
        ListView effects = (ListView) activity.findViewById(R.id.list_effects);
        // Plays effect 0 and then effect 3 on the same recording.
        effects.performItemClick(null, 0, 0);
        effects.performItemClick(null, 3, 3);
        assertEquals(3, activity.soundEffect);
        assertEquals(2, played.size());
        // Effect 3's output must be about 1/1.8 of the length of effect 0's, give or take 4 bytes.
        // For example, 18000 bytes becomes roughly 10000.
        assertEquals(played.get(0) / 1.8, played.get(1), 4);
    }

    @Test
    public void withoutARecordingEffectsAndSaveOnlyToast() {
        ((ListView) activity.findViewById(R.id.list_effects)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.text_no_recording), ShadowToast.getTextOfLatestToast());
        // The no-recording check comes before the save guard, so the save state and output path
        // stay untouched.
        assertEquals(0, activity.savingState);
        assertNull(activity.pathThuMuc);
    }

    @Test
    public void saveWritesTheChangedVoiceAndSharesIt() throws Exception {
        TestHelper.record(activity);
        // The effect is set directly, without playing it first.
        activity.soundEffect = 2;
        activity.findViewById(R.id.btn_save).performClick();
        TestHelper.waitUntil(() -> activity.savingState == 0);
        File saved = new File(activity.pathThuMuc);
        assertTrue(saved.length() > 0);
        // Compared without a trailing separator, because File.getParent drops it.
        assertEquals(CommonUtils.getRootPath(activity) + "0VoiceChangerVersion/Saved", saved.getParent());
        // The intermediate render file must be gone once the save finishes.
        assertTrue(!new File(activity.pathFileSave).exists());
        // The share is sent through a chooser that wraps the real intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/x-mpeg", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        final VoiceHistoryActivity history = Robolectric.buildActivity(VoiceHistoryActivity.class).setup().get();
        TestHelper.waitUntil(() -> history.adapterDetailView != null);
        // Saved holds only this file, so it is the first item listed.
        assertEquals(saved.getName(), ((VoiceFile) history.voiceFiles.get(0)).getName());
    }

    @Test
    public void aFailedRenderSharesNothing() throws Exception {
        // Points fileName at a file that does not exist, so the render step has no input.
        activity.fileName = activity.getFilesDir() + "/missing.mp3";
        activity.findViewById(R.id.btn_save).performClick();
        TestHelper.waitUntil(() -> activity.savingState == 0);
        assertTrue(!new File(activity.pathThuMuc).exists());
        // After the failed save, no file is left at the output path and nothing is shared.
        assertNull(nextStarted());
    }
}
