package com.teltavel.plugin.main.logic.packconfig.model;

public class PackConfig {
    public MainPluginConfig mainPluginConfig;
    public long delayShowFloatWindowsTime;
    // the pack's own anti-addiction switch
    public boolean antiAddiction;
}
