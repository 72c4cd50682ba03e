/*
 * Shows mini apps, or games when the start intent asks for them, as a plain list of titles.
 * onCreate builds the list view, loads sections through superappApi, and fills the apps list and
 * the adapter in the same order. Because of that order, a tapped position maps straight to its
 * app. A tap requests the app's embedded URL and opens it in VkBrowserActivity. Every subscription
 * goes into one CompositeDisposable that onDestroy disposes.
 */
package com.vk.superapp.apps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.browser.R
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The catalogue of mini apps (or of games): its sections' apps; a tap opens the app. */
class SuperappCatalogActivity : AppCompatActivity() {

    companion object {
        private const val KEY_GAMES = "games"

        /**
         * isGames defaults to false, which opens the mini-app catalogue.
         */
        fun start(context: Context, isGames: Boolean = false) {
            context.startActivity(Intent(context, SuperappCatalogActivity::class.java).putExtra(KEY_GAMES, isGames))
        }
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // apps and the adapter must stay index-aligned, because the click listener reads
        // apps[position].
        val apps = ArrayList<WebApiApplication>()
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        setContentView(ListView(this).apply {
            id = R.id.vk_catalog_list
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ -> open(apps[position]) }
        })
        val sections = if (intent.getBooleanExtra(KEY_GAMES, false)) {
            // The games page is mapped to its sections, so both branches give a list of sections
            // that each carry apps.
            superappApi.app.sendGetGamesMainPage().map { it.sections }
        } else {
            superappApi.app.sendGetVkApps(null, 0.0, 0.0)
        }
        disposables.add(sections.subscribe({ list ->
            val found = list.flatMap { it.apps }.distinctBy { it.id }
            apps.addAll(found)
            adapter.addAll(found.map { it.title })
        }, { WebLogger.e(it) }))
    }

    private fun open(app: WebApiApplication) {
        // The app's page address is built from its id, and the answer's viewUrl is what the
        // browser opens.
        disposables.add(superappApi.app.sendGetEmbeddedUrl(0L, "https://vk.com/app${app.id}", app.id, null).subscribe(
            { startActivity(VkBrowserActivity.createIntent(this, app, it.viewUrl)) },
            { WebLogger.e(it) }
        ))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops pending loads and URL requests, so their callbacks do not run after the
        // activity is destroyed.
        disposables.dispose()
    }
}
