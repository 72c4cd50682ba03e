package ru.pelraro.registration.ui;

import ru.pelraro.auth.webview.AuthWebViewFragment;

/**
 * Completes a registration that the server left unfinished, on its web page.
 */
public class DoregistrationFragment extends AuthWebViewFragment {
}
