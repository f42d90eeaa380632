/*
 * BaseTask drives three steps here: onPreExecute puts up a loading dialog, doInBackground removes
 * the checked recordings and reloads the list, and onPostExecute rebuilds the list screen. All
 * three steps read and write fields of the shared VoiceHistoryActivity, so that activity's
 * voiceFiles, selectedPositions and views must be set up before the task runs.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.view.View;

import com.example.phamhuudat.beatvoicechangeversion.R;
import com.torridex.commonlib.task.BaseTask;
import com.torridex.commonlib.dialog.LoadingDialog;
import com.torridex.voicechanger.VoiceHistoryActivity;

import java.io.File;

/**
 * Deletes the selected recordings off the UI thread, then reloads the list so positions in
 * selectedPositions can start fresh.
 */
public class DeleteVoices extends BaseTask {

    private LoadingDialog progressDialog;
    final VoiceHistoryActivity activity;
    public DeleteVoices(final VoiceHistoryActivity pActivity) { this.activity = pActivity; }

    @Override
    protected void doInBackground() {
        // Each entry of selectedPositions is an Integer position into voiceFiles, so the files must
        // be deleted before voiceFiles is reloaded.
        for (int i = 0; i < activity.selectedPositions.size(); i++) {
            // The path is built by plain string concatenation, so pathFileSaved must end with a
            // separator for the name to land inside that folder; the boolean result of delete is
            // ignored.
            File file = new File(activity.pathFileSaved + ((VoiceFile) activity.voiceFiles.get((Integer) activity.selectedPositions.get(i))).getName());
            file.delete();
        }
        // Clearing before the reload keeps old positions from pointing at entries of the new,
        // shorter list.
        activity.selectedPositions.clear();
        activity.voiceFiles = activity.loadVoiceFiles();
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new LoadingDialog(activity);
        this.progressDialog.setMessage(activity.getString(R.string.text_delete));
        this.progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute() {
        // Once the activity is destroyed, every UI step is skipped, including dismissing the
        // dialog.
        if (!activity.destroyed) {
            this.progressDialog.dismiss();
            this.activity.allChecked = false;
            this.activity.check_voice_list_checkall.setBackgroundResource(R.drawable.ic_checkbox_unchecked);
            this.activity.updateSelectedCount(0);
            // The count comes from the reloaded list, e.g. three files left passes 3 into the
            // common_lang_count format.
            activity.text_voice_list_count.setText(String.format(activity.getString(R.string.common_lang_count), activity.voiceFiles.size()));
            this.activity.adapterDetailView.updateData(activity.voiceFiles, activity.selectedPositions);
            if (activity.voiceFiles.size() == 0){
                this.activity.text_no_record.setVisibility(View.VISIBLE);
            } else {
                this.activity.text_no_record.setVisibility(View.GONE);
            }
            // The detail player is reset and hidden and selectedPosition becomes -1, since the
            // item it pointed at may have been deleted.
            this.activity.voiceDetailView.resetPlayer();
            this.activity.voiceDetailView.setVisibility(View.GONE);
            this.activity.selectedPosition = -1;
            super.onPostExecute();
        }
    }
}
