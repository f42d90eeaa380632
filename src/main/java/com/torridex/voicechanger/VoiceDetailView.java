/*
 * Plays one saved audio file from a fixed Saved folder under the app root path, with play/pause,
 * stop, seek, share, delete and rename controls. Its widgets and MediaPlayer are created only in
 * construction, which runs from onFinishInflate, so the view must be inflated before setRecord is
 * used. setRecord checks that the file exists, then prepareRecord loads it synchronously and shows
 * its name, folder and length. During playback a ProgressTick loop on the view's Handler updates
 * the seekbar and played time every 150 ms. Pause, stop, completion, resetPlayer and release
 * cancel that loop, and playState decides what the play button does.
 */
package com.torridex.voicechanger;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.VoiceFile;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.IVoiceDetailView;
import com.torridex.commonlib.util.CommonUtils;

import java.io.File;
import java.io.IOException;

public class VoiceDetailView extends RelativeLayout implements MediaPlayer.OnCompletionListener {
    private Context context = null;
    private VoiceFile voiceFile = null;

    private TextView
            text_file_name = null,
            text_file_dir = null,
            text_player_total_time = null,
            text_player_played_time = null;

    private ImageButton
            btn_player_play_pause = null,
            btn_player_play_stop = null,
            btn_record_delete = null,
            btn_record_share = null,
            btn_record_rename = null;

    private SeekBar
            seekbar_play_progress = null;

    private MediaPlayer mediaPlayer = null;
    private int playState = 1;  //===== 1 - Stop, 2 - Playing, 3 - Pause
    private String
            saveDirectory = null,
            filePath = null;

    private IVoiceDetailView iVoiceDetailView = null;
    private Handler handler = null;
    /**
     * A single Runnable instance, so removeCallbacks(progressTick) cancels exactly the tick that
     * was posted with it.
     */
    private Runnable progressTick = new ProgressTick();

    private View.OnClickListener doPlayPause = new OnClickListener() {

        @Override
        public void onClick(View view) {
            doPlayerPlayPause();
        }
    };

    private View.OnClickListener doPlayerStop = new OnClickListener() {

        @Override
        public void onClick(View view) {
            doPlayerStop();
        }
    };

    private OnClickListener doRecordDelete = new OnClickListener() {

        @Override
        public void onClick(View view) {
            doRecordDelete();
        }
    };

    private OnClickListener doRecordShare = new OnClickListener() {

        @Override
        public void onClick(View view) {
            doRecordShare();
        }
    };

    private OnClickListener doRecordRename = new OnClickListener() {

        @Override
        public void onClick(View view) {
            doRecordRename();
        }
    };

    /**
     * Both tracking callbacks are empty, so seeking happens continuously while the thumb moves,
     * through onProgressChanged.
     */
    private SeekBar.OnSeekBarChangeListener doSeekbarPlayProgress = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            doPlayProgress(progress, fromUser);
        }
    };

    //-------------------------------- ---------------- --------------------------------
    //-------------------------------- Public method --------------------------------
    public VoiceDetailView(Context context) {
        super(context);

        // No constructor calls construction; the widgets and player are set up only later, in
        // onFinishInflate.
        this.context = context;
    }

    public VoiceDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VoiceDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    //-------------------------------- ---------------- --------------------------------
    //-------------------------------- Private method --------------------------------
    private boolean recordExists(VoiceFile record) {
        // The path is plain concatenation, so it relies on saveDirectory ending with a slash.
        return new File(saveDirectory + record.getName()).exists();
    }

    private void prepareRecord() {
        btn_player_play_pause.setBackgroundResource(R.drawable.btn_play_small_background);
        text_file_name.setText(voiceFile.getName());
        text_file_dir.setText(R.string.common_lang_directory);
        // The label is first set from the string resource so that its text can be read back and
        // used as the prefix for the directory path.
        String dir = text_file_dir.getText().toString() + saveDirectory;
        text_file_dir.setText(dir);
        filePath = saveDirectory + voiceFile.getName();

        // reset returns the player to idle so a new data source can be set even when one was
        // already loaded. prepare then blocks until the file is ready, so getDuration below has a
        // value.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getDuration is in milliseconds, and integer division by 1000 passes whole seconds to
        // formatDuration, so 95500 ms becomes 95.
        text_player_total_time.setText(CommonUtils.formatDuration(mediaPlayer.getDuration()/1000));
        text_player_played_time.setText(CommonUtils.formatDuration(0));

        // A freshly loaded record starts in state 1, so the first press of play starts it.
        playState = 1;
    }

    private void construction() {
        handler = new Handler();

        saveDirectory = CommonUtils.getRootPath(this.context) + "0VoiceChangerVersion/Saved/";

        mediaPlayer = new MediaPlayer();
        // Registering this view as the completion listener sends the end of playback to
        // onCompletion.
        mediaPlayer.setOnCompletionListener(this);

        text_file_name = (TextView) findViewById(R.id.text_file_name);
        text_file_dir = (TextView) findViewById(R.id.text_file_dir);
        text_player_total_time = (TextView) findViewById(R.id.text_palyer_total_time);
        text_player_played_time = (TextView) findViewById(R.id.text_palyer_played_time);

        btn_player_play_pause = (ImageButton) findViewById(R.id.btn_player_play_pause);
        btn_player_play_pause.setOnClickListener(doPlayPause);

        btn_player_play_stop = (ImageButton) findViewById(R.id.btn_player_stop);
        btn_player_play_stop.setOnClickListener(doPlayerStop);

        btn_record_delete = (ImageButton) findViewById(R.id.btn_record_delete);
        btn_record_delete.setOnClickListener(doRecordDelete);

        btn_record_share = (ImageButton) findViewById(R.id.btn_record_share);
        btn_record_share.setOnClickListener(doRecordShare);

        btn_record_rename = (ImageButton) findViewById(R.id.btn_record_rename);
        btn_record_rename.setOnClickListener(doRecordRename);

        seekbar_play_progress = (SeekBar) findViewById(R.id.seekbar_play_progress);
        seekbar_play_progress.setOnSeekBarChangeListener(doSeekbarPlayProgress);
    }

    /**
     * Posted to the handler after completion, so run executes on the handler's thread.
     */
    Runnable completionReset = new Runnable() {

        @Override
        public void run() {
            doCompletionReset();
        }
    };

    class ProgressTick implements Runnable {

        public void run() {
            doProgressTick();
        }
    }

    private void doProgressTick() {
        // Maps the position onto the 0 to 1000 seekbar scale: 30000 ms of 120000 ms gives 0.25 *
        // 1000 = 250. The float cast keeps integer division from yielding 0. This setProgress
        // reaches doPlayProgress with fromUser false, so it does not seek.
        seekbar_play_progress.setProgress((int) (((float) mediaPlayer.getCurrentPosition()/mediaPlayer.getDuration()) * 1000));
        text_player_played_time.setText(CommonUtils.formatDuration(mediaPlayer.getCurrentPosition()/1000));

        // The tick reposts itself, so the loop keeps running until some path removes progressTick.
        handler.postDelayed(progressTick, 150);
    }

    //-------------------------------- ---------------- --------------------------------
    //-------------------------------- Public method --------------------------------
    /**
     * release()
     * Giải phóng resouce
     */
    public void release() {
        // The player is released and nulled first so that the null checks in resetPlayer skip it
        // afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (handler != null && progressTick != null) {
            handler.removeCallbacks(progressTick);
        }

        // After this point only resetPlayer checks for nulls; setRecord and the button handlers
        // expect the fields that construction set.
        handler = null;
        progressTick = null;
        context = null;
        voiceFile = null;
        text_file_name = null;
        text_file_dir = null;
        text_player_total_time = null;
        text_player_played_time = null;
        btn_player_play_pause = null;
        btn_player_play_stop = null;
        btn_record_delete = null;
        btn_record_share = null;
        btn_record_rename = null;
        seekbar_play_progress = null;
    }

    /**
     * setRecord
     * Cập nhật dữ liệu cho record player
     * @param record, voice file
     */
    public void setRecord(VoiceFile record) {
        // A missing file leaves the previous record and the player untouched. The exception is
        // created only so that a stack trace is printed.
        if (recordExists(record)) {
            voiceFile = record;
            prepareRecord();
        } else {
            try {
                throw new Exception("Data Corrputed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * resetPlayer
     * Stops playback and clears the current record
     */
    public void resetPlayer() {
        // The tick is cancelled before the player is reset so that it cannot read a player that
        // has no source.
        if (handler != null && progressTick != null) {
            handler.removeCallbacks(progressTick);
        }

        if (mediaPlayer != null) {
            // stop followed by reset puts the player back to idle, so setRecord must run again
            // before play.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        voiceFile = null;
        filePath = null;
        playState = 1;
        if (text_player_played_time != null) {
            text_player_played_time.setText(CommonUtils.formatDuration(0));
        }
        if (btn_player_play_pause != null) {
            btn_player_play_pause.setBackgroundResource(R.drawable.btn_play_small_background);
        }
        if (seekbar_play_progress != null) {
            seekbar_play_progress.setProgress(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Fills the bar at the end of playback. The completionReset posted 10 ms later clears the
        // bar back to 0 and sets state 1.
        seekbar_play_progress.setProgress(1000);
        handler.removeCallbacks(progressTick);
        handler.postDelayed(completionReset, 10);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Widget lookups happen here because the child views exist only once inflation has
        // finished.
        construction();
    }

    /**
     * setCallback
     * Set callback
     * @param cb, callback
     */
    public void setCallback(IVoiceDetailView cb) {
        iVoiceDetailView = cb;
    }

    /**
     * doPlayerPlayPause
     * Callback: Play, Pause player
     */
    private void doPlayerPlayPause() {
        // From stop (1) or pause (3) this starts playback, and the first progress tick follows 150
        // ms later. From playing (2) it pauses and cancels the tick.
        if (playState != 2) {
            playState = 2;

            btn_player_play_pause.setBackgroundResource(R.drawable.btn_pause_small_background);
            mediaPlayer.start();

            handler.postDelayed(progressTick, 150);
        } else {
            playState = 3;
            btn_player_play_pause.setBackgroundResource(R.drawable.btn_play_small_background);
            mediaPlayer.pause();

            handler.removeCallbacks(progressTick);
        }
    }

    /**
     * doPlayerStop
     * Callback: Stop player
     */
    private void doPlayerStop() {
        // pause plus seekTo(0) keeps the player prepared; MediaPlayer.stop would require prepare
        // again before start. A second press while already stopped does nothing.
        if (playState != 1) {
            playState = 1;

            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            text_player_played_time.setText(CommonUtils.formatDuration(0));

            btn_player_play_pause.setBackgroundResource(R.drawable.btn_play_small_background);
            seekbar_play_progress.setProgress(0);

            handler.removeCallbacks(progressTick);
        }
    }

    /**
     * doRecordDelete
     * Callback: Delete record
     */
    private void doRecordDelete() {
        // setCallback must have been called before delete or rename is clicked.
        iVoiceDetailView.onDeleteRecord();
    }

    /**
     * doRecordShare
     * Callback: Share record
     */
    private void doRecordShare() {
        // Shares the path set by prepareRecord as a file: URI through a chooser titled with
        // common_lang_share_by.
        File file = new File(filePath);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("audio/x-mpeg");
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.common_lang_share_by)));
    }

    /**
     * doRecordRename
     * Callback: Rename record
     */
    private void doRecordRename() {
        iVoiceDetailView.onRenameRecord();
    }

    /**
     * doPlayProgress
     * Callback: Change player progress
     * @param progress, seekbar progress (0 - 1000)
     * @param fromUser, true if the change was made by the user
     */
    private void doPlayProgress(int progress, boolean fromUser) {
        if (fromUser) {
            // Converts the 0 to 1000 seekbar value back to milliseconds, so 250 on a 120000 ms
            // file seeks to 30000 ms. The long cast stops duration * progress from overflowing an
            // int, since 3,000,000 ms * 1000 is larger than 2,147,483,647.
            mediaPlayer.seekTo((int) (((long) mediaPlayer.getDuration() * progress) / 1000));
        }

    }

    private void doCompletionReset() {
        // Only the UI and state are reset here. The player is not rewound, but start on a
        // completed player plays from the beginning.
        playState = 1;
        text_player_played_time.setText(CommonUtils.formatDuration(0));
        btn_player_play_pause.setBackgroundResource(R.drawable.btn_play_small_background);
        seekbar_play_progress.setProgress(0);
    }
}
