/* Stand-in for Google sign-in's account (not served by Maven Central): the device account and the Fit scopes it holds. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignInAccount {
    final Context context;

    GoogleSignInAccount(Context context) {
        this.context = context.getApplicationContext();
    }
}
