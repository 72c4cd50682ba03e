/*
 * Inflates the chooser layout and wires its service_mailru and service_vk buttons. The first sends
 * a SHOW_SERVICE_LOGIN message carrying the service resources as data, and the second a VK_CONNECT
 * message with no payload.
 */
package ru.pelraro.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.pelraro.R;

/**
 * The first step of the login screen: the user picks the mail service, or signs in with VK.
 */
public class ServiceChooserFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_service_chooser, container, false);
        view.findViewById(R.id.service_mailru).setOnClickListener(v ->
                send(new Message(Message.Type.SHOW_SERVICE_LOGIN, EmailServiceResources.MailServiceResources.MAILRU)));
        // The cast picks the data constructor; a bare null would pick the Bundle one, since Bundle
        // is the more specific type.
        view.findViewById(R.id.service_vk).setOnClickListener(v -> send(new Message(Message.Type.VK_CONNECT, (Object) null)));
        return view;
    }

    private void send(Message message) {
        // A detached fragment (null activity), or a host that is not a MessageListener, drops the
        // message silently.
        if (getActivity() instanceof MessageListener) ((MessageListener) getActivity()).onMessageHandle(message);
    }
}
