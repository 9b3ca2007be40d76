package com.teltavel.plugin.dialog;

/** Takes the channel's certification result: stores the status only. */
public class ChannelCertificationCallback extends CertificationCallback {
    public ChannelCertificationCallback(PluginLifecycleManager manager) {
        super(manager);
    }

    @Override
    public void onResult(boolean success, int status, String message) {
        if (success) {
            PluginContext.instance.userSession.setVerifyStatus(status);
        }
    }
}
