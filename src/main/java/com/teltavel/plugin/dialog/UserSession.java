/*
 * Keeps the certification status in the default MMKV, so it survives restarts; firstStart is held
 * in memory only.
 */
package com.teltavel.plugin.dialog;

import com.tencent.mmkv.MMKV;

public class UserSession {
    public boolean firstStart;

    /** -1 until certified, else the certified status. */
    public int getVerifyStatus() {
        return MMKV.defaultMMKV().decodeInt("verifyStatus", -1);
    }

    public void setVerifyStatus(int status) {
        MMKV.defaultMMKV().encode("verifyStatus", status);
    }
}
