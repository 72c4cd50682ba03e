package com.vk.auth.oauth.sber;

/** Part of the Sber ID stand-in (Sber ID's SDK is not served): the authorize request's fields. */
public class VkSberUriBuilder {
    String clientId;
    String scope;
    String state;
    String nonce;
    String redirectUri;
    String codeChallenge;
    String codeChallengeMethod;

    public VkSberUriBuilder clientID(String v) { clientId = v; return this; }
    public VkSberUriBuilder scope(String v) { scope = v; return this; }
    public VkSberUriBuilder state(String v) { state = v; return this; }
    public VkSberUriBuilder nonce(String v) { nonce = v; return this; }
    public VkSberUriBuilder redirectUri(String v) { redirectUri = v; return this; }
    public VkSberUriBuilder codeChallenge(String v) { codeChallenge = v; return this; }
    public VkSberUriBuilder codeChallengeMethod(String v) { codeChallengeMethod = v; return this; }
}
