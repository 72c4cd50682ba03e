package ru.pelraro.auth.webview;

/** The sign-in step of the confirmation page, a web page. */
public class WebConfirmFragment extends AuthWebViewFragment {
}
