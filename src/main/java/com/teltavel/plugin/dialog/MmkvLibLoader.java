package com.teltavel.plugin.dialog;

import com.tencent.mmkv.MMKV;

import java.io.File;

/** Loads MMKV's native libraries from the plug-in's lib dir. */
public class MmkvLibLoader implements MMKV.LibLoader {
    public MmkvLibLoader(UserSession session) {
    }

    @Override
    public void loadLibrary(String libName) {
        System.load(new File(PluginContext.instance.pluginFiles.libDir, "lib" + libName + ".so").getAbsolutePath());
    }
}
