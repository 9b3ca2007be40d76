/*
 * Runs the plug-in as a host app would, against a local backend, and prints its state: readiness,
 * time sync, statistics info, the fetched config, the dialog over the game and the reports
 * received. It drives Robolectric's paused main looper by hand, while the plug-in's background
 * work runs on real threads.
 */
package com.teltavel.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.teltavel.plugin.backend.BackendServer;
import com.teltavel.plugin.dialog.PluginContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The host's part only: Robolectric creates the app from the manifest (whose start sets the plug-in up),
 * the game activity opens, and the main looper idles past the pack's delay. Prints what the plug-in did.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started before the test method runs, so the plug-in can reach it.
        backend = new BackendServer().start();
        // Prints Android log output, including the plug-in's, to stdout.
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() throws Exception {
        PluginContext plugin = PluginContext.instance;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // idle runs the UI-thread steps queued so far, and the sleep gives background threads
        // time; this repeats until the manager reports ready.
        while (!plugin.lifecycleManager.ready) {
            main.idle();
            Thread.sleep(10);
        }
        System.out.println("plug-in ready; network time synced: " + plugin.networkTime.synced
                + "; first start: " + plugin.userSession.firstStart);
        System.out.println("statistics info: " + plugin.statisticsLogger.info.toMap());

        // setup creates, starts and resumes the activity.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The pack's float-window delay plus 100 ms, so delayed steps are due when the fake clock
        // moves on.
        Duration delay = Duration.ofMillis(plugin.packConfig.delayShowFloatWindowsTime + 100);
        main.idleFor(delay);
        // The config fetch runs in the background, so the loop waits for it.
        while (plugin.configManager.pluginConfig == null) {
            main.idle();
            Thread.sleep(10);
        }
        System.out.println("plug-in config from the backend, anti-addiction on: "
                + plugin.configManager.pluginConfig.antiAddictionSetting.onOff);

        // A pause and resume runs the flow again, now with the config loaded.
        game.pause().resume();
        main.idleFor(delay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog over the game: " + (dialog == null ? "none"
                : dialog.getClass().getSimpleName() + ": "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText()));
        // Gives background report requests time to reach the backend.
        Thread.sleep(500);
        System.out.println("statistics reports the backend received: " + backend.reports);
        // No class teardown stops the backend, so this method does.
        backend.stop();
    }
}
