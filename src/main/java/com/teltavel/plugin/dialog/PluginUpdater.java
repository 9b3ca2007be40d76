/*
 * Fetches the plug-in config from the pack config's URL without using caches. It stores the raw
 * JSON in MMKV under the key PluginConfigManager reads at start and publishes the parsed config to
 * the config manager. A fetched config with toastUpdate set makes hasPendingUpdate true. The
 * main-thread handler shows the update toast for message 1 only then.
 */
package com.teltavel.plugin.dialog;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavel.plugin.main.logic.model.EpPluginConfig;
import com.tencent.mmkv.MMKV;

import java.io.IOException;

public class PluginUpdater {
    private volatile EpPluginConfig fetchedConfig;

    // message 1 shows the update toast
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 1 && hasPendingUpdate()) {
            Toast.makeText(PluginUtils.getApplication(), "A new version of the plug-in is ready", Toast.LENGTH_LONG).show();
        }
        // Every message counts as handled.
        return true;
    });

    /** Fetches the plug-in config from the backend and stores it. */
    public Void checkUpdate() throws IOException {
        HttpRequest request = new HttpRequest.Builder()
                .get()
                .url(PluginContext.instance.packConfig.mainPluginConfig.pluginConfigUrl)
                .cacheControl(CachePolicy.FORCE_NETWORK)
                .build();
        try (HttpResponse resp = PluginContext.instance.httpClient.newCall(request).execute()) {
            if (!resp.isSuccessful()) {
                // Throwing inside the try still closes the response.
                throw new IOException("response error code:" + resp.code);
            }
            String json = resp.body.string();
            // Parsed before storing, so JSON that Gson can't parse is never written to MMKV.
            EpPluginConfig config = new Gson().fromJson(json, EpPluginConfig.class);
            MMKV.defaultMMKV().encode(PluginConfigManager.CONFIG_KEY, json);
            PluginContext.instance.configManager.pluginConfig = config;
            fetchedConfig = config;
        }
        return null;
    }

    public boolean hasPendingUpdate() {
        // One volatile read, so the null check and the flag come from the same config.
        EpPluginConfig config = fetchedConfig;
        return config != null && config.toastUpdate;
    }
}
