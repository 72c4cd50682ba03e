package com.vk.auth.main

import android.content.Context

/** The users who signed in on this device, kept with their exchange tokens for a later fast sign-in. */
interface UsersStore {

    class User(val userId: Int, val name: String, val avatar: String?, val exchangeToken: String)

    fun loadUsersSync(context: Context): List<User>
    fun save(context: Context, userId: Int, name: String, avatar: String?, exchangeToken: String)
    fun delete(context: Context, userId: Int)
}
