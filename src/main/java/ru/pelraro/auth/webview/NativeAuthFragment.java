package ru.pelraro.auth.webview;

/** The sign-in step of the native sign-in, a web page. */
public class NativeAuthFragment extends AuthWebViewFragment {
}
