/*
 * Holds the single outcome of a command's run. The first call to complete or fail sets the result
 * or error and releases the latch, and later calls are ignored. Threads calling get block on the
 * latch. Observers are queued until the outcome is set, and then each one has it posted to the
 * main looper.
 */
package ru.pelraro.mailbox.cmd;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The future a command's run hands back: completed once, with a result or a failure.
 */
class FutureResult<T> implements ObservableFuture<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private final List<Observer<T>> observers = new ArrayList<>();
    private T result;
    private RuntimeException error;

    void complete(T value) {
        finish(value, null);
    }

    void fail(RuntimeException e) {
        finish(null, e);
    }

    private void finish(T value, RuntimeException e) {
        List<Observer<T>> waiting;
        synchronized (this) {
            // A second completion returns here, so the first outcome stands.
            if (done.getCount() == 0) return;
            result = value;
            error = e;
            done.countDown();
            // Observers are copied and cleared under the lock, but the posting happens after the
            // lock is released.
            waiting = new ArrayList<>(observers);
            observers.clear();
        }
        for (Observer<T> o : waiting) deliver(o);
    }

    private void deliver(Observer<T> observer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) observer.onError(error);
            else observer.onDone(result);
        });
    }

    @Override
    public T get() throws InterruptedException {
        done.await();
        if (error != null) throw error;
        return result;
    }

    @Override
    public <O> ObservableFuture<O> map(Mapper<T, O> mapper) {
        // Each map starts its own daemon thread, which blocks in get until this future ends and
        // then completes the mapped future; an interruption becomes an IllegalStateException
        // failure.
        FutureResult<O> mapped = new FutureResult<>();
        Thread thread = new Thread(() -> {
            try {
                mapped.complete(mapper.map(get()));
            } catch (RuntimeException e) {
                mapped.fail(e);
            } catch (InterruptedException e) {
                mapped.fail(new IllegalStateException(e));
            }
        }, "future-map");
        thread.setDaemon(true);
        thread.start();
        return mapped;
    }

    @Override
    public void observe(Observer<T> observer) {
        synchronized (this) {
            if (done.getCount() > 0) {
                observers.add(observer);
                return;
            }
        }
        deliver(observer);
    }
}
