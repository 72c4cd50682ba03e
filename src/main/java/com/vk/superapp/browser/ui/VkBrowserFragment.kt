/*
 * Hosts a mini app, an HTML game or a plain web page inside a Fragment, and forwards Android
 * lifecycle, permission, back-press and activity-result events to a VkBrowserView. The arguments
 * bundle from a factory is turned by initData into VkUiData, then into a data provider, presenter,
 * JS bridge, browser, commands controller and finally the browser view. Every link in that chain
 * is lazy and first forced by browserView.onCreate() in onCreate, so arguments must already be
 * set. The root view stacks loading, content and error children, and dataWasLoaded decides which
 * one is shown. The nested Callback receives web events and calls back into onDataLoaded, onError,
 * onPageLoaded and showContent.
 */
package com.vk.superapp.browser.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment

import com.vk.auth.oauth.VkOAuthService
import com.vk.core.extensions.setInvisible
import com.vk.core.extensions.setVisible
import com.vk.core.util.OsUtil
import com.vk.core.util.VkLinkUtils
import com.vk.navigation.ActivityResulter
import com.vk.superapp.SuperappBrowserCore
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.article.WebArticle
import com.vk.superapp.api.dto.group.WebGroupShortInfo
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.bridges.dto.WebStoryBoxData
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.bridges.VkJsInterfaceProvider
import com.vk.superapp.browser.internal.bridges.js.JavascriptInterface
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserBridge
import com.vk.superapp.browser.internal.bridges.js.JsVkGameBridge
import com.vk.superapp.browser.internal.bridges.js.features.JsShowOrderBoxDelegate
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.browser.VkWebBrowser
import com.vk.superapp.browser.internal.cache.AppStateStoreCached
import com.vk.superapp.browser.internal.cache.contract.AppsCacheManager
import com.vk.superapp.browser.internal.commands.controller.VkUiCommandsController
import com.vk.superapp.browser.internal.data.StatusNavBarConfig
import com.vk.superapp.browser.internal.delegates.VkHtmlGameView
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.delegates.data.VkUiCloseData
import com.vk.superapp.browser.internal.delegates.data.VkUiData
import com.vk.superapp.browser.internal.delegates.presenters.VkHtmlGamePresenter
import com.vk.superapp.browser.internal.delegates.presenters.VkUiAppDataProvider
import com.vk.superapp.browser.internal.delegates.presenters.VkUiDataProvider
import com.vk.superapp.browser.internal.delegates.presenters.VkUiPageDataProvider
import com.vk.superapp.browser.internal.delegates.presenters.VkUiPresenter
import com.vk.superapp.browser.internal.ui.identity.VkIdentityController
import com.vk.superapp.browser.internal.ui.identity.VkIdentityControllerImpl
import com.vk.superapp.browser.internal.ui.identity.WebIdentityContext
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.superapp.browser.internal.utils.analytics.VkBrowserNavigationAnalytics
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarController
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarControllerApi23
import com.vk.superapp.browser.links.SuperappLinksHandler
import com.vk.superapp.browser.ui.menu.VkBrowserMenuFactory
import com.vk.superapp.browser.ui.oauth.OAuthBrowserActivity
import com.vk.superapp.browser.ui.router.BaseSuperrappUiRouter
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback
import com.vk.superapp.browser.ui.webview.VkUiDynamicWebViewProvider
import com.vk.superapp.browser.ui.webview.contract.VkWebViewProvider
import com.vk.superapp.browser.utils.ActivityUtils
import com.vk.superapp.core.utils.WebLogger

import io.reactivex.rxjava3.core.Completable

import org.json.JSONException

/**
 * Implements both the mini-app and the HTML game view contracts, so the same fragment serves
 * either presenter kind chosen in providePresenter.
 */
open class VkBrowserFragment :
    Fragment(),
    VkUiView,
    VkHtmlGameView,
    VkBrowserView.OnScreenOrientationChangeCallback {

    companion object {
        /**
         * Builds arguments that include the app Parcelable, so initData takes the App branch
         * because is_vk_ui_page is absent and defaults to true. isNested is written under both
         * nesting keys, and dialog_id is stored only when dialogId is non-null.
         */
        fun newInstance(
            app: WebApiApplication,
            viewUrl: String = "",
            ref: String? = null,
            originalUrl: String? = null,
            dialogId: Int? = null,
            isNested: Boolean = false
        ): VkBrowserFragment {
            return VkBrowserFragment().apply {
                arguments = Bundle().apply {
                    putString("key_url", viewUrl)
                    putString("key_title", app.title)
                    putString("original_url", originalUrl)
                    putString("key_ref", ref)
                    putParcelable("app", app)
                    putLong("key_application_id", app.id)
                    putBoolean("key_is_nested", isNested)
                    putBoolean("key_supports_nested_scroll", isNested)
                    dialogId?.let { putInt("dialog_id", it) }
                }
            }
        }

        /**
         * Stores only the URL and id with no app Parcelable, so initData always builds
         * VkUiData.Page from these arguments.
         */
        fun newInstance(
            url: String,
            appId: Long
        ) = VkBrowserFragment().apply { arguments = createArgs(url, appId) }

        /**
         * Marks the page as not a VK UI page and attaches the headers map, which is a Serializable
         * HashMap, so initData builds a Page with isVkApp false and these headers.
         */
        fun newInstance(
            notVkUiUrl: String,
            httpHeaders: HashMap<String, String> = HashMap<String, String>()
        ) = VkBrowserFragment().apply {
            arguments = createArgs(notVkUiUrl, VkUiAppIds.APP_ID_UNKNOWN.id).apply {
                putSerializable("custom_headers", httpHeaders)
                putBoolean("is_vk_ui_page", false)
            }
        }

        /**
         * When appId is omitted it is looked up from the URL. Callers may add more keys
         * afterwards, as the header factory does.
         */
        fun createArgs(
            url: String,
            @Suppress("DEPRECATION") appId: Long = VkUiAppIds.getByUrl(url).id
        ) = Bundle(2).apply {
            putString("key_url", url)
            putLong("key_application_id", appId)
        }

        /**
         * Переводит ориентацию мини-аппа в ориентацию экрана Android
         * */
        private fun getAndroidOrientation(orientation: Int): Int =
            if (orientation == 1) {
                // Only the value 1 maps to landscape; any other value, such as 0 or 2, falls
                // through to portrait.
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
    }

    //    region params
    private var isNested: Boolean = false
    /**
     * Both nesting flags are read in onAttach and consumed by provideWebView. The web view
     * provider is created lazily after attach, so it sees the values from the arguments.
     */
    private var supportsNestedScroll: Boolean = false
    /**
     * Becomes true in onDataLoaded or is restored from the browser state in onViewCreated. While
     * true, loadData shows content without reloading and onError ignores late errors.
     */
    protected var dataWasLoaded: Boolean = false
    /**
     * Set through setStatusBarChangeListener and notified from Callback.onWebConfigUpdated with
     * each new bar config.
     */
    private var statusBarChangeListener: StatusNavBarController.OnChangeListener? = null
    /**
     * The three child views exist only between onCreateView and onDestroyView. The show methods
     * use safe calls, so they do nothing while these are null.
     */
    private var contentView: View? = null
    private var loadingView: View? = null
    private var errorView: View? = null
    //    endregion

    //    region providers
    protected val data: VkUiData by lazy {
        // The first access comes through dataProvider when onCreate builds the lazy chain.
        // Touching it before arguments are set throws.
        val args = arguments ?: throw IllegalStateException("Initialization before onAttach!")

        initData(args)
    }
    protected open val callback: Callback by lazy { Callback(this) }
    /**
     * Created eagerly with the fragment and passed to the cached app state store in
     * provideBrowser.
     */
    protected open val appsCacheManager: AppsCacheManager = SuperappBrowserCore.cache()
    /**
     * Exposes the bridge to page scripts under the name AndroidBridge. The bridge is resolved only
     * when get() is called.
     */
    protected open val jsProvider: VkJsInterfaceProvider = object : VkJsInterfaceProvider {
        override fun get(): JavascriptInterface = JavascriptInterface("AndroidBridge", bridge)
    }
    /**
     * requireContext throws if the fragment is not attached, so this must not be touched before
     * onAttach.
     */
    protected val webViewProvider: VkWebViewProvider by lazy { provideWebView(requireContext()) }
    protected val bridge: JsVkBrowserBridge by lazy { provideBridge() }
    protected val dataProvider: VkUiDataProvider by lazy { provideVkUiDataProvider(data) }
    protected val presenter: VkUiPresenter by lazy { providePresenter(dataProvider) }
    protected val statusBarController: StatusNavBarController by lazy {
        provideStatusNavBarController(this)
    }
    /**
     * Building the browser also resolves presenter and jsProvider inside provideBrowser, besides
     * the three arguments passed here.
     */
    protected val browser: VkBrowser by lazy {
        provideBrowser(dataProvider, callback, webViewProvider)
    }
    /**
     * provideVkUiCommandsController reads the presenter back through the browser's JS bridge, so
     * the browser must be built first, which this lazy order guarantees.
     */
    protected val commandsController: VkUiCommandsController by lazy {
        provideVkUiCommandsController(this, callback, browser)
    }
    /**
     * The first access, in onCreate, forces data, provider, presenter, status bar controller,
     * browser and commands controller to be created in dependency order.
     */
    protected val browserView: VkBrowserView by lazy {
        provideBrowserView(
            this,
            callback,
            browser,
            presenter,
            statusBarController,
            commandsController
        )
    }
    /**
     * Used by Callback to answer identity and contact requests coming from the web page.
     */
    protected val identityController: VkIdentityController by lazy {
        provideIdentityController()
    }
    /**
     * Закрыть WebView
     * */
    override var closer: ((VkUiCloseData) -> Unit) = {}

    //    endregion
    override fun activity(): Activity? = getActivity()

    @Throws(JSONException::class)
    override fun addToFavorites() {
        browserView.addToFavorites()
    }

    override fun addToHomeScreen() {
    }

    override fun addToCommunity() {
        browserView.addToCommunity()
    }

    /**
     * Routes through the open requestOrientationForApp, so a subclass override also applies to
     * orientation changes the page asks for.
     */
    override fun changeScreenOrientation(orientation: Int) {
        requestOrientationForApp(orientation)
    }

    /**
     * Загружает данные для отрисовки [VkBrowserView]
     * */
    @CallSuper
    protected open fun doLoadData() {
        // Called from loadData only while no data is loaded. The result arrives later through
        // Callback: onWebAppInit leads to onDataLoaded and onWebLoadingError leads to onError.
        browserView.doLoadData()
    }

    override fun enableFlashlight(on: Boolean, always: Boolean, noPermissionsCallback: () -> Unit) {
        browserView.enableFlashlight(on, always, noPermissionsCallback)
    }

    /**
     * The link handler in Callback ties its work to these disposables.
     */
    override fun getDisposables() = browserView.getDisposables()

    override fun getFlashlightInfo() {
        browserView.getFlashlightInfo()
    }

    override fun getFriends(isMulti: Boolean, isLists: Boolean) {
        browserView.getFriends(isMulti, isLists)
    }

    /**
     * Инициализация параметров
     * */
    @CallSuper
    protected open fun initData(args: Bundle): VkUiData {
        // A missing or null URL becomes an empty string, and a missing id becomes -1.
        val url = args.getString("key_url", null) ?: ""
        val appId = args.getLong("key_application_id", -1L)
        val containsApp = args.containsKey("app")
        // Defaults to true, so only arguments that explicitly store false, as the header factory
        // does, produce a non-VK page.
        val isVkApp = args.getBoolean("is_vk_ui_page", true)
        // A missing or non-map value yields an empty header map.
        val headers = args.getSerializable("custom_headers") as? Map<String, String> ?: emptyMap()

        // Example: newInstance(app) gives App. newInstance(url, 7) gives Page(url, 7, true, true,
        // empty map). newInstance(url, headers) gives Page with isVkApp false and those headers.
        return if (containsApp && isVkApp) {
            val app: WebApiApplication = args.getParcelable("app") ?: throw IllegalStateException(
                "Bundle doesn't contain Parcelable with key app"
            )
            // getString with a default also returns the default when null was stored, so a null
            // ref from newInstance becomes an empty string.
            val ref = args.getString("key_ref", "")
            val appUrl = args.getString("key_url", "")
            // getInt returns 0 for a missing key, so 0 is treated as no dialog and mapped to null.
            val dialogId = args.getInt("dialog_id").takeIf { it != 0 }
            VkUiData.App(app, appUrl, ref, dialogId)
        } else {
            VkUiData.Page(url, appId, true, isVkApp, headers)
        }
    }

    /**
     * Загрузка данных
     * */
    @CallSuper
    protected open fun loadData() {
        // Also passed to the error view as its retry action. A retry after a successful load just
        // shows the content again.
        if (dataWasLoaded) {
            showContent()
        } else {
            showLoading()
            doLoadData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        browserView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Read here so the values are ready before the lazily created web view provider asks for
        // them. Missing arguments give false.
        isNested = arguments?.getBoolean("key_is_nested", false) ?: false
        supportsNestedScroll = arguments?.getBoolean("key_supports_nested_scroll", false) ?: false
    }

    /**
     * Returns whether the browser view consumed the back press. VkBrowserBackPressCallback uses
     * this to decide whether to pass the event on.
     */
    fun onBackPressed(): Boolean = browserView.onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This call builds the whole lazy chain, so every provider method runs during onCreate,
        // after onAttach.
        browserView.onCreate()

        // Registration happens only when the global router is a BaseSuperrappUiRouter; it is
        // undone in onDestroy.
        with(superappUiRouter as? BaseSuperrappUiRouter) {
            this?.addFragmentProvider(this@VkBrowserFragment)
        }

        /* В приложении VK статистику по навигации не зовем */
        if (SuperappBrowserCore.isVkApplication) {
            WebLogger.w("Disallow using direct navigation statistic in vk app, skip it")
        } else if (presenter.isApp) {
            // Missing or null URLs fall back to an app link built from presenter.appId. An empty
            // viewUrl stored by newInstance is not null, so externalUrl stays empty.
            val originalUrl = requireArguments().getString("original_url", null)
                ?: "https://vk.com/app${presenter.appId}"
            val externalUrl = requireArguments().getString("key_url", null)
                ?: "https://vk.com/app${presenter.appId}"
            presenter.openAppListeners.add(
                VkBrowserNavigationAnalytics(
                    originalUrl,
                    externalUrl,
                    presenter.requireApp()
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fullscreen and orientation are applied before the views are inflated, so the first
        // layout already uses the app's mode.
        if (presenter.isApp) {
            val app = presenter.requireApp()
            setFullscreen(app.isHtmlGame)
            requestOrientationForApp(app.screenOrientation)
        }

        // -1 is the default id from initData when none was given. The listeners run on every
        // onCreateView, so a view recreated from the back stack reports the open again.
        if (presenter.appId != -1L) {
            presenter.openAppListeners.forEach { it.onWebAppOpen(presenter.appId) }
        }

        // Later children are drawn above earlier ones, and the show methods keep exactly one of
        // the three visible.
        val viewGroup = FrameLayout(inflater.context)

        loadingView = browserView.onCreateLoadingView(inflater, container)
        contentView = browserView.onCreateContentView(inflater, container, savedInstanceState)
        errorView = browserView.onCreateErrorView(inflater, container, ::loadData)

        // Fixed ids let these children be looked up by id within the root.
        contentView?.id = R.id.vk_browser_content
        loadingView?.id = R.id.vk_browser_loading
        errorView?.id = R.id.vk_browser_error

        with(viewGroup) {
            addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addView(errorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        // The callback is bound to the fragment's lifecycle, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, VkBrowserBackPressCallback())

        return viewGroup
    }

    /**
     * Выполняется когда все данные загрузились
     * */
    @CallSuper
    protected open fun onDataLoaded() {
        // Set first so that an error reported after this point is ignored by onError.
        dataWasLoaded = true

        if (presenter.isApp) {
            // For app data, records the URL that was loaded as the browser state's current URL,
            // which onWebShouldOverrideUrlLoading compares against.
            browserView.browser.state.updateCurrentUrl(browserView.getUrlForLoading())
        }

        // Reapplies the status and navigation bar config once the page is ready. Nothing happens
        // when the presenter has no controller.
        presenter.statusNavBarController?.reapplyConfig()
        showContent()
    }

    override fun onDestroy() {
        super.onDestroy()

        browserView.onDestroy()


        with(superappUiRouter as? BaseSuperrappUiRouter) {
            this?.removeFragmentProvider(this@VkBrowserFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops references to destroyed views, so later show calls become no-ops until
        // onCreateView runs again.
        contentView = null
        loadingView = null
        errorView = null

        browserView.onDestroyView()
    }

    /**
     * Выполняется, когда загрузка данных завершилась с ошибкой
     * */
    @CallSuper
    protected open fun onError() {
        // Once content has loaded, later loading errors do not replace it with the error screen.
        if (dataWasLoaded) {
            return
        }

        // Stored in the presenter, which outlives the view, so onViewCreated shows the error again
        // after the view is recreated.
        presenter.isInErrorState = true
        dataWasLoaded = false

        // Switches the bars to the error look before the error view becomes visible.
        browserView.applyErrorBarsConfig()
        showError()
    }

    override fun onGameInstalled(app: WebApiApplication) {
        browserView.onGameInstalled(app)
    }

    /**
     * Выполняется, когда WebView закончил загрузку страницы
     * */
    @CallSuper
    protected open fun onPageLoaded() {
        // Plain pages with no app and no VK UI have no init event, so content is shown when the
        // page finishes. Others wait for onDataLoaded or onWebShowContent.
        browserView.onPageLoaded()

        if (dataProvider.app == null && !dataProvider.isVkUi) {
            showContent()
        }
    }

    override fun onPause() {
        super.onPause()

        browserView.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        browserView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        browserView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        browserView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // The fragment receives orientation callbacks only between onStart and onStop.
        browserView.subscribeOnOrientationChangeCallback(this)
    }

    override fun onStop() {
        super.onStop()

        browserView.unsubscribeOnOrientationChangeCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        browserView.onViewCreated()

        // If the browser state already holds a loaded page, for example after returning from the
        // back stack, loadData shows the content instead of loading again.
        dataWasLoaded = browserView.browser.state.isLoaded()

        // A stored error state shows the error view directly; the user retries through the error
        // view's action.
        if (presenter.isInErrorState) {
            showError()
        } else {
            loadData()
        }
    }

    override fun openArticle(articles: List<WebArticle>): Completable = Completable.complete()

    /**
     * The cast expects that providePresenter created a VkHtmlGamePresenter for an HTML game.
     */
    protected open fun provideBridge(): JsVkBrowserBridge = if (presenter.isHtmlGame) {
        JsVkGameBridge(presenter as VkHtmlGamePresenter)
    } else {
        JsVkBrowserBridge(presenter)
    }

    /**
     * The state store combines the cache manager, web view provider and JS interface. The file
     * chooser comes from the global UI router.
     */
    protected open fun provideBrowser(
        dataProvider: VkUiDataProvider,
        callback: VkBrowserView.OnWebCallback,
        webViewProvider: VkWebViewProvider
    ): VkBrowser = VkWebBrowser(
        dataProvider,
        AppStateStoreCached(appsCacheManager, webViewProvider, jsProvider),
        callback,
        webViewProvider,
        presenter,
        superappUiRouter.createWebFileChooser(this)
    )

    protected open fun provideBrowserView(
        fragment: VkBrowserFragment,
        callback: VkBrowserView.OnWebCallback,
        browser: VkBrowser,
        presenter: VkUiView.Presenter,
        statusBarController: StatusNavBarController,
        commandsController: VkUiCommandsController
    ): VkBrowserView =
        VkBrowserView(requireContext(), callback, browser, presenter, statusBarController, commandsController)

    protected open fun provideIdentityController(): VkIdentityControllerImpl =
        VkIdentityControllerImpl(this)

    /**
     * The provider's isHtmlGame flag selects the game presenter; any other data gets the plain
     * presenter.
     */
    protected open fun providePresenter(provider: VkUiDataProvider): VkUiPresenter =
        if (provider.isHtmlGame) VkHtmlGamePresenter(this, provider) else VkUiPresenter(this, provider)

    /**
     * Android 6.0 (API 23) and newer get the API 23 controller; older versions get the base
     * controller.
     */
    protected open fun provideStatusNavBarController(fragment: Fragment): StatusNavBarController =
        if (OsUtil.isAtLeastMarshmallow()) {
            StatusNavBarControllerApi23(fragment)
        } else {
            StatusNavBarController(fragment)
        }

    protected open fun provideVkUiCommandsController(
        fragment: Fragment,
        callback: VkBrowserView.OnWebCallback,
        browser: VkBrowser
    ): VkUiCommandsController {
        // The presenter is read back from the browser's JS bridge. If it is null, -1 is used as
        // the app id for the default commands.
        val presenter = browser.state.js.bridge.presenter
        @Suppress("DEPRECATION")
        val commands = VkUiCommandsController.defaultCommands(presenter?.appId ?: -1L, fragment)
            .toMutableMap()

        // Custom commands are added after the defaults, so a custom command with the same key
        // replaces the default one.
        callback.onWebCustomCommands()?.let { commands += it }

        return VkUiCommandsController.create(browser, commands)
    }

    /**
     * Page data and app data each get their own provider type.
     */
    protected open fun provideVkUiDataProvider(data: VkUiData): VkUiDataProvider = when (data) {
        is VkUiData.Page -> VkUiPageDataProvider(data)
        is VkUiData.App -> VkUiAppDataProvider(data)
    }

    protected open fun provideWebView(context: Context): VkUiDynamicWebViewProvider {
        return VkUiDynamicWebViewProvider(context, isNested, supportsNestedScroll)
    }

    override fun registerActivityResulter(activityResulter: ActivityResulter) {
        browserView.registerActivityResulter(activityResulter)
    }

    override fun release() {
    }

    override fun allowNotifications() {
    }

    override fun denyNotifications() {
    }

    override fun requestNotifications() {
    }

    override fun requestPermissions(
        scopesList: List<String>,
        groupId: Long?,
        app: WebApiApplication,
        callback: VkWebAppPermissionCallback
    ) {
    }

    override fun requestContacts(
        requestTypes: List<String>,
        identityCard: WebIdentityCardData,
        app: WebApiApplication
    ) {
        browserView.requestContacts(requestTypes, identityCard, app)
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    protected open fun requestOrientationForApp(orientation: Int) {
        activity?.requestedOrientation = getAndroidOrientation(orientation)
    }

    override fun sendPayload(appId: Long, groupId: Long, payload: String) {
        browserView.sendPayload(appId, groupId, payload)
    }

    protected open fun setFullscreen(isFullScreen: Boolean) {
        // Does nothing when the fragment has no activity.
        activity?.let { ActivityUtils.setActivityFullscreen(it, isFullScreen) }
    }

    fun setStatusBarChangeListener(
        listener: StatusNavBarController.OnChangeListener
    ) {
        statusBarChangeListener = listener
    }

    override fun share(url: String) {
        browserView.share(url)
    }

    override fun showAddToHomeScreenDialog() {
        browserView.showAddToHomeScreenDialog()
    }

    /**
     * Exactly one of the three stacked views is left visible; the other two are hidden.
     */
    protected open fun showContent() {
        loadingView?.setInvisible()
        contentView?.setVisible()
        errorView?.setInvisible()
    }

    protected open fun showError() {
        loadingView?.setInvisible()
        contentView?.setInvisible()
        errorView?.setVisible()
    }

    override fun showInviteBox(app: WebApiApplication) {
        browserView.showInviteBox(app)
    }

    override fun showLeaderBoard(app: WebApiApplication, userResult: Int) {
        browserView.showLeaderBoard(app, userResult)
    }

    protected open fun showLoading() {
        loadingView?.setVisible()
        contentView?.setInvisible()
        errorView?.setInvisible()
    }

    override fun showOrderBox(app: WebApiApplication, orderInfo: JsShowOrderBoxDelegate.OrderInfo) {
        browserView.showOrderBox(app, orderInfo)
    }

    override fun showPrivateGroupConfirmDialog(groupInfo: WebGroupShortInfo) {
    }

    override fun showRequestBox(
        uid: Long,
        message: String,
        requestKey: String
    ) {
        browserView.showRequestBox(uid, message, requestKey)
    }

    override fun startOAuthFlow(service: VkOAuthService) {
        OAuthBrowserActivity.startForBrowser(this, service)
    }

    /**
     * Explicitly uses the default implementation from VkUiView.
     */
    override fun tryHandleStoryBox(storyBoxData: WebStoryBoxData): Boolean =
        super<VkUiView>.tryHandleStoryBox(storyBoxData)

    override fun unregisterActivityResulter(activityResulter: ActivityResulter) {
        browserView.unregisterActivityResulter(activityResulter)
    }

    override fun updateAppInfo() {
    }

    override fun openQr(url: String, title: String, logo: String?) {
    }

    /**
     * Starts enabled. When the browser view does not consume a back press, it disables itself and
     * calls the activity's onBackPressed so the next handler gets the event. Nothing here enables
     * it again, so later back presses skip the browser.
     */
    private inner class VkBrowserBackPressCallback : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            isEnabled = onBackPressed()
            if (!isEnabled) activity?.onBackPressed()
        }
    }

    /**
     * Turns browser events into fragment state changes and reads fragment members such as
     * presenter, browserView and identityController, so it must only be used while those can be
     * built.
     */
    protected open class Callback(protected val fragment: VkBrowserFragment) : VkBrowserView.OnWebCallback {

        private val linksHandler = SuperappLinksHandler()

        /**
         * Starts from the full menu and removes the ids excluded in the browser config. When no
         * exclusion set is configured, only the QR item is removed. For example, excluding only
         * the delete item leaves eight items, QR included.
         */
        override fun getMenuFactory(): VkBrowserMenuFactory = VkBrowserMenuFactory(
            fragment.requireContext(),
            fragment.presenter,
            fragment.browserView,
            fragment.browserView,
            setOf(
                R.id.vk_mini_app_about,
                R.id.vk_mini_app_fave,
                R.id.vk_mini_app_share,
                R.id.vk_mini_app_qr,
                R.id.vk_mini_app_notification,
                R.id.vk_mini_app_add_to_home,
                R.id.vk_mini_app_report,
                R.id.vk_mini_app_cache,
                R.id.vk_mini_app_delete
            ).minus(
                SuperappBrowserCore.browserConfig.excludeMiniAppsMenu ?: setOf(
                    R.id.vk_mini_app_qr
                )
            )
        )

        override fun onWebAppInit() {
            fragment.onDataLoaded()
        }

        /**
         * A missing intent or missing result_ids extra sends an empty list.
         */
        override fun onWebFriendSelectResult(data: Intent?) {
            val selected = data?.getLongArrayExtra("result_ids")?.toList() ?: emptyList()

            fragment.browserView.sendFriendsInfo(selected)
        }

        /**
         * A null intent or one without an identity context extra is ignored.
         */
        override fun onWebIdentityContext(data: Intent?) {
            data ?: return

            if (data.hasExtra("arg_identity_context")) {
                data.getParcelableExtra<WebIdentityContext>("arg_identity_context")
                    ?.let(fragment.identityController::requestIdentity)
            }
        }

        override fun onWebLoadingDataComplete() {
        }

        override fun onWebLoadingError() {
            fragment.onError()
        }

        override fun onWebLoadingPageFinished() {
            fragment.onPageLoaded()
        }

        override fun onWebPostResult(resultCode: Int, data: Intent?) {
        }

        override fun onWebRequestContacts(identityContext: WebIdentityContext) {
            fragment.identityController.requestIdentity(identityContext)
        }

        /**
         * Returning true means the link handler took the URL, so the WebView does not load it;
         * returning false lets the WebView load it.
         */
        override fun onWebShouldOverrideUrlLoading(url: String): Boolean {
            val presenter = fragment.presenter
            // For apps, a URL is new only if it differs from the current one and the presenter is
            // not in a redirect. For pages, any URL outside the listed static hosts counts as new.
            val urlNotEqualToCurrent = if (presenter.isApp) {
                url != fragment.browserView.browser.currentUrl() && !(presenter.isRedirect)
            } else {
                !url.contains("static.vk.com") && !url.contains("static.vkontakte.com") && !url.contains("ui.cs7777.mvk.com")
            }
            val urlFromWebView = try {
                Uri.parse(url)
            } catch (t: Throwable) {
                null
            }
            // Only game presenters can mark a URL as handled, which keeps it inside the WebView.
            // Example: a login URI sets lastUrlIsLogin to true and stays in the WebView. The next
            // URL also stays, because the previous one was a login, and the flag is then reset to
            // that URL's own login state.
            val handled = if (presenter is VkHtmlGamePresenter) {
                urlFromWebView?.let { uri ->
                    val isLoginUri = VkLinkUtils.isLoginUri(uri)
                    val prevIsLogin = presenter.lastUrlIsLogin
                    presenter.lastUrlIsLogin = isLoginUri

                    return@let isLoginUri || prevIsLogin || !VkLinkUtils.isInternalUri(uri)
                } ?: false
            } else {
                false
            }
            val context = fragment.context

            // A detached fragment has no context, so the URL is left to the WebView.
            return if (urlNotEqualToCurrent && !handled && context != null) {
                linksHandler.handleLink(context, url, fragment.getDisposables())
            } else {
                false
            }
        }

        override fun onWebShowContent() {
            fragment.showContent()
        }

        override fun onWebUpdateMenu() {

        }

        /**
         * Finishes the host activity only when the page asks for it; otherwise nothing happens.
         */
        override fun onWebSuccessResult(withFinish: Boolean) {
            if (withFinish) {
                fragment.requireActivity().finish()
            }
        }

        override fun onWebGameDeleted(withFinish: Boolean) {

        }

        override fun onWebConfigUpdated(config: StatusNavBarConfig) {
            // Forwards the new bar config to the listener set through setStatusBarChangeListener,
            // if any.
            fragment.statusBarChangeListener?.onChange(config)
        }

        override fun openBrowser(url: String) {
            // Opens the URL in a new browser activity, only while the fragment is attached to a
            // context.
            fragment.context?.let {
                VkBrowserActivity.startWithVkUi(it, url)
            }
        }

        override fun setStatusBarMode(transparentStatusBar: Boolean) {

        }
    }
}
