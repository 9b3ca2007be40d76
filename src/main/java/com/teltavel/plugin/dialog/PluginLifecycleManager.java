/*
 * Drives the plugin's per-activity behaviour from Android lifecycle callbacks. A resumed activity
 * is moved to the top of the shared ActivityTracker and restarts a delayed float-window task on
 * the main looper; that task decides whether to start an update check, run certification or show a
 * prompt dialog. Dialogs are kept in two maps keyed by owning activity, and an activity's entries
 * are dropped, with its active dialogs dismissed, when it is created or destroyed. The static
 * helpers run off the main thread: initialize loads the packaged config, syncs network time,
 * extracts a native library, sets up MMKV and statistics, and may start sendWithRetry. Most shared
 * state lives on PluginContext.instance, so initialize must set packConfig before shouldAttach
 * runs, because shouldAttach reads it without a null check.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.NativeActivity;
import android.content.ComponentCallbacks;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Window;

import bolts.Task;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.teltavel.plugin.main.logic.EpNetworkTime;
import com.teltavel.plugin.main.logic.model.EpPluginConfig;
import com.teltavel.plugin.main.logic.packconfig.model.MainPluginConfig;
import com.teltavel.plugin.main.logic.packconfig.model.PackConfig;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginLifecycleManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    public String tag;
    /**
     * Volatile so that the write in onPluginReady is seen by the main-thread float-window task
     * even when the Bolts continuation runs on another thread; until it is true the task returns
     * at once.
     */
    public volatile boolean ready;
    /**
     * Once true, the float-window task never starts another update check for the life of this
     * manager.
     */
    public boolean updateRequested = false;
    /**
     * When true the float-window task does nothing and onActivityResumed stops posting it.
     */
    public boolean stopped = false;

    /**
     * Static, so the game-start event is queued at most once per loaded class, whichever manager
     * instance calls reportGameStart.
     */
    public static boolean gameStartScheduled = false;

    /**
     * Filled by registerDialog, keyed by owner activity and then dialog id; a second dialog with
     * the same id under the same owner replaces the first.
     */
    public final HashMap<Activity, HashMap<Integer, PluginDialog>> dialogsByOwner = new HashMap<>();
    /**
     * getDialogCount reads this map to decide whether another dialog may be shown, and
     * removeDialogs dismisses every dialog in it for an activity.
     */
    public final HashMap<Activity, HashMap<Integer, PluginDialog>> activeDialogs = new HashMap<>();

    /**
     * Uses the Bolts continuation shape (takes the finished task, returns Void); it marks the
     * plugin ready and starts the first float-window countdown.
     */
    public Void onPluginReady(Task<Void> task) {
        ready = true;
        scheduleFloatWindow();
        return null;
    }

    /**
     * The per-owner map is created lazily on first use; HashMap accepts a null key, so dialogs
     * without an owner activity share one bucket.
     */
    public final void registerDialog(PluginDialog dialog) {
        Activity owner = dialog.getOwnerActivity();
        HashMap<Integer, PluginDialog> ownerDialogs = dialogsByOwner.get(owner);
        if (ownerDialogs == null) {
            ownerDialogs = new HashMap<>();
            dialogsByOwner.put(owner, ownerDialogs);
        }

        ownerDialogs.put(dialog.dialogId, dialog);
    }

    /**
     * Runs on the main thread after each scheduled delay. It finds a foreground activity, checks
     * that the plugin should attach to it, then in order may start an update, stops if a dialog is
     * already up, stops if anti-addiction is off, and finally acts on the user's verify status.
     * Only this one instance is ever posted, so cancelFloatWindow can remove it by identity.
     */
    public final Runnable mFloatWindowTask = new Runnable() {
        @Override
        public void run() {
            if (!ready || stopped) {
                return;
            }
            Activity activity = PluginContext.instance.activityTracker.getTopActivity();

            // If the tracker holds no activity yet, private ActivityThread records are read
            // through reflection instead; any reflection failure is only printed and leaves
            // activities null, which skips the scan.
            if (activity == null) {
                Class<?> activityThreadClass = null;
                Map activities = null;
                try {
                    activityThreadClass = Class.forName("android.app.ActivityThread");
                    Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(
                            null);
                    Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                    activitiesField.setAccessible(true);
                    activities = (Map) activitiesField
                            .get(activityThread);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                if (activities != null) {
                    try {
                        // take the activity of the first record that is not paused
                        for (Object activityRecord : activities.values()) {
                            Class<?> activityRecordClass = activityRecord
                                    .getClass();
                            Field pausedField = activityRecordClass
                                    .getDeclaredField("paused");
                            pausedField.setAccessible(true);
                            if (!pausedField.getBoolean(activityRecord)) {
                                Field activityField = activityRecordClass
                                        .getDeclaredField("activity");
                                activityField.setAccessible(true);
                                activity = (Activity) activityField
                                        .get(activityRecord);
                                break;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }

                // With no unpaused activity found, the task ends without rescheduling; the next
                // resume posts it again.
                if (activity == null) {
                    return;
                }

                // The found activity is put on top of the tracker, removing any earlier reference
                // first so that it is held only once.
                ActivityTracker activityHelper = PluginContext.instance.activityTracker;
                activityHelper.remove(activity);
                activityHelper.activities.add(new WeakReference<Activity>(activity));
            }

            // While the activity is not a suitable host, the task keeps polling by posting itself
            // again after the usual delay.
            if (!shouldAttach(activity)) {
                scheduleFloatWindow();
                return;
            }
            // Past this point the task is not posted again by this run; the next resume or
            // onPluginReady restarts it.
            cancelFloatWindow();

            if (!updateRequested) {
                PluginConfigManager pluginHelper = PluginContext.instance.configManager;
                pluginHelper.needsUpdate();
                EpPluginConfig latestPluginConfig = pluginHelper.pluginConfig;
                // An update is started when the plugin config asks to toast an update or when
                // needsUpdate reports true; a null config counts only as no toast.
                boolean pluginUpdating = latestPluginConfig != null && latestPluginConfig.toastUpdate;
                if (pluginUpdating || pluginHelper.needsUpdate()) {
                    // The updater is created once and kept on the config manager, so later checks
                    // reuse the same instance and its handler.
                    if (pluginHelper.updater == null) {
                        pluginHelper.updater = new PluginUpdater();
                    }
                    PluginUpdater pluginUpdater = pluginHelper.updater;
                    // checkUpdate runs on the I/O executor, and its continuation then blocks an
                    // I/O thread in waitForActivity until a window can be shown.
                    Task.call(() -> pluginUpdater.checkUpdate(), TaskExecutors.io())
                            .continueWith(task -> waitForActivity(pluginUpdater, task), TaskExecutors.io(), null);

                    // hasPendingUpdate is read right after the check is queued, so it reflects the
                    // updater's state at that moment, which may come before the new check
                    // finishes.
                    updateRequested = true;
                    // A pending update takes priority, and the certification flow below is skipped
                    // for this run.
                    if (pluginUpdater.hasPendingUpdate()) {
                        return;
                    }
                }
            }

            // A dialog is only shown when the activity has no active dialog; otherwise this run
            // ends here.
            if (getDialogCount(activity) > 0) {
                return;
            }

            // When the config manager does not report anti-addiction as enabled, the onOff flag in
            // the plugin config decides instead; a missing config or setting (the caught
            // NullPointerException) counts as off and ends the run.
            if (!PluginContext.instance.configManager.isAntiAddictionEnabled()) {
                boolean antiAddictionSetting;
                PluginConfigManager pluginHelper = PluginContext.instance.configManager;
                try {
                    antiAddictionSetting = pluginHelper.pluginConfig.antiAddictionSetting.onOff;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    antiAddictionSetting = false;
                }
                if (!antiAddictionSetting) {
                    return;
                }
            }

            // The verify status picks the branch: -1 initialises and starts full certification, 0
            // shows the first prompt, 1 shows the second; any other value shows no prompt but may
            // still start channel certification.
            int status = PluginContext.instance.userSession.getVerifyStatus();
            if (status == -1) {
                CertificationSdk.init(false, "", "");
                CertificationSdk.start(PluginUtils.getApplication(), new CertificationCallback(PluginLifecycleManager.this));

            } else {
                // Channel certification needs both the persisted certificationChannel flag, which
                // defaults to false when the key is absent, and an SDK that reports ready.
                if (MMKV.defaultMMKV().decodeBool("certificationChannel", false) && CertificationSdk.isReady()) {
                    CertificationSdk.start(PluginUtils.getApplication(), new ChannelCertificationCallback(PluginLifecycleManager.this));
                }

                if (status == 0) {
                    showFirstPrompt();
                } else if (status == 1) {
                    showSecondPrompt();
                }
            }
        }
    };

    /**
     * Bound to the main looper, so the float-window task runs on the UI thread from whichever
     * thread scheduleFloatWindow is called.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void cancelFloatWindow() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mFloatWindowTask);
        }
    }

    /**
     * Cancelling first keeps at most one post of the task pending. The delay comes from the pack
     * config's delayShowFloatWindowsTime, or 600 ms when no pack config has been loaded yet.
     */
    public void scheduleFloatWindow() {
        cancelFloatWindow();

        if (mainHandler != null) {
            if (PluginContext.instance.packConfig != null) {
                mainHandler.postDelayed(mFloatWindowTask, PluginContext.instance.packConfig.delayShowFloatWindowsTime);
            } else {
                mainHandler.postDelayed(mFloatWindowTask, 600);
            }
        }
    }

    /**
     * Counts entries in activeDialogs, not dialogsByOwner, so registerDialog by itself does not
     * change the result; an activity with no entry, including null, gives 0.
     */
    public final int getDialogCount(Activity activity) {
        HashMap<Integer, PluginDialog> ownerDialogs = activeDialogs.get(activity);
        if (ownerDialogs != null) {
            return ownerDialogs.size();
        }
        return 0;
    }

    /**
     * A non-empty attachClassName list decides on its own: the activity attaches when its fully
     * qualified class name contains any entry as a substring, so the entry "Player" matches
     * "com.example.PlayerActivity". With no list, NativeActivity subclasses attach and then the
     * view checks are tried. It throws if packConfig, mainPluginConfig or attachActivityConfig is
     * null.
     */
    public boolean shouldAttach(Activity activity) {
        MainPluginConfig config = PluginContext.instance.packConfig.mainPluginConfig;
        List<String> classNameList = config.attachActivityConfig.attachClassName;
        if (classNameList != null && !classNameList.isEmpty()) {
            for (String name : classNameList) {
                if (activity.getClass().getName().contains(name)) {
                    return true;
                }
            }
            return false;
        }

        if (activity instanceof NativeActivity) {
            return true;
        } else if (PluginUtils.hasViewOfType(activity, new Class<?>[]{})) {
            return true;
        } else if (activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE)
                && PluginUtils.hasViewOfType(activity, new Class<?>[]{})) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Activity activity = PluginContext.instance.activityTracker.getTopActivity();
        HashMap<Integer, PluginDialog> ownerDialogs = activeDialogs.get(activity);
        if (ownerDialogs != null) {
            for (final PluginDialog dialog : ownerDialogs.values()) {
            }
        }
    }

    @Override
    public void onLowMemory() {
        Activity activity = PluginContext.instance.activityTracker.getTopActivity();
        HashMap<Integer, PluginDialog> ownerDialogs = activeDialogs.get(activity);
        if (ownerDialogs != null) {
            for (final PluginDialog dialog : ownerDialogs.values()) {
            }
        }
    }

    /**
     * A newly created activity starts with no tracked dialogs, and stale entries for the same
     * instance are cleared; creation also queues the one-time game-start event.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        removeDialogs(activity);
        reportGameStart();
    }

    /**
     * The registered map is cleared first, then every active dialog of the activity is dismissed
     * before both map entries are removed, so neither map keeps a reference to the activity
     * afterwards.
     */
    public final void removeDialogs(Activity activity) {
        HashMap<Integer, PluginDialog> ownerDialogs = dialogsByOwner.get(activity);
        if (ownerDialogs != null) {
            ownerDialogs.clear();
        }
        dialogsByOwner.remove(activity);
        HashMap<Integer, PluginDialog> activeOwnerDialogs = activeDialogs.get(activity);
        if (activeOwnerDialogs != null) {
            for (PluginDialog dialog : activeOwnerDialogs.values()) {
                dialog.dismiss();
            }
            activeOwnerDialogs.clear();
        }
        activeDialogs.remove(activity);
    }

    /**
     * Dialogs are dismissed before the tracker forgets the activity, so nothing tracked here
     * points at a destroyed activity.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        removeDialogs(activity);

        ActivityTracker activityHelper = PluginContext.instance.activityTracker;
        activityHelper.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        reportGameStart();
    }

    /**
     * The activity is moved to the top of the tracker by removing and re-adding it, and the
     * float-window countdown is restarted unless stopped. Because onActivityPaused cancels the
     * countdown, the task only fires once an activity has stayed resumed for the whole delay.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker activityHelper = PluginContext.instance.activityTracker;
        activityHelper.remove(activity);
        activityHelper.activities.add(new WeakReference<Activity>(activity));

        reportGameStart();

        // This flag flips on the first resume and is never reset in this class.
        if (!startTimeRecorded) {
            startTimeRecorded = true;
        }

        if (stopped) {
            return;
        }

        scheduleFloatWindow();
    }

    public boolean startTimeRecorded;

    /**
     * Called from create, start and resume. The static flag is set right after queuing on the
     * calling thread, so later calls queue nothing. The queued job polls every 100 ms on an I/O
     * thread until initialize has made the statistics logger ready, then sends a single
     * local_mod_game_start event; it keeps polling for as long as the logger is not ready.
     */
    public final void reportGameStart() {
        if (!gameStartScheduled) {
            TaskExecutors.io().execute(new Runnable() {
                @Override
                public void run() {
                    // wait until the statistics module is ready
                    while (true) {
                        if (PluginContext.instance.statisticsLogger != null && StatisticsLogger.ready) {
                            Log log = new Log();
                            log.putContent("event", "local_mod_game_start");
                            PluginContext.instance.statisticsLogger.send(log);
                            return;
                        } else {
                            SystemClock.sleep(100L);
                        }
                    }
                }
            });
            gameStartScheduled = true;
        }
    }

    /**
     * Removes a pending float-window run so that it does not act on an activity that is leaving
     * the foreground.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        cancelFloatWindow();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Shows nothing if the top activity already has an active dialog; otherwise the dialog is
     * built for the top activity, registered under it and shown on the calling thread, with this
     * manager given to its listener.
     */
    public void showMessageDialog(String str) {
        if (getDialogCount(PluginContext.instance.activityTracker.getTopActivity()) > 0) {
            return;
        }

        Activity activity = PluginContext.instance.activityTracker.getTopActivity();
        PluginDialog messageDialog = new MessageDialog(activity, new DialogHelper(activity), str, new MessageDialogListener(this));
        registerDialog(messageDialog);
        messageDialog.show();

    }

    /**
     * Defers the work by 300 ms on delayedHandler; the top activity and its dialog count are read
     * when the delay ends, not when this is called.
     */
    public void showFirstPrompt() {
        delayedHandler.postDelayed(() -> {
            if (getDialogCount(PluginContext.instance.activityTracker.getTopActivity()) > 0) {
                return;
            }

            Activity activity = PluginContext.instance.activityTracker.getTopActivity();
            DialogHelper uiHelper = new DialogHelper(activity);
            FirstPromptDialog firstPromptDialog = new FirstPromptDialog(activity, uiHelper);
            registerDialog(firstPromptDialog);
            firstPromptDialog.show();
        }, 300);
    }

    /**
     * Follows the same 300 ms deferral and dialog-count check as showFirstPrompt, but builds the
     * second prompt dialog.
     */
    public void showSecondPrompt() {
        delayedHandler.postDelayed(() -> {
            if (getDialogCount(PluginContext.instance.activityTracker.getTopActivity()) > 0) {
                return;
            }

            Activity activity = PluginContext.instance.activityTracker.getTopActivity();
            SecondPromptDialog secondPromptDialog = new SecondPromptDialog(activity, new DialogHelper(activity));
            registerDialog(secondPromptDialog);
            secondPromptDialog.show();
        }, 300);
    }

    /**
     * Runs at once rather than deferred, with the same single-dialog check against the top
     * activity.
     */
    public void showMainDialog() {
        if (getDialogCount(PluginContext.instance.activityTracker.getTopActivity()) > 0) {
            return;
        }

        Activity activity = PluginContext.instance.activityTracker.getTopActivity();
        PluginDialog mainDialog = new MainDialog(activity, new DialogHelper(activity), new MainDialogListener(this));
        registerDialog(mainDialog);
        mainDialog.show();

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * manager, and it throws if that thread has no looper.
     */
    public final Handler delayedHandler = new Handler();

    /**
     * Runs as the continuation of the update check on an I/O thread and ignores the check task's
     * result or error. It returns at once when nothing is pending; otherwise it polls every 200
     * ms, blocking that thread, until the window checker accepts the current top activity, then
     * sends an empty message with what set to 1 to the updater's handler.
     */
    public static Void waitForActivity(PluginUpdater updater, Task<Void> task) {
        if (!updater.hasPendingUpdate()) {
            return null;
        }
        while (true) {
            Activity activity = PluginContext.instance.activityTracker.getTopActivity();
            if (PluginContext.instance.windowChecker.canShow(activity)) {
                updater.handler.sendEmptyMessage(1);
                return null;
            }
            SystemClock.sleep(200);
        }
    }

    /**
     * Derives a client with 12 s connect, write and read timeouts from the shared one and sends a
     * network-only GET to the reporter's URL; a successful response body is passed to
     * handleResponse.
     */
    public static Void sendWithRetry(StatisticsReporter reporter) {
        HttpClient.Builder clientBuilder = new HttpClient.Builder(PluginContext.instance.httpClient);
        clientBuilder.connectTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(12L, TimeUnit.SECONDS);
        HttpClient client = new HttpClient(clientBuilder);
        String statisticsUrl = reporter.getUrl();
        HttpRequest request = new HttpRequest.Builder()
                .cacheControl(CachePolicy.FORCE_NETWORK)
                .get()
                .url(statisticsUrl)
                .build();
        // The jitter, from 0 to 3999, is drawn once per call, so every step adds the same amount.
        // With jitter 1000 the waits are 7 s, 12 s, 17 s and so on up to 57 s, then 62 s, and the
        // wait stays there because growth stops once the value reaches 60 s.
        long timeoutMillis = 2000L;
        int jitter = new Random().nextInt(4000);

        boolean success = false;
        // This allows up to 16 attempts (i from 0 to 15). A JSON error from handleResponse or any
        // I/O error counts as a failed attempt; other exceptions leave the method.
        for (int i = 0; i <= 15 && !success; i++) {
            try (HttpResponse resp = client.newCall(request).execute()) {
                if (!resp.isSuccessful()) {
                    throw new IOException("response error code:" + resp.code);
                }

                HttpResponseBody body = resp.body;
                if (body == null) {
                    throw new IOException("response body is null");
                }
                reporter.handleResponse(body.byteStream());
                success = true;
            } catch (JsonSyntaxException | JsonIOException ignored) {
            } catch (IOException ignored) {
            }
            // wait before the next attempt, growing the delay up to about a minute
            if (timeoutMillis < 60000L) {
                timeoutMillis += jitter + 4000;
            }
            long startTime = SystemClock.elapsedRealtime();
            // Sleeps in 1 s steps until the elapsed-realtime budget has passed, so each wait lasts
            // at least timeoutMillis and can run up to about a second longer.
            while (SystemClock.elapsedRealtime() - startTime < timeoutMillis) {
                SystemClock.sleep(1000);
            }
        }
        return null;
    }

    /**
     * Uses 3 s timeouts and builds the URL from the config's healthy-time path and base URL. On a
     * successful response with a body, it writes the body text, encoded with the platform default
     * charset, to healthy_time.txt in the external files directory and replaces any earlier
     * content. Failures are swallowed and leave the file unchanged.
     */
    public static Void sendHealthyTime() {
        HttpClient.Builder clientBuilder = new HttpClient.Builder(PluginContext.instance.httpClient);
        clientBuilder.connectTimeout(3L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(3L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(3L, TimeUnit.SECONDS);
        HttpClient client = new HttpClient(clientBuilder);
        MainPluginConfig config = PluginContext.instance.packConfig.mainPluginConfig;
        String baseUrl = config.baseUrl;
        String path = config.healthyTimeUrl;
        String url = path.replace("", baseUrl);
        HttpRequest request = new HttpRequest.Builder()
                .get()
                .url(url)
                .build();
        try (HttpResponse resp = client.newCall(request).execute()) {
            if (resp.isSuccessful()) {
                HttpResponseBody body = resp.body;
                if (body != null) {
                    String valueStr = body.string();
                    String filesPath = PluginContext.instance.getContext().getExternalFilesDir(null)
                            .getAbsolutePath();
                    File file = new File(filesPath, "healthy_time.txt");
                    try (FileOutputStream fout = new FileOutputStream(file)) {
                        fout.write(valueStr.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JsonSyntaxException | JsonIOException ignored) {
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * Runs the start-up steps on the caller's thread in this order: pack config, health-time
     * request, network time, native library, MMKV, statistics. Later steps rely on earlier ones:
     * the network-time fetch and sendHealthyTime read packConfig, and the first-start timestamp
     * needs both MMKV and network time.
     */
    public static Void initialize() {
        PluginContext plugin = PluginContext.instance;
        AssetManager assetManager = plugin.getContext().getAssets();

        byte[] assetsData;
        // The whole asset is read in 2 KB chunks. A read failure leaves data null, so the header
        // comparison below throws, the outer catch sets assetsData to null and no pack config is
        // set.
        try (InputStream inputStream = assetManager.open("modplugin/mod_config")) {
            byte[] data;
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[2048];
                int len;
                while ((len = inputStream.read(buffer, 0, 2048)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                data = outputStream.toByteArray();
            } catch (Exception err) {
                data = null;
            }
            byte[] startBlock = new byte[]{};
            // Only data that starts with the expected four-byte header is decoded; any other
            // content is used as it is.
            if (Arrays.equals(startBlock, Arrays.copyOfRange(data, 0, 4))) {
                // the last byte holds the key length; every third key byte is used for the XOR
                byte xorKeyLength = data[data.length - 1];
                // Layout: four header bytes, the payload, the scrambled key, then one length byte.
                // If the last byte is 6, the last 7 bytes are the tail, the 6 bytes before the
                // final one give key bytes from indexes 0 and 3, and the payload is XORed with
                // those two bytes in turn. A length below 3 gives an empty key, the modulo then
                // throws, and the outer catch leaves no config.
                int keyBlockLength = xorKeyLength + 1;
                byte[] secureKeyEncrypted = Arrays.copyOfRange(data, data.length - keyBlockLength, data.length - 1);
                int pwdLength = secureKeyEncrypted.length / 3;
                byte[] key = new byte[pwdLength];
                for (int idx = 0; idx < secureKeyEncrypted.length; idx++) {
                    if (idx % 3 == 0) {
                        key[idx != 0 ? idx / 3 : 0] = secureKeyEncrypted[idx];
                    }
                }
                data = Arrays.copyOfRange(data, 4, data.length - keyBlockLength);
                byte[] decoded = new byte[data.length];
                for (int i = 0; i < data.length; i++) {
                    decoded[i] = (byte) (data[i] ^ key[i % key.length]);
                }
                data = decoded;
            }
            assetsData = data;
        } catch (Exception err) {
            assetsData = null;
        }
        String configJson = null;
        if (assetsData != null) {
            configJson = new String(assetsData, StandardCharsets.UTF_8);
        }

        PackConfig packConfig = null;
        if (configJson != null) {
            PluginUtils.log(configJson, android.util.Log.INFO);
            // Gson parse errors are not caught here and propagate out of initialize.
            packConfig = new Gson().fromJson(configJson, PackConfig.class);
        }
        plugin.packConfig = packConfig;

        // This request runs concurrently with the rest of initialize on an executor created just
        // for it.
        Task.call(PluginLifecycleManager::sendHealthyTime, TaskExecutors.create(-1, 5));
        boolean synced = false;
        // 时间同步
        EpNetworkTime networkTime = PluginContext.instance.networkTime;
        long lastSyncLocalTime = networkTime.store.getLong("localTime", 0L);
        // Network time is fetched again only when the stored local sync time is at least an hour
        // (3,600,000 ms) away from now in either direction; the first run, with 0 stored, always
        // fetches. If packConfig is null, the fetch path throws.
        if (Math.abs(System.currentTimeMillis() - lastSyncLocalTime) >= 3600000L) {
            MainPluginConfig mainConfig = PluginContext.instance.packConfig.mainPluginConfig;
            String hostBaseUrl = mainConfig.baseUrl;
            String timeUrl = mainConfig.networkTimeUrl.replace("", hostBaseUrl);

            HttpClient.Builder clientBuilder = new HttpClient.Builder(PluginContext.instance.httpClient);
            clientBuilder.connectTimeout(1L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(1L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(1L, TimeUnit.SECONDS);
            HttpClient client = new HttpClient(clientBuilder);

            HttpRequest req = new HttpRequest.Builder()
                    .get()
                    .url(timeUrl)
                    .cacheControl(CachePolicy.FORCE_NETWORK)
                    .build();
            try (HttpResponse resp = client.newCall(req).execute()) {
                if (!resp.isSuccessful()) {
                    throw new IOException("response error code:" + resp.code);
                }
                HttpResponseBody respBody = resp.body;
                if (respBody == null) {
                    throw new IOException("response body is null");
                }
                InputStreamReader reader = new InputStreamReader(respBody.byteStream());
                // The server sends seconds, which are scaled to milliseconds; serverTime,
                // localTime and elapsedRealtime are taken together as one snapshot and persisted
                // for the fallback below.
                networkTime.serverTime = new Gson().fromJson(reader, EpNetworkTime.TimeInfo.class).networkTime * 1000L;
                networkTime.localTime = System.currentTimeMillis();
                networkTime.elapsedRealtime = SystemClock.elapsedRealtime();

                networkTime.store.putLong("networkTime", networkTime.serverTime);
                networkTime.store.putLong("localTime", networkTime.localTime);

                synced = true;
                networkTime.synced = true;
            } catch (JsonSyntaxException | JsonIOException ignored) {
            } catch (IOException ignored) {
            }
        }
        if (!synced) {
            // fall back to the last stored server time
            long storedNetworkTime = networkTime.store.getLong("networkTime", 0L);
            long storedLocalTime = networkTime.store.getLong("localTime", 0L);
            if (storedNetworkTime == 0) {
                networkTime.synced = false;
            } else {
                // The stored server time is moved forward by the local time elapsed since it was
                // stored. For example, a stored server time of 1,000,000 ms saved at local 400,000
                // ms, with now at 460,000 ms, gives 1,060,000 ms.
                networkTime.serverTime = System.currentTimeMillis() - storedLocalTime + storedNetworkTime;
                networkTime.elapsedRealtime = SystemClock.elapsedRealtime();
                networkTime.synced = true;
            }
        }

        // 初始化基础功能模块
        UserSession userSession = PluginContext.instance.userSession;
        // Extracts the native library entry for the detected ABI from the plugin APK into libDir
        // only when the target is missing, is not a regular file, or differs in size from the
        // entry.
        AbiDetector abiDetector = new AbiDetector();
        int abi = abiDetector.detect();
        PluginFiles pluginFiles = PluginContext.instance.pluginFiles;
        String libEntryPath = String.format(Locale.getDefault(), "lib/%s/%s", pluginFiles.getAbiName(abi), "");
        File apkFile = pluginFiles.apkFile;
        File abiFile = new File(pluginFiles.libDir, "");
        if (!abiFile.exists() || !abiFile.isFile()) {
            PluginUtils.extractZipEntry(apkFile, abiFile, libEntryPath);
        } else {
            long libEntryLength = -1L;
            try (ZipFile apkZip = new ZipFile(apkFile)) {
                Enumeration<? extends ZipEntry> entries = apkZip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry ze = entries.nextElement();
                    String entryName = ze.getName();
                    entryName = entryName.replace("", "/");
                    // Entry names containing "../" are never matched; if no entry matches, the
                    // length stays -1, never equals a file's length, and forces extraction again.
                    if (!entryName.contains("../") && entryName.equals(libEntryPath)) {
                        libEntryLength = ze.getSize();
                        break;
                    }
                }
            } catch (Exception err) {
                libEntryLength = -1L;
            }
            // ZipEntry.getSize gives the uncompressed size, or -1 when it is unknown, so an
            // unknown size also forces extraction again.
            if (libEntryLength != abiFile.length()) {
                PluginUtils.extractZipEntry(apkFile, abiFile, libEntryPath);
            }
        }
        File mmkvRootDir = new File(pluginFiles.dataDir, "");
        String root = mmkvRootDir.getAbsolutePath();
        // MMKV has to be initialised here, with the custom library loader and logging off, before
        // any defaultMMKV call below.
        MMKV.initialize(root, new MmkvLibLoader(userSession), MMKVLogLevel.LevelNone);

        // appFirstStart defaults to true when absent, so the first start sees true, flips it to
        // false and records that moment in network time.
        userSession.firstStart = MMKV.defaultMMKV().decodeBool("appFirstStart", true);
        if (userSession.firstStart) {
            MMKV.defaultMMKV().encode("appFirstStart", false);
            long now = PluginContext.instance.networkTime.currentTime();
            MMKV.defaultMMKV().encode("appFirstStartTime", now);
        }

        // 初始化统计模块
        StatisticsLogger statistics = PluginContext.instance.statisticsLogger;

        statistics.info = new StatisticsInfo();
        statistics.info.platform = "android";
        NetworkType networkType = NetworkDetector.detect(null);
        statistics.info.networkType = networkType.code;
        statistics.info.networkName = networkType.name() + networkType.subtype;
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        statistics.info.model = model;
        statistics.info.osVersion = Build.VERSION.RELEASE;
        statistics.info.sdkVersion = "" + Build.VERSION.SDK_INT;
        String androidId = Settings.Secure.getString(PluginUtils.getApplication().getContentResolver(), "android_id");
        // A null or empty Android ID is stored as an empty string.
        statistics.info.androidId = "".equals(androidId) || androidId == null ? "" : androidId;
        PackageManager packageManager = PluginUtils.getApplication().getPackageManager();
        String packageName = PluginUtils.getApplication().getPackageName();
        ApplicationInfo appInfo = PluginUtils.getApplication().getApplicationInfo();
        statistics.info.packageName = packageName;
        statistics.info.appName = appInfo.loadLabel(packageManager).toString();

        statistics.info.firstStart = "" + PluginContext.instance.userSession.firstStart;
        // Records, as text, whether one specific game-center package is installed.
        statistics.info.gameCenterInstalled = "" + PluginUtils.isAppInstalled("com.gh.gamecenter");
        statistics.info.contextPackageName = PluginContext.instance.getContext().getPackageName();
        try {
            PackageInfo pinfo = packageManager.getPackageInfo(packageName, 0);
            statistics.info.versionName = pinfo.versionName;
            // Below Android Q the int versionCode is read, and from Q on the long version code; if
            // the lookup fails, versionCode keeps its default and versionName gets a placeholder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                statistics.info.versionCode = pinfo.versionCode;
            } else {
                statistics.info.versionCode = pinfo.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            statistics.info.versionName = "0.0.0";
        }
        statistics.info.pluginVersion = "1.4.7";

        // A generated UUID is stored in MMKV once and reused on later starts, so it stays stable
        // across processes until the app data is cleared.
        String uuid = MMKV.defaultMMKV().decodeString("uuid", "");
        if (PluginUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().trim().replaceAll("", "");
            MMKV.defaultMMKV().encode("uuid", uuid);
        }
        statistics.info.uuid = uuid;

        //初始化阿里统计数据
        try {
            // Both producer configs use the same buffering: 24 MB and 1024 logs per packet, a 15 s
            // packet timeout, a 128 MB buffer and 5 send threads. They differ only in their third
            // argument, and only the release config is given to the client.
            LogProducerConfig configTest = new LogProducerConfig("",
                    "plugin-statistics",
                    "plugin_qa",
                    "",
                    "");
            configTest.setPacketLogBytes(1024 * 1024 * 24);
            configTest.setPacketLogCount(1024);
            configTest.setPacketTimeout(15000);
            configTest.setMaxBufferLimit(1024 * 1024 * 128);
            configTest.setSendThreadCount(5);

            LogProducerConfig configRelease = new LogProducerConfig("",
                    "plugin-statistics",
                    "local_mod",
                    "",
                    "");
            configRelease.setPacketLogBytes(1024 * 1024 * 24);
            configRelease.setPacketLogCount(1024);
            configRelease.setPacketTimeout(15000);
            configRelease.setMaxBufferLimit(1024 * 1024 * 128);
            configRelease.setSendThreadCount(5);

            statistics.logClient = new LogProducerClient(configRelease, new LogCallback(statistics));
        } catch (LogProducerException e) {
            e.printStackTrace();
        }

        // Setting ready releases the game-start poller in reportGameStart, even when creating the
        // client above failed and logClient was never set.
        StatisticsLogger.ready = true;

        StatisticsReporter reporter = new StatisticsReporter();
        int leftCount =
                reporter.getPendingCount(4);
        // Pending reports are retried on the I/O executor only when the reporter reports any, and
        // initialize returns without waiting for them.
        if (leftCount != 0) {
            Task.call(() -> sendWithRetry(reporter), TaskExecutors.io());
        }

        return null;
    }

}
