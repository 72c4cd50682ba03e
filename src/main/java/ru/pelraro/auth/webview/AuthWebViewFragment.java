/*
 * Shows one sign-in step as a bare WebView created in code, loading the URL from the "url"
 * argument; the subclasses shown add nothing to this behaviour.
 */
package ru.pelraro.auth.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * A sign-in step shown as a web page: loads the "url" argument.
 */
public class AuthWebViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView view = new WebView(inflater.getContext());
        // With no arguments bundle or no "url" key, the page stays blank.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) view.loadUrl(url);
        return view;
    }
}
