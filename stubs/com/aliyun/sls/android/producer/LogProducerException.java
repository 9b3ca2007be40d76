// Stand-in for the Aliyun log service producer's error (see LogProducerClient.java here).
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
