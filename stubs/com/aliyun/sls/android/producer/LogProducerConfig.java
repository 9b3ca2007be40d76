// Stand-in for the Aliyun log service producer's config (see LogProducerClient.java here): it keeps
// the project and logstore; the packing and sending settings have nothing to drive here.
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    final String project;
    final String logstore;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret) throws LogProducerException {
        this.project = project;
        this.logstore = logstore;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int millis) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }
}
