package ru.pelraro.auth;

import androidx.fragment.app.Fragment;

import ru.pelraro.auth.request.MailServerParameters;
import ru.pelraro.auth.webview.VkConnectAuthResult;
import ru.pelraro.auth.webview.WebAuthResult;

/**
 * A login step of the login screen: it is told what the web and VK sign-ins return (it ignores
 * what it does not use).
 */
public class BaseLoginFragment extends Fragment {
    public void onWebAuthResult(WebAuthResult result) {
    }

    public void onServerParameters(MailServerParameters parameters) {
    }

    public void onVkConnectResult(VkConnectAuthResult result) {
    }
}
