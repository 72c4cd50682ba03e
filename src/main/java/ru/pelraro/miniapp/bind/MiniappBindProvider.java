/*
 * Singleton that gets a MiniappBindCallback for a given context. It takes the ComponentRegistry
 * from the context, asks it for the BindAccessorFragment component, and then gets the requested
 * type from that component. The private constructor keeps instance as the only object.
 */
package ru.pelraro.miniapp.bind;

import android.content.Context;

import ru.pelraro.utils.components.ComponentRegistry;

public final class MiniappBindProvider {

    public static final MiniappBindProvider instance = new MiniappBindProvider();

    private MiniappBindProvider() {
    }

    private <T> T resolve(Context context, Class<T> clazz) {
        return ComponentRegistry
                .from(context)
                .getComponent(BindAccessorFragment.class)
                .get(clazz);
    }

    public final MiniappBindCallback getCallbacks(Context context) {
        return resolve(context, MiniappBindCallback.class);
    }
}
