package ru.pelraro.auth;

import com.vk.auth.main.SilentAuthSource;
import com.vk.auth.main.VkFastLoginModifiedUser;
import com.vk.auth.main.VkSilentTokenExchanger;
import com.vk.silentauth.SilentAuthInfo;

/** The mail app's silent-token exchange for the VK sign-in kit: the exchanger the login screen registered. */
public class VkAuthSessionExchanger implements VkSilentTokenExchanger {

    @Override
    public Result exchangeSilentToken(SilentAuthInfo silentAuthInfo, VkFastLoginModifiedUser user, SilentAuthSource silentAuthSource) {
        try {
            return AuthSession.exchange(silentAuthInfo).get();
        } catch (Exception e) {
            return new Result.Error(e, e.getMessage(), true);
        } finally {
            AuthSession.finish();
        }
    }
}
