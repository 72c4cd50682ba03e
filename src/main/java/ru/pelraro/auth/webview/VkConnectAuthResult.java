package ru.pelraro.auth.webview;

/**
 * What a VK Connect sign-in gives: a VK access token or a silent token with its uuid.
 */
public class VkConnectAuthResult {
    private final String accessToken;
    private final String silentToken;
    private final String uuid;
    private final int vkUserId;

    public VkConnectAuthResult() {
        this(null, null, null, 0);
    }

    public VkConnectAuthResult(String accessToken, String silentToken, String uuid, int vkUserId) {
        this.accessToken = accessToken;
        this.silentToken = silentToken;
        this.uuid = uuid;
        this.vkUserId = vkUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSilentToken() {
        return silentToken;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVkUserId() {
        return vkUserId;
    }
}
