package ru.pelraro.auth.webview;

/** The sign-in step of the web login page, a web page. */
public class WebLoginFragment extends AuthWebViewFragment {
}
