package com.teltavel.plugin.dialog;

import com.google.gson.Gson;
import com.teltavel.plugin.main.logic.model.EpPluginConfig;
import com.tencent.mmkv.MMKV;

/** The plug-in config that the backend serves, kept in MMKV. */
public class PluginConfigManager {
    static final String CONFIG_KEY = "pluginConfig";

    public volatile EpPluginConfig pluginConfig;
    public PluginUpdater updater;

    /** Loads the stored plug-in config; true when none is stored. */
    public boolean needsUpdate() {
        String json = MMKV.defaultMMKV().decodeString(CONFIG_KEY, null);
        pluginConfig = json == null ? null : new Gson().fromJson(json, EpPluginConfig.class);
        return pluginConfig == null;
    }

    public boolean isAntiAddictionEnabled() {
        return PluginContext.instance.packConfig.antiAddiction;
    }
}
