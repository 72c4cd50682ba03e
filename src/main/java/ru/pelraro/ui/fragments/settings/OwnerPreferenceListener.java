package ru.pelraro.ui.fragments.settings;

import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/**
 * A preference listener that holds its owner (a screen) weakly, so that a listener kept by the
 * preferences does not keep the screen.
 */
public abstract class OwnerPreferenceListener<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final WeakReference<T> owner;

    protected OwnerPreferenceListener(T owner) {
        this.owner = new WeakReference<>(owner);
    }

    protected T getOwner() {
        return owner.get();
    }
}
