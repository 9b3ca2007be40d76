/*
 * Writes the outcome of each statistics log send to Logcat: result code 0 is logged as sent at
 * debug level, and any other code as failed, with its message, at warning level.
 */
package com.teltavel.plugin.dialog;

import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;

public class LogCallback implements LogProducerCallback {
    public LogCallback(StatisticsLogger logger) {
    }

    @Override
    public void onCall(int resultCode, String errorMessage) {
        PluginUtils.log("statistics log " + (resultCode == 0 ? "sent" : "failed: " + errorMessage), resultCode == 0 ? Log.DEBUG : Log.WARN);
    }
}
