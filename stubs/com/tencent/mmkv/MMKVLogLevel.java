// Stand-in for MMKV's log level (see MMKV.java here).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
