/*
 * Computes the plug-in's file locations: the installed APK, plus lib and data dirs under the app's
 * files dir.
 */
package com.teltavel.plugin.dialog;

import android.content.Context;

import java.io.File;

public class PluginFiles {
    /**
     * An ABI's position here is the index AbiDetector returns.
     */
    static final String[] ABI_NAMES = {"armeabi-v7a", "arm64-v8a", "x86", "x86_64"};

    public final File apkFile;
    public final File libDir;
    public final File dataDir;

    public PluginFiles(Context context) {
        apkFile = new File(context.getApplicationInfo().sourceDir);
        libDir = new File(context.getFilesDir(), "modplugin/lib");
        dataDir = new File(context.getFilesDir(), "modplugin/data");
    }

    public String getAbiName(int abi) {
        // For example, 1 gives arm64-v8a; an index outside 0..3 throws.
        return ABI_NAMES[abi];
    }
}
