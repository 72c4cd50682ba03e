package com.vk.superapp.bridges

/** Where the superapp kit reports sign-ins for analytics; the host program may set its own. */
interface SuperappAnalyticsBridge {

    /** The analytics parameters that follow the signed-in user. */
    class Params private constructor(val userId: Int) {
        companion object {
            fun withId(userId: Int) = Params(userId)
        }
    }

    fun updateParams(params: Params)
    fun trackLogin(userId: Int)
}

/** The kit's analytics bridge: keeps the current parameters and the users who signed in. */
var superappAnalytics: SuperappAnalyticsBridge = object : SuperappAnalyticsBridge {
    private var params: SuperappAnalyticsBridge.Params? = null
    private val logins = mutableListOf<Int>()

    override fun updateParams(params: SuperappAnalyticsBridge.Params) {
        this.params = params
    }

    override fun trackLogin(userId: Int) {
        logins += userId
    }
}
