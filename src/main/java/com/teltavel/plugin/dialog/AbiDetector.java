/*
 * Picks this process's ABI index: the first ABI the device lists for the process's bitness that
 * appears in PluginFiles.ABI_NAMES.
 */
package com.teltavel.plugin.dialog;

import android.os.Build;
import android.os.Process;

import java.util.Arrays;

public class AbiDetector {
    /** The index in PluginFiles.ABI_NAMES of this process's ABI. */
    public int detect() {
        String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        for (String abi : abis) {
            int index = Arrays.asList(PluginFiles.ABI_NAMES).indexOf(abi);
            if (index >= 0) {
                return index;
            }
        }
        // With no match it falls back to index 0; for example, a 64-bit process on arm64-v8a gets
        // 1.
        return 0;
    }
}
