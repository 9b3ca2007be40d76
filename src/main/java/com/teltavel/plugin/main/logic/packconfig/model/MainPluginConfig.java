/*
 * Gson model of the pack's backend endpoints and of the activity class names the plug-in attaches
 * to.
 */
package com.teltavel.plugin.main.logic.packconfig.model;

import java.util.List;

public class MainPluginConfig {
    public String baseUrl;
    public String networkTimeUrl;
    public String healthyTimeUrl;
    public String statisticsUrl;
    public String pluginConfigUrl;
    public AttachActivityConfig attachActivityConfig;

    public static class AttachActivityConfig {
        public List<String> attachClassName;
    }
}
