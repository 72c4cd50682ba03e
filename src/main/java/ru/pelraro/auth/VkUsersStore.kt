package ru.pelraro.auth

import android.content.Context
import com.vk.auth.main.UsersStore
import org.json.JSONObject

/**
 * The VK users who signed in through the sign-in kit on this device, kept in the app's preferences
 * (one entry a user, by id) with the exchange token that signs them in again from the fast login sheet.
 */
class VkUsersStore : UsersStore {

    private fun prefs(context: Context) = context.getSharedPreferences("vk_users", Context.MODE_PRIVATE)

    override fun loadUsersSync(context: Context): List<UsersStore.User> = prefs(context).all.map { (id, value) ->
        val user = JSONObject(value as String)
        UsersStore.User(id.toInt(), user.getString("name"), user.optString("avatar").ifEmpty { null }, user.getString("token"))
    }

    override fun save(context: Context, userId: Int, name: String, avatar: String?, exchangeToken: String) {
        val user = JSONObject().put("name", name).put("avatar", avatar).put("token", exchangeToken)
        prefs(context).edit().putString(userId.toString(), user.toString()).apply()
    }

    override fun delete(context: Context, userId: Int) {
        prefs(context).edit().remove(userId.toString()).apply()
    }
}
