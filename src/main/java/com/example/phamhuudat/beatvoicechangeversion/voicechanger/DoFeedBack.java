package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.view.View;

import com.torridex.voicechanger.SettingsActivity;

/**
 * Click handler that shows the feedback dialog (dialog 2 of SettingsActivity).
 */
public class DoFeedBack implements View.OnClickListener {

    final SettingsActivity activity;
    public DoFeedBack(final SettingsActivity pActivity) { this.activity = pActivity; }

    @Override
    public void onClick(View view) {
        activity.showDialog(2);
    }
}
