package ru.pelraro.arch.data;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A value that observers follow: setting it hands it to each observer; post sets it on the main
 * thread. A state (replay) hands its last value to a new observer at once; an event stream only
 * tells those already observing.
 */
public class ObservableValue<T> implements ru.pelraro.arch.observable.ObservableValue<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();
    private final boolean replay;
    private Handler mainHandler;
    private volatile T value;

    public ObservableValue() {
        this(true);
    }

    protected ObservableValue(boolean replay) {
        this.replay = replay;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        if (value != null) dispatch(value);
    }

    /** Tells the observers of a new value. */
    protected void dispatch(T value) {
        for (Observer<T> observer : observers) observer.onChanged(value);
    }

    public void post(T newValue) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(newValue);
        } else {
            mainHandler().post(() -> setValue(newValue));
        }
    }

    protected synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    @Override
    public void observe(Observer<T> observer) {
        observers.add(observer);
        T current = value;
        if (replay && current != null) observer.onChanged(current);
    }

    public void observe(Function1<? super T, Unit> observer) {
        observe((Observer<T>) observer::invoke);
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }
}
