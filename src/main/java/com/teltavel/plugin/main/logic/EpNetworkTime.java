/*
 * Keeps a synced server time and the monotonic clock reading taken with it, so currentTime
 * advances from the server time; before a sync it returns device time. Store wraps the private
 * ep_network_time preferences.
 */
package com.teltavel.plugin.main.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class EpNetworkTime {
    public final Store store;
    public volatile long serverTime;
    public volatile long localTime;
    public volatile long elapsedRealtime;
    public volatile boolean synced;

    public EpNetworkTime(Context context) {
        store = new Store(context.getSharedPreferences("ep_network_time", Context.MODE_PRIVATE));
    }

    public long currentTime() {
        if (synced) {
            // For example, serverTime 1000000 taken at elapsed 5000 gives 1003000 when elapsed is
            // 8000; changes to the device clock don't move it.
            return serverTime + SystemClock.elapsedRealtime() - elapsedRealtime;
        }
        return System.currentTimeMillis();
    }

    public static class TimeInfo {
        // seconds
        public long networkTime;
    }

    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public long getLong(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            // apply writes to disk in the background, while reads see the new value at once.
            preferences.edit().putLong(key, value).apply();
        }
    }
}
