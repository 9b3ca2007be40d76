package com.teltavel.plugin.dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;

/** A dialog of the plug-in over its owner activity: a text and one button. */
public class PluginDialog extends Dialog {
    public final int dialogId;

    public PluginDialog(Activity owner, DialogHelper helper, int dialogId, String text, String button,
                        MessageDialogListener listener) {
        super(owner);
        this.dialogId = dialogId;
        setOwnerActivity(owner);
        setCancelable(false);
        setContentView(helper.build(text, button, view -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        }));
        // a shown dialog counts for its owner until it is dismissed
        setOnDismissListener(dialog -> {
            HashMap<Integer, PluginDialog> shown = PluginContext.instance.lifecycleManager.activeDialogs.get(owner);
            if (shown != null && shown.get(dialogId) == this) {
                shown.remove(dialogId);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        PluginContext.instance.lifecycleManager.activeDialogs
                .computeIfAbsent(getOwnerActivity(), owner -> new HashMap<>()).put(dialogId, this);
    }
}
