/*
 * Allows showing over an activity only when it exists and is neither finishing nor destroyed.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;

public class WindowChecker {
    public boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
