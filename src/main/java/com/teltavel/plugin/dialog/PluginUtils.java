/*
 * Static helpers the plug-in shares: the application from the shared context, a search of an
 * activity's view tree for given view classes, Logcat output under one tag, single-entry zip
 * extraction, and package and text checks.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginUtils {
    public static Application getApplication() {
        return (Application) PluginContext.instance.getContext();
    }

    public static boolean hasViewOfType(Activity activity, Class<?>[] types) {
        return hasViewOfType(activity.getWindow().getDecorView(), types);
    }

    /**
     * Searches depth first: the view itself, then each child's subtree, stopping at the first
     * instance of any type; an empty types array gives false.
     */
    private static boolean hasViewOfType(View view, Class<?>[] types) {
        for (Class<?> type : types) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasViewOfType(group.getChildAt(i), types)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void log(String message, int priority) {
        Log.println(priority, "TeltavelPlugin", message);
    }

    /** Copies one entry of a zip file to dest; false when it can't. */
    public static boolean extractZipEntry(File zip, File dest, String entryName) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            // A missing entry or a directory entry copies nothing.
            if (entry == null || entry.isDirectory()) {
                return false;
            }
            // Creates missing parent dirs; a dest without a parent throws inside the try and so
            // also returns false.
            dest.getParentFile().mkdirs();
            try (InputStream in = zipFile.getInputStream(entry)) {
                // Overwrites an existing dest.
                Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            log("extract " + entryName + " failed: " + e, Log.WARN);
            return false;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
