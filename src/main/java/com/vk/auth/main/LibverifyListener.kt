package com.vk.auth.main

/** What the libverify phone check reports back to the code check screen. */
interface LibverifyListener {
    fun onCompleted(sid: String, sessionId: String, token: String)
    fun onError(error: String)
}
