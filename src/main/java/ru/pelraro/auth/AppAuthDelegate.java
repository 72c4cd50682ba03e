package ru.pelraro.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sign-in in another app (the browser): opens the "url" of the arguments.
 */
public class AppAuthDelegate {
    private final Bundle args;

    public AppAuthDelegate(Bundle args) {
        this.args = args;
    }

    public void startAuth(Activity activity) {
        String url = args == null ? null : args.getString("url");
        if (url != null) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
