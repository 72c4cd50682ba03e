/*
 * Launches a host activity that learns from the intent's extras which fragment class to show and
 * with what arguments.
 */
package com.vk.superapp.core.ui

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment

object VkDelegatingActivity {
    /** Starts activityClass showing fragmentClass with args, for a result to fragment. */
    fun startForResult(
        fragment: Fragment,
        activityClass: Class<out Activity>,
        fragmentClass: Class<out Fragment>,
        args: Bundle,
        requestCode: Int
    ) {
        // The fragment itself starts the request, so the result with requestCode comes back to
        // that fragment.
        fragment.startActivityForResult(
            android.content.Intent(fragment.requireContext(), activityClass)
                .putExtra("fragment_class", fragmentClass.name)
                .putExtra("fragment_args", args),
            requestCode
        )
    }
}
