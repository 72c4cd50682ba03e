package ru.pelraro.mailbox.cmd;

/**
 * A future whose value is known when it is made: get returns it at once, map applies the mapper
 * on the calling thread and observe calls the observer before returning.
 */
public class AlreadyDoneObservableFuture<T> implements ObservableFuture<T> {

    private final T mValue;

    public AlreadyDoneObservableFuture(T value) {
        mValue = value;
    }

    @Override
    public T get() {
        return mValue;
    }

    @Override
    public <O> ObservableFuture<O> map(Mapper<T, O> mapper) {
        return new AlreadyDoneObservableFuture<>(mapper.map(mValue));
    }

    @Override
    public void observe(Observer<T> observer) {
        observer.onDone(mValue);
    }
}
