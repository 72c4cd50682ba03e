package ru.pelraro.auth.webview;

/** The sign-in step of the registration page, a web page. */
public class WebRegistrationFragment extends AuthWebViewFragment {
}
