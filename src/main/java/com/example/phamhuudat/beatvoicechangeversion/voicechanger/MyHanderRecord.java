/*
 * Turns message codes into the look of RecordActivity's recording controls and its recordState.
 * Codes 0 to 4 cover start, stop, a duration tick, pause and resume; codes 34, 35, 37, 39 and 40
 * reset to idle and show a dialog. recordState goes to 1 on start and resume, 2 on pause and 0 on
 * stop or reset, while a tick leaves it alone. Nothing happens at all while the activity's
 * trangThai flag is true.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.phamhuudat.beatvoicechangeversion.R;
import com.torridex.commonlib.util.CommonUtils;
import com.torridex.voicechanger.RecordActivity;

public class MyHanderRecord extends Handler {
    final RecordActivity activityRecord;

    public MyHanderRecord(final RecordActivity pActivityRecord) {
        this.activityRecord = pActivityRecord;
    }

    @Override
    public void handleMessage(Message msg) {
        // While trangThai is true every message, including the reset codes, is dropped.
        if (!activityRecord.trangThai) {
            switch (msg.what) {
                case 0:
                    activityRecord.recordState = 1;
                    activityRecord.layout_record_infor.setVisibility(View.VISIBLE);
                    activityRecord.btn_recordpause.setBackgroundResource(R.drawable.btn_pause_background);
                    activityRecord.btn_recordstop.setBackgroundResource(R.drawable.btn_stop_background);
                    // The label restarts at formatDuration(0) so no time from an earlier session
                    // shows.
                    activityRecord.text_duration.setText(CommonUtils.formatDuration(0));
                    activityRecord.text_pause.setVisibility(View.INVISIBLE);
                    return;
                case 1:
                    activityRecord.layout_record_infor.setVisibility(View.INVISIBLE);
                    activityRecord.btn_recordpause.setBackgroundResource(R.drawable.btn_record_background);
                    activityRecord.btn_recordstop.setBackgroundResource(R.drawable.ic_stop_disable);
                    // Empty text, not a zero duration, is what the idle look uses.
                    activityRecord.text_duration.setText("");
                    activityRecord.text_pause.setVisibility(View.INVISIBLE);
                    activityRecord.recordState = 0;
                    return;
                case 2:
                    // arg1 holds the value for formatDuration; this is the only case that leaves
                    // recordState unchanged.
                    activityRecord.text_duration.setText(CommonUtils.formatDuration(msg.arg1));
                    return;
                case 3:
                    activityRecord.recordState = 2;
                    activityRecord.layout_record_infor.setVisibility(View.VISIBLE);
                    activityRecord.btn_recordpause.setBackgroundResource(R.drawable.btn_record_background);
                    activityRecord.btn_recordstop.setBackgroundResource(R.drawable.btn_stop_background);
                    // Only the paused look shows text_pause; every other case hides it.
                    activityRecord.text_pause.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    activityRecord.recordState = 1;
                    activityRecord.btn_recordpause.setBackgroundResource(R.drawable.btn_pause_background);
                    activityRecord.btn_recordstop.setBackgroundResource(R.drawable.btn_stop_background);
                    activityRecord.text_pause.setVisibility(View.INVISIBLE);
                    return;
                // The nested switches amount to one list: 34, 35, 37, 39 and 40 reset the UI and
                // show dialog 2; any other code is ignored.
                default:
                    switch (msg.what) {
                        case 34:
                        case 35:
                        case 37:
                            break;
                        default:
                            switch (msg.what) {
                                case 39:
                                case 40:
                                    break;
                                default:
                                    return;
                            }
                    }
                    // These lines match case 1, so the idle look after a reset code is the same as
                    // after a normal stop; only the dialog differs.
                    activityRecord.layout_record_infor.setVisibility(View.INVISIBLE);
                    activityRecord.btn_recordpause.setBackgroundResource(R.drawable.btn_record_background);
                    activityRecord.btn_recordstop.setBackgroundResource(R.drawable.ic_stop_disable);
                    activityRecord.text_duration.setText("");
                    activityRecord.text_pause.setVisibility(View.INVISIBLE);
                    activityRecord.recordState = 0;
                    // showDialog is the Activity managed-dialog call, so id 2 is built by the
                    // activity's onCreateDialog.
                    activityRecord.showDialog(2);
                    return;
            }
        }
    }
}
