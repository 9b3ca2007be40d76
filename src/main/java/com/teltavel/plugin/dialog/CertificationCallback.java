package com.teltavel.plugin.dialog;

/** Takes the certification's result: stores the status and shows the main dialog, or shows why it failed. */
public class CertificationCallback implements CertificationSdk.Callback {
    private final PluginLifecycleManager manager;

    public CertificationCallback(PluginLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean success, int status, String message) {
        if (!success) {
            manager.showMessageDialog(message);
            return;
        }
        PluginContext.instance.userSession.setVerifyStatus(status);
        manager.showMainDialog();
    }
}
