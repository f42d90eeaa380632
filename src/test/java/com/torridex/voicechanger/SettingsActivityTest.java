/*
 * Checks the four settings items through Robolectric. Rate and feedback each open an AlertDialog
 * whose positive button starts an outside activity. Share starts an intent that carries the text
 * intent as its EXTRA_INTENT. About shows the app name and version, and the Up item finishes the
 * activity. Started intents are read back with getNextStartedActivity.
 */
package com.torridex.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bs.autotune.voicechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /**
     * Clicks the item and asserts that the newest AlertDialog is showing with the message of
     * messageId, then returns that dialog so callers can press its buttons.
     */
    private AlertDialog clickAndGetDialog(int itemId, int messageId) {
        activity.findViewById(itemId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void rateAsksThenOpensTheMarket() {
        clickAndGetDialog(R.id.settings_item_rate, R.string.common_lang_rate_5_star_msg)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-looper work first makes sure anything the click posted has
        // started its intent before that intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bs.autotune.voicechanger", market.getDataString());
    }

    @Test
    public void feedbackAsksThenWritesAMail() {
        clickAndGetDialog(R.id.settings_item_feedback, R.string.common_lang_feedback_msg)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    @Test
    public void shareSendsTheAppNameAndLink() {
        activity.findViewById(R.id.settings_item_share).performClick();
        // Share opens no dialog; the intent it starts wraps the text intent in EXTRA_INTENT, and
        // that inner intent is what gets checked.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Voice Changer: market://details?id=com.bs.autotune.voicechanger",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheAppNameAndUpCloses() {
        activity.findViewById(R.id.settings_item_about).performClick();
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertTrue(message.toString().startsWith("Voice Changer\nVersion 1"));
        // A RoboMenuItem with android.R.id.home stands for pressing Up in the action bar.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
