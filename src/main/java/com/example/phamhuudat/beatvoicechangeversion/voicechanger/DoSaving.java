/*
 * Saves the current recording with the chosen effect through the native interface, encodes it with
 * SimpleLame, then deletes the intermediate file and offers the encoded file for sharing.
 * doInBackground writes pathFileSave and encodes it into pathThuMuc; onPostExecute resets
 * savingState, closes the saving dialog and opens a share chooser if pathThuMuc exists.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.content.Intent;
import android.net.Uri;

import com.example.phamhuudat.beatvoicechangeversion.R;
import com.torridex.commonlib.task.BaseTask;
import com.torridex.commonlib.util.CommonUtils;
import com.torridex.voicechanger.MainActivity;
import com.torridex.voicechanger.lame.SimpleLame;

import java.io.File;

public class DoSaving extends BaseTask {

    final MainActivity activity;
    public DoSaving(final MainActivity pActivity) { this.activity = pActivity; }
    @Override
    public void doInBackground() {
        // finishSave and encoding run only when saveSound returns 0; any other value skips both.
        if (activity.jniInterface.saveSound(activity.fileName, activity.pathFileSave, activity.soundEffect) == 0) {
            activity.jniInterface.finishSave();
            SimpleLame.encodeFile(activity.pathFileSave, activity.pathThuMuc);
        }
    }

    @Override
    protected void onPostExecute() {
        activity.savingState = 0;
        if (activity.fileName != null) {
            activity.savingDialog.dismiss();
            activity.savingDialog = null;
        }
        // The intermediate file is deleted whether or not encoding ran.
        new File(activity.pathFileSave).delete();
        if (new File(activity.pathThuMuc).exists()) {
            try {
                // Any exception from the media scan is swallowed, so sharing still goes ahead.
                CommonUtils.scanMediaFile(activity, activity.pathThuMuc);
            } catch (Exception e) {
            }
            File file = new File(activity.pathThuMuc);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("audio/x-mpeg");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.common_lang_share_by)));
        }
        super.onPostExecute();
    }
}
