/*
 * Component descriptor built with MiniappBindCallback as its type; MiniappBindProvider uses it as
 * the registry key.
 */
package ru.pelraro.miniapp.bind;

import ru.pelraro.utils.components.ComponentDescriptor;

public final class BindAccessorFragment extends ComponentDescriptor {

    public BindAccessorFragment() {
        super(MiniappBindCallback.class);
    }
}
