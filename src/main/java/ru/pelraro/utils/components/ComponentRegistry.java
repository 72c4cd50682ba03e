/*
 * Keeps one registry per application context in a weak map, and in each registry one descriptor
 * object per descriptor class, made reflectively on first request. register goes through
 * getComponent, so registering for a descriptor not yet asked for creates it first and then stores
 * the implementation in it. Later getComponent calls return that same object.
 */
package ru.pelraro.utils.components;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The application's components: one descriptor object per descriptor class, made on first use,
 * holding the implementation registered for it. One registry per application context.
 */
public final class ComponentRegistry {

    /**
     * Weak keys let a context's registry go once nothing else holds that context.
     */
    private static final Map<Context, ComponentRegistry> REGISTRIES = new WeakHashMap<>();

    private final Map<Class<? extends ComponentDescriptor>, ComponentDescriptor> components = new java.util.HashMap<>();

    private ComponentRegistry() {
    }

    public static ComponentRegistry from(Context context) {
        // Uses the given context itself when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (REGISTRIES) {
            ComponentRegistry registry = REGISTRIES.get(app);
            if (registry == null) {
                registry = new ComponentRegistry();
                REGISTRIES.put(app, registry);
            }
            return registry;
        }
    }

    public synchronized <D extends ComponentDescriptor> D getComponent(Class<D> descriptor) {
        ComponentDescriptor component = components.get(descriptor);
        if (component == null) {
            try {
                // A descriptor class with no callable no-argument constructor, or one that throws,
                // ends up as the IllegalArgumentException below.
                component = descriptor.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("component " + descriptor.getName() + " can't be made", e);
            }
            components.put(descriptor, component);
        }
        return descriptor.cast(component);
    }

    /** Gives the implementation of the descriptor's component. */
    public <D extends ComponentDescriptor> void register(Class<D> descriptor, Object implementation) {
        getComponent(descriptor).setImplementation(implementation);
    }
}
