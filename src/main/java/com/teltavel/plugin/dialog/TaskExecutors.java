/*
 * Supplies the plug-in's thread pools: a shared cached pool for I/O at background priority, and
 * fixed pools on request. Every thread is a daemon named plugin-task.
 */
package com.teltavel.plugin.dialog;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutors {
    private static final ExecutorService IO = Executors.newCachedThreadPool(threads(Process.THREAD_PRIORITY_BACKGROUND));

    public static ExecutorService io() {
        return IO;
    }

    /** A pool of the given number of threads, each at the given Android thread priority. */
    public static ExecutorService create(int priority, int threadCount) {
        return Executors.newFixedThreadPool(threadCount, threads(priority));
    }

    private static ThreadFactory threads(int priority) {
        return runnable -> {
            Thread thread = new Thread(() -> {
                // Set inside the new thread, since setThreadPriority acts on the calling thread.
                Process.setThreadPriority(priority);
                runnable.run();
            }, "plugin-task");
            // Daemon threads don't keep the JVM running.
            thread.setDaemon(true);
            return thread;
        };
    }
}
