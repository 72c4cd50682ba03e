/*
 * Lets the user pick friends for a page. In single mode the first tap finishes the screen; in
 * multiple mode a done button returns every checked row. Friends load asynchronously after the
 * views are built. Rows are appended to the adapter and to the friends list in the same order, so
 * a row position indexes the friend. Any result carries the chosen ids as a long array, and a
 * loading error cancels the screen.
 */
package com.vk.superapp.browser.internal.ui.friends

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.vk.superapp.api.dto.user.WebUserShortInfo
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.browser.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Picks one friend, or several (then a done button), from the user's friends; the result's "result_ids". */
class VkFriendsPickerActivity : AppCompatActivity() {

    companion object {
        private const val KEY_MULTI = "is_multi"

        fun createIntent(context: Context, isMulti: Boolean): Intent =
            Intent(context, VkFriendsPickerActivity::class.java).putExtra(KEY_MULTI, isMulti)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.vk_apps_choose_friends)
        val isMulti = intent.getBooleanExtra(KEY_MULTI, false)
        val friends = ArrayList<WebUserShortInfo>()
        val adapter = ArrayAdapter<String>(this,
            if (isMulti) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1)
        val list = ListView(this).apply {
            id = R.id.vk_friends_picker_list
            // With CHOICE_MODE_NONE, taps are handled only by the click listener and are not
            // remembered as checks.
            choiceMode = if (isMulti) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_NONE
            this.adapter = adapter
            if (!isMulti) setOnItemClickListener { _, _, position, _ -> finishWith(listOf(friends[position].id)) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            if (isMulti) addView(Button(context).apply {
                id = R.id.vk_friends_picker_done
                setText(R.string.vk_apps_done)
                setOnClickListener {
                    val checked = list.checkedItemPositions
                    // Positions that are not set read false. For example, rows 0 and 2 checked out
                    // of three give the ids of friends 0 and 2. Pressing done before loading ends
                    // returns an empty array.
                    finishWith(friends.indices.filter { checked[it] }.map { friends[it].id })
                }
            })
            addView(list)
        })
        disposables.add(superappApi.friends.sendGetFriends(100, 0).subscribe({ users ->
            friends.addAll(users)
            adapter.addAll(users.map { "${it.firstName} ${it.lastName}" })
        }, { setResult(Activity.RESULT_CANCELED); finish() }))
    }

    private fun finishWith(ids: List<Long>) {
        setResult(Activity.RESULT_OK, Intent().putExtra("result_ids", ids.toLongArray()))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops the friend request if it is still running, so its callbacks can't touch
        // a destroyed screen.
        disposables.dispose()
    }
}
