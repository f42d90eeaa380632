/*
 * Builds a settings screen whose rate, share, feedback and about rows get click handlers in
 * khoiTaoPhanTu, each built with this activity. onCreate inflates the layout and turns on the up
 * arrow before it wires the rows. onCreateDialog builds three numbered dialogs. The rate and
 * feedback dialogs send their right button through the doRate and doFeedback listener fields to
 * private methods that launch outside intents.
 */
package com.torridex.voicechanger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bs.autotune.voicechanger.R;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DoAbout;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DoFeedBack;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DoRating;
import com.example.phamhuudat.beatvoicechangeversion.voicechanger.DoSharing;
import com.torridex.commonlib.dialog.DialogBuilder;

public class SettingsActivity extends AppCompatActivity {
    Animation animation = null;
    private LinearLayout layout, itemsLayout;
    private View vShare = null, vRate = null, vFeedback = null, vAbout = null;
    private ImageView iconView = null;
    private boolean hasChanged = false;
    private Handler uiHandler = new Handler();

    /**
     * Right-button listener for dialog 1. It ignores the button index it receives and always opens
     * the market: link.
     */
    private DialogInterface.OnClickListener doRate = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            doRate();
        }
    };

    /**
     * Right-button listener for dialog 2. It ignores the button index and always starts the mail
     * intent.
     */
    private DialogInterface.OnClickListener doFeedback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            doFeedback();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        khoiTaoPhanTu();
    }

    /**
     * Each findViewById result is used without a null check, so every id must exist in
     * activity_settings.
     */
    public void  khoiTaoPhanTu() {
        vRate = findViewById(R.id.settings_item_rate);
        vRate.setOnClickListener(new DoRating(this));

        vShare = findViewById(R.id.settings_item_share);
        vShare.setOnClickListener(new DoSharing(this));

        vFeedback = findViewById(R.id.settings_item_feedback);
        vFeedback.setOnClickListener(new DoFeedBack(this));

        vAbout = findViewById(R.id.settings_item_about);
        vAbout.setOnClickListener(new DoAbout(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 1 to 3 select the rate, feedback and about dialogs. The left buttons get a null
        // listener, so they only close the dialog.
        switch (id) {
            case 1:
                return new DialogBuilder(this).setMessage(R.string.common_lang_rate_5_star_msg)
                        .setIconType(2)
                        .setLeftButton(R.string.common_lang_cancel, null)
                        .setRightButton(R.string.common_lang_rate, doRate).create();

            case 2:
                return new DialogBuilder(this).setMessage(R.string.common_lang_feedback_msg)
                        .setIconType(2)
                        .setLeftButton(R.string.common_lang_cancel, null)
                        .setRightButton(R.string.common_lang_send_mail, doFeedback).create();

            case 3:
                // The about format string is filled with the app name, a version string and a
                // contact address, in that order.
                return new DialogBuilder(this).setMessageText(String.format(getString(R.string.common_lang_about_message), getString(R.string.app_name), "1", "feedback@mail.example"))
                        .setIconType(0)
                        .setLeftButton(R.string.common_lang_ok, null).create();
        }

        // Any other id gets no dialog.
        return null;
    }

    private void doRate() {
        //----- Rate this app
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

        } catch (Exception e) {

        }
    }

    private void doFeedback() {
        //----- Feedback
        try {
            // ACTION_SENDTO with a mailto: URI is handled by mail apps. A missing handler is
            // caught and ignored, as in doRate.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and pressing it just finishes
        // this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
