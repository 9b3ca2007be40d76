package com.teltavel.plugin.dialog;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;

import java.util.Map;

public class StatisticsLogger {
    public static volatile boolean ready;

    public volatile StatisticsInfo info;
    public volatile LogProducerClient logClient;

    /** Adds this install's info to the log and hands it to the log client. */
    public void send(Log log) {
        for (Map.Entry<String, String> field : info.toMap().entrySet()) {
            log.putContent(field.getKey(), field.getValue());
        }
        logClient.addLog(log);
    }
}
