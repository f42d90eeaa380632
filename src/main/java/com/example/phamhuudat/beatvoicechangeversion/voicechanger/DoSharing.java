/*
 * Click listener for SettingsActivity that shares a plain-text invitation:
 * common_lang_share_message is filled with the app name and a store link, then shown through a
 * chooser titled common_lang_share.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.content.Intent;
import android.view.View;

import com.example.phamhuudat.beatvoicechangeversion.R;
import com.torridex.voicechanger.SettingsActivity;

public class DoSharing implements View.OnClickListener {

    final SettingsActivity activity;
    public DoSharing(final SettingsActivity pActivity) { this.activity = pActivity; }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String appName = activity.getResources().getString(R.string.app_name);
        // The market scheme link is built from this app's own package name, so it needs no
        // hard-coded id.
        String marketUrl = "market://details?id=" + activity.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.common_lang_share_message, appName, marketUrl));
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.common_lang_share)));
    }
}
