/* Stand-in for Google Play services' tasks API (not served by Maven Central): a failure callback. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
