/*
 * Records straight into a new timestamped MP3 in the Saved folder with a single record or pause
 * button and a stop button. Click handling follows the same state switch as the main screen.
 * recordState is never assigned here and moves only through MyHanderRecord. No playback or effects
 * are involved.
 */
package com.torridex.voicechanger;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.MyAudioRecord;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.MyHanderRecord;
import com.torridex.commonlib.dialog.DialogBuilder;
import com.torridex.commonlib.util.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plain record screen: records straight into a new MP3 in the Saved folder. The UI changes only
 * through MyHanderRecord.
 */
public class RecordActivity extends AppCompatActivity {
    public boolean trangThai = false;
    /**
     * Read by doRecordPause to choose between start, pause and resume.
     */
    public int recordState = 0;  //===== 0 - Idle, 1 - Recording, 2 - Paused
    public View layout_record_infor, btn_recordpause, btn_recordstop;
    public TextView text_duration, text_pause;
    private MyAudioRecord myAudioRecord = null;

    private View.OnClickListener doRecordPause = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // State 0 starts a recording, 1 pauses it, and any other value resumes it.
            if (recordState == 0) {
                // The folder is created on every start, because the path is built here rather than
                // in onCreate.
                File saved = new File(CommonUtils.getRootPath(RecordActivity.this) + "0VoiceChangerVersion/Saved/");
                saved.mkdirs();
                // Each start gets a new name with one-second resolution. The result of
                // startRecording is not kept.
                myAudioRecord.startRecording(saved + "/record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp3", 44100, 128);
            } else if (recordState == 1) {
                myAudioRecord.pauseRecording();
            } else {
                myAudioRecord.resumeRecording();
            }
        }
    };

    private View.OnClickListener doRecordStop = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The return to the idle state comes only through the reply handler.
            myAudioRecord.waitForStop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        myAudioRecord = new MyAudioRecord();
        // The reply messenger is attached before the buttons are wired.
        myAudioRecord.setReplyMessenger(new Messenger(new MyHanderRecord(this)));

        layout_record_infor = findViewById(R.id.layout_record_infor);
        text_duration = (TextView) findViewById(R.id.text_duration);
        text_pause = (TextView) findViewById(R.id.text_pause);
        btn_recordpause = findViewById(R.id.btn_recordpause);
        btn_recordpause.setOnClickListener(doRecordPause);
        btn_recordstop = findViewById(R.id.btn_recordstop);
        btn_recordstop.setOnClickListener(doRecordStop);
    }

    /**
     * Id 2 is the recording error; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 2) {
            // Icon type 1 is the warning icon. The OK button's null listener just closes the
            // dialog.
            return new DialogBuilder(this).setMessage(R.string.text_record_error)
                    .setIconType(1)
                    .setLeftButton(R.string.common_lang_ok, null).create();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Set before the recorder is released.
        trangThai = true;
        myAudioRecord.release();
        super.onDestroy();
    }
}
