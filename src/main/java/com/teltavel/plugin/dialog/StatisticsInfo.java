/*
 * Describes the install for statistics; toMap turns the fields that are set into string pairs for
 * logs and report URLs.
 */
package com.teltavel.plugin.dialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** What every statistics log and report carries about this install. */
public class StatisticsInfo {
    public String platform;
    public int networkType;
    public String networkName;
    public String model;
    public String osVersion;
    public String sdkVersion;
    public String androidId;
    public String packageName;
    public String appName;
    public String firstStart;
    public String gameCenterInstalled;
    public String contextPackageName;
    public String versionName;
    public long versionCode;
    public String pluginVersion;
    public String uuid;

    /** The fields that are set, by name. */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        // Gson leaves out null fields but always includes the primitive int and long. Each value
        // becomes its string form; for example, networkType 2 becomes "2". Keys follow Gson's
        // field order, which the linked map keeps.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(this).getAsJsonObject().entrySet()) {
            map.put(field.getKey(), field.getValue().getAsString());
        }
        return map;
    }
}
