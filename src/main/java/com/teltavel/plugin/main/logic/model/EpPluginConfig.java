/*
 * Gson model of the backend's plug-in config; absent flags parse as false and absent settings as
 * null.
 */
package com.teltavel.plugin.main.logic.model;

public class EpPluginConfig {
    public boolean toastUpdate;
    public AntiAddictionSetting antiAddictionSetting;

    public static class AntiAddictionSetting {
        public boolean onOff;
    }
}
