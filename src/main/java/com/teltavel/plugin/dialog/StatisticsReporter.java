/*
 * Counts the reports the backend accepted in MMKV and builds the URL of each next report from that
 * count and the install's statistics info.
 */
package com.teltavel.plugin.dialog;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The install's reports to the backend, counted in MMKV. */
public class StatisticsReporter {
    private static final String SENT_KEY = "statisticsReportsSent";

    public int getPendingCount(int total) {
        // Reports still due; for example, a total of 4 with 1 sent gives 3, and more sent than the
        // total gives 0.
        return Math.max(0, total - sentCount());
    }

    public String getUrl() {
        StringBuilder url = new StringBuilder(PluginContext.instance.packConfig.mainPluginConfig.statisticsUrl)
                .append("?report=").append(sentCount() + 1);
        for (Map.Entry<String, String> field : PluginContext.instance.statisticsLogger.info.toMap().entrySet()) {
            url.append('&').append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    /** Reads the backend's answer; an accepted report (code 0) counts as sent. */
    public void handleResponse(InputStream in) {
        Answer answer = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Answer.class);
        // A null answer, or one without a code, keeps -1 and isn't counted, so getUrl builds the
        // same report number next time.
        if (answer != null && answer.code == 0) {
            MMKV.defaultMMKV().encode(SENT_KEY, sentCount() + 1);
        }
    }

    private static int sentCount() {
        return MMKV.defaultMMKV().decodeInt(SENT_KEY, 0);
    }

    static class Answer {
        int code = -1;
    }
}
