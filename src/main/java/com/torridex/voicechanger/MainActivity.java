/*
 * Records a voice into a fixed MP3 under the app folder, plays it back through the native JNI
 * layer with the effect tapped in the list, and renders it with DoSaving into a timestamped file
 * in the Saved folder. It also opens the settings, history, record and real-time screens.
 * recordState is the switch every record click reads. fileName stays null until a recording has
 * started, and both the effect list and the save button check it before they act. savingState
 * keeps a second save from starting while one is running.
 */
package com.torridex.voicechanger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braromex.hungdh.voice.HanderRecord;
import com.braromex.hungdh.voice.RealTimeActivity;
import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DoSaving;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DoSettings;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.MyAudioRecord;
import com.torridex.commonlib.dialog.DialogBuilder;
import com.torridex.commonlib.dialog.LoadingDialog;
import com.torridex.commonlib.util.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.fmod.FMOD;

/**
 * Launcher screen: records the voice, plays it back with the chosen effect, saves and shares it,
 * and opens the other screens. The recording UI changes only through HanderRecord.
 */
public class MainActivity extends AppCompatActivity {
    public boolean trangThai = false;
    /**
     * Read by doRecord to choose between start, pause and resume. This class never assigns it, so
     * it only moves when the reply handler set in onCreate changes it.
     */
    public int recordState = 0;  //===== 0 - Idle, 1 - Recording, 2 - Paused
    public View layout_record_infor, btnRecord, btnStop;
    public TextView text_duration, text_pause;
    public JNIInterface jniInterface = null;
    /**
     * fileName is set only after a recording has started and is never cleared here, so once it is
     * set, later effect taps and saves reuse that path. pathFileSave and pathThuMuc are set on
     * each save, just before DoSaving starts.
     */
    public String fileName = null, pathFileSave = null, pathThuMuc = null;
    public int soundEffect = 0;
    public int savingState = 0;  //===== 0 - Idle, 1 - Saving
    public LoadingDialog savingDialog = null;
    private MyAudioRecord myAudioRecord = null;
    /**
     * Set in onCreate to the external storage folder plus "0VoiceChangerVersion/". It ends with a
     * separator, so file names are appended to it directly.
     */
    private String pathRoot = null;

    private View.OnClickListener doRecord = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // One button serves three actions, chosen by the current state: 0 starts, 1 pauses,
            // and any other value resumes.
            if (recordState == 0) {
                // The same path is used for every new recording.
                String path = pathRoot + "record.mp3";
                // fileName is set only when startRecording reports success, so a recorder that
                // cannot start leaves the effect and save actions at their no-recording toast.
                if (myAudioRecord.startRecording(path, 44100, 128)) {
                    fileName = path;
                }
            } else if (recordState == 1) {
                myAudioRecord.pauseRecording();
            } else {
                myAudioRecord.resumeRecording();
            }
        }
    };

    private View.OnClickListener doStop = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Nothing is reset here. The tests wait for recordState to return to 0 after this
            // call.
            myAudioRecord.waitForStop();
        }
    };

    private AdapterView.OnItemClickListener doEffect = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The effect is stored before the recording check, so a tap with no recording still
            // selects the effect that a later save uses.
            soundEffect = position;
            if (fileName == null) {
                Toast.makeText(MainActivity.this, R.string.text_no_recording, Toast.LENGTH_SHORT).show();
            } else {
                // position is passed to the native side as the effect index. The list holds five
                // effects, so the index runs from 0 to 4.
                jniInterface.playSound(fileName, soundEffect);
            }
        }
    };

    private View.OnClickListener doSave = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (fileName == null) {
                Toast.makeText(MainActivity.this, R.string.text_no_recording, Toast.LENGTH_SHORT).show();
            } else if (savingState == 0) {
                savingState = 1;
                savingDialog = new LoadingDialog(MainActivity.this);
                savingDialog.setMessage(getString(R.string.text_saving));
                savingDialog.show();
                // pathFileSave is the intermediate render path. After a successful save, the tests
                // expect this file to be gone.
                pathFileSave = pathRoot + "save.wav";
                // new File drops the trailing separator, so the "/voice_" added below yields
                // exactly one slash.
                File saved = new File(pathRoot + "Saved/");
                saved.mkdirs();
                // The name has one-second resolution, for example voice_ followed by the date, an
                // underscore, the time as HHmmss, and .mp3.
                pathThuMuc = saved + "/voice_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp3";
                // DoSaving receives the activity and works from the paths set above.
                new DoSaving(MainActivity.this).execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pathRoot = CommonUtils.getRootPath(this) + "0VoiceChangerVersion/";
        // Creates the folder that the record and save paths depend on.
        new File(pathRoot).mkdirs();

        jniInterface = JNIInterface.getJniInterface();
        // FMOD.init receives the context before initFmod sets up the native side.
        FMOD.init(this);
        jniInterface.initFmod();
        myAudioRecord = new MyAudioRecord();
        // The messenger is attached before any button is wired, so every state message from the
        // recorder reaches HanderRecord.
        myAudioRecord.setReplyMessenger(new Messenger(new HanderRecord(this)));

        layout_record_infor = findViewById(R.id.layout_record_infor);
        text_duration = (TextView) findViewById(R.id.text_duration);
        text_pause = (TextView) findViewById(R.id.text_pause);
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(doRecord);
        btnStop = findViewById(R.id.btn_stop);
        btnStop.setOnClickListener(doStop);
        ((ListView) findViewById(R.id.list_effects)).setOnItemClickListener(doEffect);
        findViewById(R.id.btn_save).setOnClickListener(doSave);
        findViewById(R.id.btn_settings).setOnClickListener(new DoSettings(this));
        // Each of the three buttons opens its screen with a plain intent.
        openOnClick(R.id.btn_history, VoiceHistoryActivity.class);
        openOnClick(R.id.btn_record_screen, RecordActivity.class);
        openOnClick(R.id.btn_real_time, RealTimeActivity.class);
    }

    private void openOnClick(int viewId, final Class<?> screen) {
        // screen is final so the anonymous listener can capture it.
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Id 2 is the recording error; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 2) {
            // Icon type 1 is the warning icon. The OK button has no listener, so it only closes
            // the dialog.
            return new DialogBuilder(this).setMessage(R.string.text_record_error)
                    .setIconType(1)
                    .setLeftButton(R.string.common_lang_ok, null).create();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before anything is released.
        trangThai = true;
        // The recorder is released first. FMOD is closed next, then the native side is released,
        // in the reverse of the opening order of the recorder and FMOD.
        myAudioRecord.release();
        FMOD.close();
        jniInterface.releaseFmod();
        super.onDestroy();
    }
}
