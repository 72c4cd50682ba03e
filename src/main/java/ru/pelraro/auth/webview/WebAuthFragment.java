package ru.pelraro.auth.webview;

/** The sign-in step of the web sign-in, a web page. */
public class WebAuthFragment extends AuthWebViewFragment {
}
