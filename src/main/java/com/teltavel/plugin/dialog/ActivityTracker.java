/*
 * Keeps weak references to activities in a copy-on-write list, so any thread can scan it while
 * others change it, and the list doesn't keep closed activities alive.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The resumed activities, oldest first. */
public class ActivityTracker {
    public final List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

    public void remove(Activity activity) {
        // Also drops references whose activity has already been collected.
        activities.removeIf(ref -> ref.get() == null || ref.get() == activity);
    }

    public Activity getTopActivity() {
        // Scans newest first and skips collected or destroyed activities; it returns null when
        // none is left.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }
}
