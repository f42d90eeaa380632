/*
 * Exercises VoiceHistoryActivity against a Saved folder that each test fills with a.mp3, b.mp3,
 * c.mp3 and notes.txt. Only the three MP3s are expected in the list, in name order, so row 0 is a,
 * row 1 is b and row 2 is c. Tests open the activity and wait until the newest dialog stops
 * showing. They then tap rows, play through ShadowMediaPlayer, share, delete or rename, and check
 * both the list and the files left on disk.
 */
package com.torridex.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.VoiceFile;
import com.torridex.commonlib.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceHistoryActivityTest {
    private String saved;
    private VoiceHistoryActivity activity;

    @Before
    public void writeVoices() throws Exception {
        // This is the same path RecordActivityTest checks for saved recordings.
        saved = CommonUtils.getRootPath(RuntimeEnvironment.getApplication()) + "0VoiceChangerVersion/Saved/";
        new File(saved).mkdirs();
        for (String name : new String[] {"a.mp3", "b.mp3", "c.mp3", "notes.txt"}) {
            FileOutputStream out = new FileOutputStream(saved + name);
            // Each file holds 1536 zero bytes, which the list shows as 1.5 KB (1536 / 1024).
            out.write(new byte[1536]);
            out.close();
            // Registers each path with ShadowMediaPlayer as 5000 ms long with no preparation
            // delay, so a MediaPlayer can open the zero-filled files and reports a length of
            // 00:05.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved + name), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(VoiceHistoryActivity.class).setup().get();
        waitForTask();
    }

    /**
     * Waits until the newest dialog closes. A dialog must already have been shown, since
     * getLatestDialog returns null before the first one.
     */
    private void waitForTask() throws Exception {
        TestHelper.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * getChildAt counts child views, so row equals list position only while the list starts at its
     * first row.
     */
    private void clickCheckBox(int row) {
        activity.list_all_voices.getChildAt(row).findViewById(R.id.record_check_box).performClick();
    }

    /**
     * File.list has no fixed order, so the names are sorted before they are compared with the
     * expected arrays.
     */
    private String[] savedFiles() {
        String[] names = new File(saved).list();
        Arrays.sort(names);
        return names;
    }

    private void tapRow(int row) {
        // Passes row as both position and id, after which the detail view must appear.
        activity.list_all_voices.performItemClick(activity.list_all_voices.getChildAt(row), row, row);
        assertEquals(View.VISIBLE, activity.voiceDetailView.getVisibility());
    }

    @Test
    public void listsTheSavedMp3FilesWithCountAndSize() throws Exception {
        open();
        assertEquals("3 voices", text(R.id.text_voice_list_count));
        assertEquals(3, activity.list_all_voices.getCount());
        View row = activity.list_all_voices.getChildAt(1);
        assertEquals("b.mp3", ((TextView) row.findViewById(R.id.record_file_name)).getText().toString());
        assertEquals("Size: 1.5 KB", ((TextView) row.findViewById(R.id.record_file_size)).getText().toString());
        assertEquals(View.GONE, activity.text_no_record.getVisibility());
        assertEquals(View.GONE, activity.voiceDetailView.getVisibility());
    }

    @Test
    public void anEmptyFolderShowsNoRecord() throws Exception {
        for (String name : savedFiles()) {
            new File(saved + name).delete();
        }
        open();
        assertEquals("0 voices", text(R.id.text_voice_list_count));
        assertEquals(View.VISIBLE, activity.text_no_record.getVisibility());
    }

    @Test
    public void aTappedRowPlaysPausesStopsSeeksAndCompletes() throws Exception {
        open();
        tapRow(1);
        assertEquals("b.mp3", text(R.id.text_file_name));
        assertEquals("Folder: " + saved, text(R.id.text_file_dir));
        assertEquals("00:05", text(R.id.text_palyer_total_time));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_play_progress);

        click(R.id.btn_player_play_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("00:01", text(R.id.text_palyer_played_time));
        // The third argument is a tolerance, so any progress from 195 to 255 passes.
        assertEquals(225, seekBar.getProgress(), 30);
        click(R.id.btn_player_play_pause);
        // Pausing must switch the button back to the play drawable, checked by the resource the
        // drawable was created from.
        assertEquals(R.drawable.btn_play_small_background, shadowOf(activity.findViewById(R.id.btn_player_play_pause).getBackground()).getCreatedFromResId());
        click(R.id.btn_player_stop);
        assertEquals(0, seekBar.getProgress());

        // Calls the listener directly with fromUser true, as a user drag would, so the next play
        // starts from the moved position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 600, true);
        click(R.id.btn_player_play_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("00:03", text(R.id.text_palyer_played_time));
        // The played time already shows 00:03, so 2000 ms more passes the 5000 ms length.
        // Completion must then reset both the progress and the time to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", text(R.id.text_palyer_played_time));
    }

    @Test
    public void shareSendsTheShownVoice() throws Exception {
        open();
        tapRow(2);
        click(R.id.btn_record_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Row 2 is c.mp3, shared as its file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(new File(saved + "c.mp3")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void checkBoxesAndCheckAllChooseWhatDeleteRemoves() throws Exception {
        open();
        click(R.id.check_voice_list_checkall);
        assertEquals("3 selected", text(R.id.text_selected_count));
        clickCheckBox(1);
        assertEquals("2 selected", text(R.id.text_selected_count));
        clickCheckBox(1);
        clickCheckBox(0);
        // Check all gives {0, 1, 2}. Unchecking 1 leaves {0, 2}, rechecking 1 appends it as {0, 2,
        // 1}, and unchecking 0 leaves {2, 1}. So selectedPositions keeps the order of checking.
        assertEquals(Arrays.asList(2, 1), activity.selectedPositions);

        click(R.id.btn_delete);
        waitForTask();
        // Positions 2 and 1 are c.mp3 and b.mp3; notes.txt stays because it was never listed.
        assertArrayEquals(new String[] {"a.mp3", "notes.txt"}, savedFiles());
        assertEquals("1 voices", text(R.id.text_voice_list_count));
        assertEquals("0 selected", text(R.id.text_selected_count));
        assertTrue(activity.selectedPositions.isEmpty());
    }

    @Test
    public void deleteInTheDetailViewRemovesTheShownVoice() throws Exception {
        open();
        tapRow(1);
        click(R.id.btn_record_delete);
        waitForTask();
        assertArrayEquals(new String[] {"a.mp3", "c.mp3", "notes.txt"}, savedFiles());
        assertEquals(View.GONE, activity.voiceDetailView.getVisibility());
        // Deleting from the detail view also clears the shown position to -1.
        assertEquals(-1, activity.selectedPosition);
    }

    @Test
    public void renameChangesTheFileAndTheList() throws Exception {
        open();
        tapRow(0);
        click(R.id.btn_record_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("a.mp3", name.getText().toString());
        name.setText("z.mp3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Renaming shows no dialog to wait on, so the test waits for the activity's reloading flag
        // to clear.
        TestHelper.waitUntil(() -> !activity.reloading);
        assertArrayEquals(new String[] {"b.mp3", "c.mp3", "notes.txt", "z.mp3"}, savedFiles());
        // z.mp3 now sorts last, so it sits at index 2 after b.mp3 and c.mp3.
        assertEquals("z.mp3", ((VoiceFile) activity.voiceFiles.get(2)).getName());
        assertEquals(View.GONE, activity.voiceDetailView.getVisibility());
    }
}
