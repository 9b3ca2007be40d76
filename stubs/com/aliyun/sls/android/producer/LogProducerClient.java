// Stand-in for the Aliyun log service producer client, a cloud log client that is native and
// Android only. It prints each log's contents as one line on standard output instead of sending it,
// and reports the result to the callback.
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public synchronized void addLog(Log log) {
        System.out.println("log " + config.project + "/" + config.logstore + " " + log.contents);
        callback.onCall(0, null);
    }
}
