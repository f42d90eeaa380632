/*
 * Loads the recording list for VoiceHistoryActivity behind a loading dialog and binds it to the
 * screen. doInBackground swaps in a fresh list from loadVoiceFiles; onPostExecute then either
 * hands it to the existing adapter, when the activity's reloading flag is set, or builds a new
 * MyAdapterDetailView and attaches it to list_all_voices.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.view.View;

import com.example.phamhuudat.beatvoicechangeversion.R;
import com.torridex.commonlib.task.BaseTask;
import com.torridex.commonlib.dialog.LoadingDialog;
import com.torridex.voicechanger.VoiceHistoryActivity;

public class MyAdapterVoiceHistory extends BaseTask {
    private LoadingDialog progressDialog;
    final VoiceHistoryActivity activity;
    public MyAdapterVoiceHistory(final VoiceHistoryActivity pActivity){
        this.activity = pActivity;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new LoadingDialog(activity);
        this.progressDialog.setMessage(activity.getString(R.string.common_lang_loading));
        this.progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute() {
        if(!activity.destroyed){
            this.progressDialog.dismiss();
            activity.text_voice_list_count.setText(String.format(activity.getString(R.string.common_lang_count), activity.voiceFiles.size()));
            // reloading is cleared here, so each flagged reload reuses the adapter once and later
            // unflagged runs build a new one.
            if(activity.reloading){
                activity.adapterDetailView.updateData(activity.voiceFiles, activity.selectedPositions);
                activity.reloading = false;
            }
            else {
                // The activity serves as both SelectionListener and Context, and shares its
                // voiceFiles and selectedPositions lists with the adapter.
                activity.adapterDetailView = new MyAdapterDetailView(activity, activity, activity.voiceFiles, activity.selectedPositions);
                activity.list_all_voices.setAdapter(activity.adapterDetailView);
                activity.list_all_voices.setOnItemClickListener(activity);
            }
            // text_no_record is visible only for an empty list.
            if(activity.voiceFiles.size() == 0){
                activity.text_no_record.setVisibility(View.VISIBLE);
            }
            else{
                activity.text_no_record.setVisibility(View.GONE);
            }
            super.onPostExecute();
        }
    }

    @Override
    protected void doInBackground() {
        // The previous list is replaced, not cleared: the adapter keeps showing it until
        // updateData runs, as a ListView needs.
        activity.voiceFiles = activity.loadVoiceFiles();
    }
}
