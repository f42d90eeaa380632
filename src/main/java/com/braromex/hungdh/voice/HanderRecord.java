/*
 * Turns numbered messages into changes on MainActivity's recording controls: the info layout, the
 * record and stop button backgrounds, the duration text and the pause label. The handler keeps
 * only a reference to the activity and reads and writes its fields directly, so the activity and
 * the handler share that state. It is built through Handler's no-argument constructor, so it
 * handles messages on the Looper of the thread that created it.
 */
package com.braromex.hungdh.voice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bs.autotune.voicechanger.R;
import com.torridex.commonlib.util.CommonUtils;
import com.torridex.voicechanger.MainActivity;

/**
 * Applies recorder notifications to MainActivity's recording UI. Every case does nothing while
 * activity.trangThai is true. recordState is set to 0 when idle, 1 while recording and 2 while
 * paused.
 */
public class HanderRecord extends Handler {
    /**
     * The activity whose views and fields every case touches; set once in the constructor and
     * never replaced.
     */
    final MainActivity activity;

    public HanderRecord(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // 0 means started, 1 stopped, 2 a duration tick, 3 paused and 4 resumed. 34, 35, 37, 39 and
        // 40 reset the UI like 1 and also show dialog 2. Any other code changes nothing.
        switch (message.what) {
            case 0:
                if (!activity.trangThai) {
                    activity.recordState = 1;
                    activity.layout_record_infor.setVisibility(View.VISIBLE);
                    activity.btnRecord.setBackgroundResource(R.drawable.btn_pause_background);
                    activity.btnStop.setBackgroundResource(R.drawable.btn_stop_background);
                    // Starting resets the shown time to zero; later tick messages overwrite it.
                    activity.text_duration.setText(CommonUtils.formatDuration(0));
                    activity.text_pause.setVisibility(View.GONE);
                    return;
                }
                return;
            case 1:
                if (!activity.trangThai) {
                    activity.layout_record_infor.setVisibility(View.GONE);
                    activity.btnRecord.setBackgroundResource(R.drawable.btn_record_background);
                    activity.btnStop.setBackgroundResource(R.drawable.ic_stop_disable);
                    activity.text_duration.setText("");
                    activity.text_pause.setVisibility(View.GONE);
                    activity.recordState = 0;
                    return;
                }
                return;
            case 2:
                if (!activity.trangThai) {
                    // Only arg1 is read, and it goes unchanged to formatDuration, so whatever unit
                    // the sender uses is what gets formatted.
                    activity.text_duration.setText(CommonUtils.formatDuration(message.arg1));
                    return;
                }
                return;
            case 3:
                if (!activity.trangThai) {
                    activity.recordState = 2;
                    activity.layout_record_infor.setVisibility(View.VISIBLE);
                    // A pause puts the record button back on its record background while stop
                    // keeps its enabled background; case 4 swaps the record button back to the
                    // pause background.
                    activity.btnRecord.setBackgroundResource(R.drawable.btn_record_background);
                    activity.btnStop.setBackgroundResource(R.drawable.btn_stop_background);
                    activity.text_pause.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 4:
                if (!activity.trangThai) {
                    activity.recordState = 1;
                    activity.btnRecord.setBackgroundResource(R.drawable.btn_pause_background);
                    activity.btnStop.setBackgroundResource(R.drawable.btn_stop_background);
                    activity.text_pause.setVisibility(View.GONE);
                    return;
                }
                return;

            // These codes repeat case 1's steps line for line before opening the dialog, so a
            // change to the idle layout in case 1 has to be copied here too.
            case 34:
            case 35:
            case 37:
            case 39:
            case 40:
                if (!activity.trangThai) {
                    activity.layout_record_infor.setVisibility(View.GONE);
                    activity.btnRecord.setBackgroundResource(R.drawable.btn_record_background);
                    activity.btnStop.setBackgroundResource(R.drawable.ic_stop_disable);
                    activity.text_duration.setText("");
                    activity.text_pause.setVisibility(View.GONE);
                    activity.recordState = 0;
                    // Activity.showDialog with id 2; which dialog that builds is up to the
                    // activity.
                    activity.showDialog(2);
                    return;
                }
                return;
        }
    }
}
