/*
 * Presenter contract for a mini app screen. The presenter handles close data, and its View opens
 * an app or URL, closes, shows authentication, shows errors by resource id, or shows and hides
 * progress.
 */
package ru.pelraro.superapp.presenter;

import com.vk.superapp.api.dto.app.WebApiApplication;
import com.vk.superapp.browser.internal.delegates.data.VkUiCloseData;

public interface MiniappPresenter {

    void onClose(VkUiCloseData data);

    interface View {

        void openApp(WebApiApplication application, String url);

        void openUrl(String url);

        void close();

        void showAuthScreen();

        void showError(int errorRes);

        void showProgress();

        void hideProgress();

    }

}
