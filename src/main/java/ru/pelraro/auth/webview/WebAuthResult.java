package ru.pelraro.auth.webview;

/**
 * What a web sign-in page ends with: the URL it was sent to.
 */
public class WebAuthResult {
    private final String url;

    public WebAuthResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
