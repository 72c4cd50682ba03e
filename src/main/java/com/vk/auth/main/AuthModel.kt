package com.vk.auth.main

import android.content.Intent
import androidx.fragment.app.Fragment

/** The sign-in kit's model as the sign-in screens see it: the outside services it can sign in with. */
interface AuthModel {

    /** The Facebook sign-in this model offers. */
    fun createFacebookModel(): FacebookModel

    /** Facebook's sign-in: whether it is offered, and its token for the user. */
    interface FacebookModel {
        fun isFacebookAuthEnabled(): Boolean
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun loginWithFacebook(fragment: Fragment, listener: FacebookTokenListener)
    }

    /** Hears the Facebook token, or that none was got. */
    interface FacebookTokenListener {
        fun onTokenFail()
        fun onTokenGotten(token: String)
    }
}
