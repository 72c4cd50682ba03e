package com.vk.oauth.mail;

import com.vk.auth.internal.AuthLibBridge;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ru.pelraro.auth.sdk.MailRuAuthSdk;
import stubs.oauth.ExternalSignInActivity;

/**
 * Stand-in for the kit's MailRu sign-in module (over the MailRu auth SDK, not served): the silent
 * sign-in of a MailRu account known on the device by its phone: the stand-in server gives the code
 * and its verifier ({@code POST /external_oauth/silent}).
 */
public class VkMailOAuthHelper {
    private VkMailOAuthHelper() {
    }

    public static void startSilentLogin(String phone, Function2<String, String, Unit> onSuccess, Function1<String, Unit> onError) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("service", "mail_ru");
        form.put("client_id", MailRuAuthSdk.getInstance().getOAuthParams().getClientId());
        form.put("phone", phone);
        ExternalSignInActivity.post(AuthLibBridge.INSTANCE.getAppContext(), "/external_oauth/silent", form, answer -> {
            if (answer.has("code")) onSuccess.invoke(answer.get("code").getAsString(), answer.get("code_verifier").getAsString());
            else onError.invoke(answer.has("error_description") ? answer.get("error_description").getAsString() : null);
        });
    }
}
