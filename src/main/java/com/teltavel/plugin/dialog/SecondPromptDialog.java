/*
 * The play-time-limit reminder, id 3; it has no listener, so its button only dismisses it.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;

public class SecondPromptDialog extends PluginDialog {
    public SecondPromptDialog(Activity activity, DialogHelper helper) {
        super(activity, helper, 3, "Anti-addiction reminder: your play time is limited.", "OK", null);
    }
}
