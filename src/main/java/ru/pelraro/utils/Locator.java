package ru.pelraro.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's objects, each made once when first asked for. The Application is the {@link Host} that
 * holds the locator and registers what it makes.
 */
public class Locator {

    /** What holds the app's locator: the Application. */
    public interface Host {
        Locator getLocator();
    }

    /** Makes one of the app's objects. */
    public interface Factory<T> {
        T create(Locator locator);
    }

    private final Context context;
    private final Map<Class<?>, Factory<?>> factories = new HashMap<>();
    private final Map<Class<?>, Object> objects = new HashMap<>();

    public Locator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Locator from(Context context) {
        return ((Host) context.getApplicationContext()).getLocator();
    }

    public static <T> T locate(Context context, Class<T> type) {
        return from(context).locate(type);
    }

    public Context getContext() {
        return context;
    }

    public synchronized <T> void register(Class<T> type, Factory<? extends T> factory) {
        factories.put(type, factory);
        objects.remove(type);
    }

    public synchronized <T> T locate(Class<T> type) {
        Object object = objects.get(type);
        if (object == null) {
            Factory<?> factory = factories.get(type);
            if (factory == null) throw new IllegalStateException("nothing registered for " + type.getName());
            object = factory.create(this);
            objects.put(type, object);
        }
        return type.cast(object);
    }
}
