package ru.pelraro.portal.kit.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The portal kit's part in a screen hosted without the portal activity. Only the members the
 * mails list calls are here; the rest comes with the portal.
 */
public interface PortalKitDelegate {
    void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View content);

    void onViewCreated(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);
}
