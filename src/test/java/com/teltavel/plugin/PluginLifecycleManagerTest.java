/*
 * Covers the plug-in's start, statistics, dialog flow and update toast, run against a local
 * backend under Robolectric. Each test first waits for the plug-in to report ready. It drives the
 * paused main looper with idleFor and waitFor while background work runs on real threads. restart
 * imitates a new process start with a fresh PluginContext. Static flags, the certification answer
 * and the backend settings are reset after each test, since they outlive the app object.
 */
package com.teltavel.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.teltavel.plugin.backend.BackendServer;
import com.teltavel.plugin.dialog.CertificationSdk;
import com.teltavel.plugin.dialog.FirstPromptDialog;
import com.teltavel.plugin.dialog.MainDialog;
import com.teltavel.plugin.dialog.MessageDialog;
import com.teltavel.plugin.dialog.PluginContext;
import com.teltavel.plugin.dialog.PluginLifecycleManager;
import com.teltavel.plugin.dialog.SecondPromptDialog;
import com.teltavel.plugin.dialog.StatisticsLogger;
import com.teltavel.plugin.dialog.StatisticsReporter;
import com.teltavel.plugin.main.logic.EpNetworkTime;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PluginLifecycleManagerTest {
    private static BackendServer backend;
    /**
     * Holds what is printed to stdout, where the tests look for sent statistics events.
     */
    private final ByteArrayOutputStream logs = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void captureLogs() {
        stdout = System.out;
        System.setOut(new PrintStream(logs, true));
        // Every test starts from a ready plug-in.
        waitFor(() -> manager().ready);
    }

    @After
    public void reset() {
        System.setOut(stdout);
        // Static fields outlive each app start, so they are cleared for the next test.
        PluginLifecycleManager.gameStartScheduled = false;
        StatisticsLogger.ready = false;
        // Sets certification to fail with status -1 again.
        CertificationSdk.answer(false, -1);
        // A fresh server's default config.
        backend.pluginConfig = new BackendServer().pluginConfig;
        backend.acceptReports = true;
    }

    @Test
    public void startLoadsConfigSyncsTimeAndRecordsFirstStartOnce() throws Exception {
        PluginContext plugin = PluginContext.instance;
        // The pack's 1 s delay, which runFloatWindow's 1400 ms covers.
        assertEquals(1000L, plugin.packConfig.delayShowFloatWindowsTime);
        EpNetworkTime time = plugin.networkTime;
        assertTrue(time.synced);
        // The synced time is within 3 s of the machine's clock.
        assertTrue(Math.abs(time.currentTime() - System.currentTimeMillis()) < 3000);
        File healthy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "healthy_time.txt");
        // The file is written in the background, so the test waits for it.
        waitFor(healthy::isFile);
        assertEquals("{\"healthyTime\":90}", Files.readString(healthy.toPath()));
        assertTrue(plugin.userSession.firstStart);
        String uuid = plugin.statisticsLogger.info.uuid;
        assertEquals("com.teltavel.plugin", plugin.statisticsLogger.info.packageName);
        assertEquals("Teltavel Game", plugin.statisticsLogger.info.appName);

        // restarted with the backend down and the stored time two hours old: the stored time is used
        long stored = time.store.getLong("networkTime", 0L);
        // Only the stored local time moves; the stored server time stays as read above.
        time.store.putLong("localTime", System.currentTimeMillis() - 7200000L);
        backend.stop();
        try {
            restart();
            time = PluginContext.instance.networkTime;
            assertTrue(time.synced);
            // With no backend, the stored server time is carried forward by the two hours of local
            // time since, within 3 s.
            assertTrue(Math.abs(time.serverTime - (stored + 7200000L)) < 3000);
            // The second start is not a first start and keeps the same uuid.
            assertFalse(PluginContext.instance.userSession.firstStart);
            assertEquals(uuid, PluginContext.instance.statisticsLogger.info.uuid);

            // With no stored server time and no backend, nothing syncs.
            time.store.putLong("networkTime", 0L);
            restart();
            assertFalse(PluginContext.instance.networkTime.synced);
        } finally {
            // The backend restarts even when an assertion fails, for the other tests.
            backend.start();
        }
    }

    @Test
    public void statisticsSendsGameStartOnceAndReportsUntilAccepted() throws Exception {
        String uuid = PluginContext.instance.statisticsLogger.info.uuid;
        // One report is accepted: a total of 4 minus 1 sent leaves 3.
        waitFor(() -> reportsOf(uuid) == 1 && new StatisticsReporter().getPendingCount(4) == 3);
        // The first report's query starts with its number, then the info fields with platform
        // first.
        assertTrue(backend.reports.stream().anyMatch(query -> query.startsWith("report=1&platform=android")));

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The resume after setup lets the game-start event go out.
        game.pause().resume();
        waitFor(() -> logs.toString().contains("event=local_mod_game_start"));
        // Gives a duplicate event time to appear before counting.
        Thread.sleep(300);
        String sent = logs.toString();
        // The first and last occurrences match only when the event was sent once.
        assertEquals(sent.indexOf("event=local_mod_game_start"), sent.lastIndexOf("event=local_mod_game_start"));
        assertTrue(sent.contains("uuid=" + uuid));

        // A rejected report still goes out but isn't counted, so 3 stay pending.
        backend.acceptReports = false;
        restart();
        waitFor(() -> reportsOf(uuid) == 2);
        Thread.sleep(300);
        assertEquals(3, new StatisticsReporter().getPendingCount(4));
    }

    @Test
    public void unverifiedUserGetsCertificationMessageOneDialogAtATime() {
        ActivityController<GameActivity> game = openGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        // With the default failing answer, the message dialog shows the certification failure.
        assertEquals("Real-name certification failed: not certified", textOf(dialog));
        assertNull(ShadowToast.getTextOfLatestToast());

        game.pause().resume();
        runFloatWindow();
        // A second resume doesn't stack another dialog: one dialog is shown in all, and one is
        // tracked for the activity.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, manager().getDialogCount(game.get()));

        // Once the owner is destroyed, its dialog is no longer showing or counted for it.
        game.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertEquals(0, manager().getDialogCount(game.get()));
    }

    @Test
    public void certifiedUserGetsMainDialogThenPromptByStatus() {
        // A successful answer with status 0 stores the status and brings up the main dialog.
        CertificationSdk.answer(true, 0);
        ActivityController<GameActivity> game = openGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainDialog);
        assertEquals(0, PluginContext.instance.userSession.getVerifyStatus());

        // Confirming dismisses the main dialog and schedules the float window, which shows the
        // first prompt for status 0.
        dialog.findViewById(android.R.id.button1).performClick();
        runFloatWindow();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstPromptDialog && dialog.isShowing());

        dialog.findViewById(android.R.id.button1).performClick();
        // Status 1 brings up the second prompt after the next resume.
        PluginContext.instance.userSession.setVerifyStatus(1);
        game.pause().resume();
        runFloatWindow();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SecondPromptDialog);
    }

    @Test
    public void nothingShowsOverOtherActivitiesOrWithAntiAddictionOff() {
        // A plain Activity, not the named game activity, gets no dialog, and no updater is made.
        Robolectric.buildActivity(Activity.class).setup();
        runFloatWindow();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(PluginContext.instance.configManager.updater);

        // With anti-addiction off in the backend config, the game gets no dialog.
        backend.pluginConfig = "{\"antiAddictionSetting\":{\"onOff\":false}}";
        openGame();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateToastShowsWhenTheBackendAsks() {
        backend.pluginConfig = "{\"toastUpdate\":true,\"antiAddictionSetting\":{\"onOff\":true}}";
        openGame();
        assertEquals("A new version of the plug-in is ready", ShadowToast.getTextOfLatestToast());

        // the game is closing when the update arrives: the toast waits for the next game window, the UI runs on
        ShadowToast.reset();
        restart();
        // setup and then finish leave the only game window finishing.
        Robolectric.buildActivity(GameActivity.class).setup().get().finish();
        runFloatWindow();
        waitFor(() -> PluginContext.instance.configManager.updater.hasPendingUpdate());
        // Idles again, so any queued toast would have shown by now.
        runFloatWindow();
        assertNull(ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Opens the game activity; its first float-window run fetches the plug-in config, a resume runs the flow. */
    private ActivityController<GameActivity> openGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        runFloatWindow();
        waitFor(() -> PluginContext.instance.configManager.pluginConfig != null);
        game.pause().resume();
        runFloatWindow();
        return game;
    }

    private static PluginLifecycleManager manager() {
        return PluginContext.instance.lifecycleManager;
    }

    private static void runFloatWindow() {
        // 1400 ms covers the pack's 1000 ms float-window delay with 400 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
    }

    private static long reportsOf(String uuid) {
        // Counts the backend's report queries that carry this install's uuid.
        return backend.reports.stream().filter(query -> query.contains("uuid=" + uuid)).count();
    }

    private static String textOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A new process start of the app, as far as the plug-in sees it. */
    private static void restart() {
        Application app = RuntimeEnvironment.getApplication();
        // The old manager stops getting callbacks, so only the new one reacts.
        app.unregisterActivityLifecycleCallbacks(manager());
        app.unregisterComponentCallbacks(manager());
        PluginLifecycleManager.gameStartScheduled = false;
        StatisticsLogger.ready = false;
        // Runs app start again: a new PluginContext, a new manager and a new initialization.
        app.onCreate();
        waitFor(() -> manager().ready);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Runs at most 500 rounds of main-looper idling plus a 10 ms sleep, about 5 s, after which
        // the condition must hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
