package com.teltavel.plugin.dialog;

/** Closes its dialog and lets the float-window flow go on. */
public class MessageDialogListener {
    private final PluginLifecycleManager manager;

    public MessageDialogListener(PluginLifecycleManager manager) {
        this.manager = manager;
    }

    public void onConfirm(PluginDialog dialog) {
        dialog.dismiss();
        manager.scheduleFloatWindow();
    }
}
