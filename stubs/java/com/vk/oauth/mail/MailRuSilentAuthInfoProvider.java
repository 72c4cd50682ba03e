package com.vk.oauth.mail;

import android.content.Context;

import com.vk.silentauth.SilentAuthInfo;
import com.vk.silentauth.client.SilentAuthInfoProvider;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the kit's MailRu silent sign-in provider (over the MailRu app, not on this device): no
 * MailRu app holds a session here, so it offers no silent sign-ins.
 */
public class MailRuSilentAuthInfoProvider implements SilentAuthInfoProvider {
    public MailRuSilentAuthInfoProvider(Context context) {
    }

    @Override
    public List<SilentAuthInfo> getSilentAuthInfos(long timeout) {
        return Collections.emptyList();
    }

    @Override
    public void setApiVersion(String apiVersion) {
    }

    @Override
    public void setAppId(int appId) {
    }
}
