/*
 * Hosts the ask-password sheet in its content view and acts as that sheet's router. start puts the
 * partial token and hash into the intent, onCreate hands them on as fragment arguments, and each
 * router method starts another activity and finishes this one.
 */
package com.vk.auth.ui.askpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vk.auth.main.VkClientAuthActivity

/**
 * Asks the password that extends a partial token, over whatever screen is open. Restoring the
 * account and another account's login go to the host app's sign-in, its launcher; sign-up to the kit's sign-up.
 */
class VkAskPasswordActivity : AppCompatActivity(), VkAskPasswordContract.Router {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation; after a restore the fragment manager brings back the
        // fragment already added, and adding again would stack a second one.
        if (savedInstanceState == null) {
            val fragment = VkAskPasswordBottomSheetFragment()
            // The !! throws when the activity was started without these extras; start always puts
            // them.
            fragment.arguments = VkAskPasswordBottomSheetFragment.createArgs(
                intent.getStringExtra(KEY_TOKEN)!!,
                intent.getStringExtra(KEY_HASH)!!
            )
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    override fun openRestore() = openHostAuth()

    override fun openEnterLoginPassword() = openHostAuth()

    override fun openSignUp() {
        startActivity(Intent(this, VkClientAuthActivity::class.java))
        finish()
    }

    /**
     * With no launch intent for the package, nothing starts, but the activity still finishes.
     */
    private fun openHostAuth() {
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        finish()
    }

    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_HASH = "hash"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this activity.
         */
        fun start(context: Context, token: String, hash: String) {
            context.startActivity(
                Intent(context, VkAskPasswordActivity::class.java)
                    .putExtra(KEY_TOKEN, token)
                    .putExtra(KEY_HASH, hash)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
