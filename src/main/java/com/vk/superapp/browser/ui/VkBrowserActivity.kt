/*
 * Hosts a single fragment in a frame container built in code. The fragment's class name and
 * arguments come from intent extras that the companion's createIntent overloads write. On first
 * creation the named class is instantiated, falling back to VkBrowserFragment when the extra is
 * absent, given the extras bundle and added at once. After recreation the fragment that the
 * manager restored is reused instead. When the hosted fragment is a VkBrowserFragment, its closer
 * finishes this activity.
 */
package com.vk.superapp.browser.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.R

/** A screen that shows one browser fragment (a page, a mini app, or another fragment given by class). */
open class VkBrowserActivity : AppCompatActivity() {

    companion object {
        private const val KEY_FRAGMENT = "fragment_class"
        private const val KEY_ARGS = "fragment_args"

        /**
         * The class travels by name so that the fragment factory in onCreate can instantiate it;
         * args may be null.
         */
        fun createIntent(context: Context, fragmentClass: Class<out Fragment>, args: Bundle?): Intent =
            Intent(context, VkBrowserActivity::class.java)
                .putExtra(KEY_FRAGMENT, fragmentClass.name)
                .putExtra(KEY_ARGS, args)

        /**
         * Only the arguments bundle of the fragment built by newInstance is kept.
         */
        fun createIntent(context: Context, app: WebApiApplication, url: String): Intent =
            createIntent(context, VkBrowserFragment::class.java, VkBrowserFragment.newInstance(app, url).arguments)

        fun startWithVkUi(context: Context, url: String) {
            context.startActivity(createIntent(context, VkBrowserFragment::class.java, VkBrowserFragment.createArgs(url)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.vk_browser_container })
        // After recreation the manager has already restored the fragment under this container id,
        // so it is found here and no duplicate is added.
        val fragment = supportFragmentManager.findFragmentById(R.id.vk_browser_container)
            ?: supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                intent.getStringExtra(KEY_FRAGMENT) ?: VkBrowserFragment::class.java.name
            ).also {
                it.arguments = intent.getBundleExtra(KEY_ARGS)
                // The restored case skips this block, so closer is set on every creation below,
                // including for a restored fragment instance.
                supportFragmentManager.beginTransaction().add(R.id.vk_browser_container, it).commitNow()
            }
        (fragment as? VkBrowserFragment)?.closer = { finish() }
    }
}
