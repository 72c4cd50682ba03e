package ru.pelraro.utils.components;

/**
 * Names one component of the registry by the type it provides; the registry keeps the
 * implementation the program gives for it.
 */
public abstract class ComponentDescriptor {

    private final Class<?> providedType;
    private volatile Object implementation;

    protected ComponentDescriptor(Class<?> providedType) {
        this.providedType = providedType;
    }

    void setImplementation(Object implementation) {
        this.implementation = providedType.cast(implementation);
    }

    /**
     * The implementation as clazz; null while none is registered or when the component provides
     * another type.
     */
    public <T> T get(Class<T> clazz) {
        Object current = implementation;
        return clazz.isAssignableFrom(providedType) ? clazz.cast(current) : null;
    }
}
