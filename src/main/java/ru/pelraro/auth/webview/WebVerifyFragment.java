package ru.pelraro.auth.webview;

/** The sign-in step of the verification page, a web page. */
public class WebVerifyFragment extends AuthWebViewFragment {
}
