package com.teltavel.plugin.dialog;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import bolts.CancellationToken;
import bolts.Task;

/** A background task over Bolts' Task. */
public class BackgroundTask {
    public static final Executor UI_EXECUTOR = command -> new Handler(Looper.getMainLooper()).post(command);

    public final Task<?> task;

    public BackgroundTask(Task<?> task) {
        this.task = task;
    }

    public static BackgroundTask call(Callable<?> callable, Executor executor) {
        return new BackgroundTask(Task.call(callable, executor));
    }

    public BackgroundTask continueWith(Continuation continuation, Executor executor, CancellationToken token) {
        return new BackgroundTask(task.continueWith(done -> continuation.then(new BackgroundTask(done)), executor, token));
    }

    public interface Continuation {
        Object then(BackgroundTask task) throws Exception;
    }
}
