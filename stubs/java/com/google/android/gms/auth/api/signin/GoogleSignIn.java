/*
 * Stand-in for Google sign-in's account permissions (not served by Maven Central): the device
 * account's granted Fit scopes are kept in the app's preferences; asking for them stands for the
 * user's consent on the device: they are granted and the result goes to the fragment.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.fitness.FitnessOptions;

import java.util.HashSet;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return new GoogleSignInAccount(context);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && prefs(account.context).getStringSet("scopes", new HashSet<>()).containsAll(options.scopes());
    }

    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        HashSet<String> granted = new HashSet<>(prefs(account.context).getStringSet("scopes", new HashSet<>()));
        granted.addAll(options.scopes());
        prefs(account.context).edit().putStringSet("scopes", granted).apply();
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, Activity.RESULT_OK, null));
    }
}
