/*
 * Stand-in for Google Play services' Task (not served by Maven Central): work run on a background
 * thread, its result or failure handed to the listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<T> {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> onSuccess = new ArrayList<>();
    private final List<OnFailureListener> onFailure = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    /**
     * Work runs on a shared cached thread pool and its outcome comes back on the main thread; Play
     * services has no static Task.call, and its Tasks.call without an executor runs the callable
     * on the main thread.
     */
    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        WORKER.execute(() -> {
            T r = null;
            Exception e = null;
            try {
                r = work.call();
            } catch (Exception ex) {
                e = ex;
            }
            T value = r;
            Exception failure = e;
            task.main.post(() -> task.finish(value, failure));
        });
        return task;
    }

    private synchronized void finish(T value, Exception failure) {
        done = true;
        result = value;
        error = failure;
        if (failure == null) for (OnSuccessListener<? super T> l : onSuccess) l.onSuccess(value);
        else for (OnFailureListener l : onFailure) l.onFailure(failure);
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (!done) onSuccess.add(listener);
        else if (error == null) main.post(() -> listener.onSuccess(result));
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!done) onFailure.add(listener);
        else if (error != null) main.post(() -> listener.onFailure(error));
        return this;
    }
}
