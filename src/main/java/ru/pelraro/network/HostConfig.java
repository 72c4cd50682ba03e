package ru.pelraro.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host a request class goes to: the named string resources give scheme and host, a saved
 * preference under PREF_KEY overrides them (see {@link HostProvider#from}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HostConfig {
    String defHostStrRes();

    String defSchemeStrRes();

    String prefKey();
}
