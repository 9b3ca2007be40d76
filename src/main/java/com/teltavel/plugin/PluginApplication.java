/*
 * Builds the plug-in's shared context, publishes it as the static instance, and registers its
 * lifecycle manager for activity and component callbacks before any other work starts.
 */
package com.teltavel.plugin;

import android.app.Application;

import bolts.Task;
import com.teltavel.plugin.dialog.PluginContext;
import com.teltavel.plugin.dialog.PluginLifecycleManager;
import com.teltavel.plugin.dialog.TaskExecutors;

/** The start: sets the plug-in up when the game app starts. */
public class PluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PluginContext plugin = new PluginContext(this);
        PluginContext.instance = plugin;
        PluginLifecycleManager manager = plugin.lifecycleManager;
        registerActivityLifecycleCallbacks(manager);
        registerComponentCallbacks(manager);
        // Initialization runs on the I/O pool; continueWith then passes the finished task to the
        // manager on the UI thread, whether initialization succeeded or failed.
        Task.call(PluginLifecycleManager::initialize, TaskExecutors.io())
                .continueWith(manager::onPluginReady, Task.UI_THREAD_EXECUTOR, null);
    }
}
