package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.view.View;

import com.torridex.voicechanger.SettingsActivity;

/**
 * Click handler that shows the rate dialog (dialog 1 of SettingsActivity).
 */
public class DoRating implements View.OnClickListener {

    final SettingsActivity activity;
    public DoRating(final SettingsActivity pActivity) { this.activity = pActivity; }

    @Override
    public void onClick(View view) {
        activity.showDialog(1);
    }
}
