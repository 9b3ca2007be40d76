/*
 * Holds one instance of each plug-in service for the process. App start builds it and publishes it
 * in the volatile static field, which other classes read to reach each other. Field initializers
 * build most services first; the constructor then builds the network time and file paths, which
 * need the application.
 */
package com.teltavel.plugin.dialog;

import android.app.Application;
import android.content.Context;

import com.teltavel.plugin.main.logic.EpNetworkTime;
import com.teltavel.plugin.main.logic.packconfig.model.PackConfig;

/** The plug-in's parts, made once when the app starts. */
public class PluginContext {
    public static volatile PluginContext instance;

    private final Application application;
    public final PluginLifecycleManager lifecycleManager = new PluginLifecycleManager();
    public final ActivityTracker activityTracker = new ActivityTracker();
    public final PluginConfigManager configManager = new PluginConfigManager();
    public final UserSession userSession = new UserSession();
    public final StatisticsLogger statisticsLogger = new StatisticsLogger();
    public final HttpClient httpClient = new HttpClient();
    public final WindowChecker windowChecker = new WindowChecker();
    public final EpNetworkTime networkTime;
    public final PluginFiles pluginFiles;
    /**
     * Null until a config is assigned; volatile so other threads see the new value.
     */
    public volatile PackConfig packConfig;

    public PluginContext(Application application) {
        this.application = application;
        networkTime = new EpNetworkTime(application);
        pluginFiles = new PluginFiles(application);
    }

    /**
     * The Application itself, which PluginUtils.getApplication casts back.
     */
    public Context getContext() {
        return application;
    }
}
