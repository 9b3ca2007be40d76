/*
 * A dialog with id 1 showing the given text; the confirm button goes to its listener.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;

public class MessageDialog extends PluginDialog {
    public MessageDialog(Activity activity, DialogHelper helper, String text, MessageDialogListener listener) {
        super(activity, helper, 1, text, "OK", listener);
    }
}
