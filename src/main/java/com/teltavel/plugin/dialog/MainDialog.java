/*
 * The certification-complete dialog, id 4; its button goes to the listener, which dismisses it and
 * schedules the float window.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;

public class MainDialog extends PluginDialog {
    public MainDialog(Activity activity, DialogHelper helper, MainDialogListener listener) {
        super(activity, helper, 4, "Real-name certification is complete.", "Enter the game", listener);
    }
}
