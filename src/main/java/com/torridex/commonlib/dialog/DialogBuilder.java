package com.torridex.commonlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's message dialogs: a message, an icon type (0 information, 1 warning, 2
 * question) and up to two buttons; a button without a listener just closes the dialog.
 */
public class DialogBuilder {
    private static final int[] ICONS = {android.R.drawable.ic_dialog_info,
            android.R.drawable.ic_dialog_alert, android.R.drawable.ic_menu_help};
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessageText(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setIconType(int iconType) {
        builder.setIcon(ICONS[iconType]);
        return this;
    }

    public DialogBuilder setLeftButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public DialogBuilder setRightButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public Dialog create() {
        return builder.create();
    }
}
