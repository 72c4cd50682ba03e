/*
 * Shows the communities passed in the intent as a plain list under a push checkbox. The screen
 * closes with the tapped community's id and the checkbox state as its result. The intent should be
 * built through createIntent, which stores the list under the same key that onCreate reads.
 * GroupsGetAdmined fetches such a list: the communities the user administers, each turned into a
 * container of id, name and photo.
 */
package com.vk.superapp.browser.internal.ui.communitypicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.vk.superapp.api.dto.app.AppsGroupsContainer
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.browser.R
import org.json.JSONObject

/**
 * Picks the community to add a mini app to; the result carries "picked_group_id" and whether the
 * community's members should be told ("should_send_push").
 */
class VkCommunityPickerActivity : AppCompatActivity() {

    companion object {
        private const val KEY_GROUPS = "groups"

        fun createIntent(context: Context, groups: List<AppsGroupsContainer>): Intent =
            Intent(context, VkCommunityPickerActivity::class.java).putParcelableArrayListExtra(KEY_GROUPS, ArrayList(groups))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.vk_apps_add_to_community)
        // A missing extra gives an empty list, so the screen then shows only the checkbox.
        val groups = intent.getParcelableArrayListExtra<AppsGroupsContainer>(KEY_GROUPS).orEmpty()
        val push = CheckBox(this).apply {
            id = R.id.vk_community_picker_push
            setText(R.string.vk_apps_community_send_push)
        }
        val list = ListView(this).apply {
            id = R.id.vk_community_picker_list
            // Rows show the names in the list's order, so a row's position indexes the same entry
            // in groups.
            adapter = ArrayAdapter(this@VkCommunityPickerActivity, android.R.layout.simple_list_item_1, groups.map { it.name })
            // The checkbox is read at tap time, so its last state is what goes back. Leaving
            // without tapping a row sets no result here.
            setOnItemClickListener { _, _, position, _ ->
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra("picked_group_id", groups[position].id)
                    .putExtra("should_send_push", push.isChecked))
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(push)
            addView(list)
        })
    }
}

/** The communities the user runs (groups.get, filter admin): those an app can be added to. */
class GroupsGetAdmined : WebApiRequest<List<AppsGroupsContainer>>("groups.get") {
    init {
        param("filter", "admin")
        // extended 1 asks for full community objects rather than bare ids, which parse needs for
        // the name and photo.
        param("extended", 1)
    }

    override fun parse(r: JSONObject): List<AppsGroupsContainer> {
        // getJSONObject and getJSONArray throw when a key is missing, so a malformed reply fails
        // the request rather than giving an empty list.
        val items = r.getJSONObject("response").getJSONArray("items")
        return List(items.length()) { WebGroup.parse(items.getJSONObject(it)).let { g -> AppsGroupsContainer(g.id, g.name, g.photo) } }
    }
}
