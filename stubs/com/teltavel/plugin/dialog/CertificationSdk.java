// Stand-in for the real-name certification SDK, an outside service like a sign-in service: it is
// not rebuilt here. It answers "not certified" unless a test's own call to answer() sets the answer.
package com.teltavel.plugin.dialog;

import android.app.Application;

public final class CertificationSdk {
    public interface Callback {
        void onResult(boolean success, int status, String message);
    }

    private static boolean ready;
    private static boolean success;
    private static int status = -1;

    public static void init(boolean debug, String appId, String appKey) {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void start(Application application, Callback callback) {
        callback.onResult(success, status, success ? null : "Real-name certification failed: not certified");
    }

    /** For tests only: the answer that start gives from now on. */
    public static void answer(boolean certified, int verifyStatus) {
        success = certified;
        status = verifyStatus;
    }
}
