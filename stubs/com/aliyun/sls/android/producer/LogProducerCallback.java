// Stand-in for the Aliyun log service producer's result callback (see LogProducerClient.java here).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String errorMessage);
}
