/*
 * Click listener that opens SettingsActivity, using the held MainActivity both as the Intent's
 * context and to start it.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.content.Intent;
import android.view.View;

import com.torridex.voicechanger.MainActivity;
import com.torridex.voicechanger.SettingsActivity;

public class DoSettings implements View.OnClickListener {

    final MainActivity activity;
    public DoSettings(final MainActivity pActivity) { this.activity = pActivity; }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
