/*
 * The anti-addiction reminder with dialog id 2; it has no listener, so its button only dismisses
 * it.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;

public class FirstPromptDialog extends PluginDialog {
    public FirstPromptDialog(Activity activity, DialogHelper helper) {
        super(activity, helper, 2, "Anti-addiction reminder: please mind your play time.", "OK", null);
    }
}
