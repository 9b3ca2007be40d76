/*
 * Keeps MessageDialogListener's behavior as it is: confirming dismisses the dialog and schedules
 * the float window.
 */
package com.teltavel.plugin.dialog;

public class MainDialogListener extends MessageDialogListener {
    public MainDialogListener(PluginLifecycleManager manager) {
        super(manager);
    }
}
