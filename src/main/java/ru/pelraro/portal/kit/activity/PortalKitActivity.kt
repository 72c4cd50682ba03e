/*
 * Builds the portal screen in onCreate. It sets the layout and wires the theme, the view switcher,
 * the dispatcher and the visibility helper to the bottom bar. Then it attaches the toolbar area to
 * the AppHost, shows the starting app and routes any view link in the launching intent. The sheets
 * adapter, host, router and screen controller are created on first use. A back press first goes
 * through the AppHost history. The shown app id and the bar visibility are saved with the instance
 * state, and the bar helpers are detached on destroy.
 */
package ru.pelraro.portal.kit.activity

import android.content.Intent
import android.os.Bundle
import ru.pelraro.portal.app.adapter.PortalHost
import ru.pelraro.portal.app.adapter.ScreenController
import ru.pelraro.portal.app.adapter.refresh.RefreshRegistry
import ru.pelraro.portal.app.adapter.routing.UriRouter
import ru.pelraro.portal.kit.routing.PortalRouter
import ru.pelraro.portal.kit.ui.KitView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.my.mail.R
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.portal.kit.accounts.AccountDelegate
import ru.pelraro.portal.kit.bottombar.AppViewSwitcher
import ru.pelraro.portal.kit.bottombar.BottomBarDispatcher
import ru.pelraro.portal.kit.bottombar.BottomBarVisibility
import ru.pelraro.portal.kit.bottombar.ViewManager
import ru.pelraro.portal.kit.theme.ThemeManager
import ru.pelraro.portal.kit.toolbar.ToolbarController
import ru.pelraro.ui.AnalyticActivity
import ru.pelraro.ui.bottombar.BottomBar
import ru.pelraro.ui.bottomsheet.BottomSheetFragmentAdapter

/**
 * The portal's screen: a toolbar area, the shown app's content, and the bottom bar holding the
 * app's own bar views over the row of app tabs. The app shown survives recreation; on a fresh start
 * it is the portal's active app, else the first enabled one.
 */
abstract class PortalKitActivity : AnalyticActivity(), KitView, PortalHost {

    private val viewSwitcher = AppViewSwitcher()
    private val bottomBarDispatcher = BottomBarDispatcher()
    /**
     * The sheets adapter is lazy. It and host are made on first access, which is the attachToolbar
     * call in onCreate unless a getter runs sooner.
     */
    private val sheets by lazy {
        BottomSheetFragmentAdapter(supportFragmentManager, R.id.portal_bottom_sheet_container)
    }
    private val host by lazy {
        AppHost(supportFragmentManager, R.id.portal_app_container, sheets, viewSwitcher)
    }
    private val accountDelegate = AccountDelegate(PortalKit.getInstance())
    /**
     * Made on first use, which is routeLink at the end of onCreate unless getRouter is called
     * earlier.
     */
    private val router by lazy { PortalRouter(applicationContext).also { it.attachKit(this) } }
    private val refreshRegistry = RefreshRegistry()
    private val screenController by lazy { PortalScreenController(host) }
    private lateinit var themeManager: ThemeManager
    private lateinit var bottomBar: BottomBar
    private lateinit var bottomBarVisibility: BottomBarVisibility

    fun getAppHost(): AppHost = host

    override fun getRefreshRegistry(): RefreshRegistry = refreshRegistry

    /** The apps' screens put their toolbars in the portal's toolbar area through it. */
    override fun getScreenController(): ScreenController = screenController

    fun getThemeManager(): ThemeManager = themeManager

    fun getBottomSheetAdapter(): BottomSheetFragmentAdapter = sheets

    fun getBottomBarContainer(): ViewManager = viewSwitcher

    fun getBottomBarDispatcher(): BottomBarDispatcher = bottomBarDispatcher

    fun getAccountDelegate(): AccountDelegate = accountDelegate

    /** Routes the screen's links (an opened URI) to the portal's apps, by the link's authority. */
    fun getRouter(): UriRouter = router

    /**
     * Only an app that is registered and enabled counts. A registered but disabled app gives
     * false.
     */
    override fun hasApp(appId: String): Boolean = PortalKit.getAppRepository().getApps()[appId]?.isEnabled() == true

    /** A link to an app the portal does not have is ignored. */
    override fun onAppNotFound() {}

    private fun routeLink(intent: Intent?) {
        // Only ACTION_VIEW intents carrying a URI are routed. A launcher start or a view intent
        // without data is ignored.
        val link = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data ?: return
        router.route(link)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the activity is reused for a new intent, that intent's link is routed the same way
        // as at creation.
        routeLink(intent)
    }

    /** The screen's snackbar updater, made once the layout is set. */
    protected open fun createSnackbarUpdater(): ru.pelraro.snackbar.SnackbarUpdater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.portal_kit_activity)
        bottomBar = findViewById(R.id.coordinator_bottom_app_bar)
        themeManager = ThemeManager(this, bottomBar)
        viewSwitcher.attachBar(bottomBar)
        viewSwitcher.setDefaultView(createAppTabs())
        bottomBarDispatcher.attachBar(bottomBar)
        bottomBarVisibility = BottomBarVisibility(bottomBar)
        bottomBarVisibility.restoreState(savedInstanceState)
        // The toolbar area must be attached before any app is shown, or show has no controller to
        // put the app's toolbar up.
        host.attachToolbar(ToolbarController(findViewById(R.id.portal_toolbar_container)))
        createSnackbarUpdater()
        // The start app is the one saved before recreation, or else the portal's active app. If
        // that one is missing or disabled, the first enabled app is shown instead; for example, a
        // saved "mail" that is now disabled, with apps [mail, cloud], shows cloud. With no enabled
        // app, nothing is shown.
        val appId = savedInstanceState?.getString(KEY_SHOWN_APP) ?: PortalKit.getActiveAppId()
        (appId?.takeIf { PortalKit.getAppRepository().getApps()[it]?.isEnabled() == true }
            ?: host.firstEnabledApp())?.let { host.showApp(it) }
        routeLink(intent)
    }

    /**
     * Tabs are built once, from the apps enabled at this moment, in repository order. A tab's
     * click goes through showApp, whose show step ignores an app that was disabled later.
     */
    private fun createAppTabs(): LinearLayout {
        val tabs = LinearLayout(this)
        tabs.id = R.id.portal_apps_bar
        tabs.gravity = Gravity.CENTER
        for (app in PortalKit.getAppRepository().getApps().values) {
            if (!app.isEnabled()) continue
            val tab = Button(this)
            tab.setText(app.getTitleRes())
            tab.setCompoundDrawablesWithIntrinsicBounds(0, app.getIconRes(), 0, 0)
            tab.setOnClickListener { host.showApp(app.getId()) }
            // A width of 0 with weight 1 splits the row equally among the tabs.
            tabs.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return tabs
    }

    override fun onBackPressed() {
        // The system back runs only when the app history has no enabled app left.
        if (!host.back()) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The static active id starts as null in a new process, so the bundle is what keeps the
        // shown app after the process is recreated.
        outState.putString(KEY_SHOWN_APP, PortalKit.getActiveAppId())
        bottomBarVisibility.saveState(outState)
    }

    override fun onDestroy() {
        // The bar helpers are detached in the reverse of the order onCreate attached them.
        bottomBarVisibility.detachFromBar()
        bottomBarDispatcher.detachBar()
        viewSwitcher.detachBar()
        super.onDestroy()
    }

    private companion object {
        const val KEY_SHOWN_APP = "portal_shown_app"
    }
}
