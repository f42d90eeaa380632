package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.view.View;

import com.torridex.voicechanger.SettingsActivity;

/**
 * Click handler that shows the about dialog (dialog 3 of SettingsActivity).
 */
public class DoAbout implements View.OnClickListener {

    final SettingsActivity activity;
    public DoAbout(final SettingsActivity pActivity) { this.activity = pActivity; }

    @Override
    public void onClick(View view) {
        activity.showDialog(3);
    }
}
