/*
 * Hosts the mail app inside the portal framework and connects the portal's callbacks to a set of
 * delegates. onCreate builds the delegates before calling super.onCreate, registers the mail and
 * contacts apps, subscribes to the mail theme and to links for the mail app, and then runs an
 * access check. Most host-interface methods just forward to one of these delegates. An app
 * lifecycle listener tracks the current MailsFragment and rebuilds the toolbar whenever the mail
 * app or its list is shown. The mail theme is reloaded on resume, on content or account changes,
 * and on logout when another profile remains.
 */
package ru.pelraro.ui.portal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import ru.pelraro.interactor.AppInteractorFactory
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.portal.kit.apps.PortalApp
import ru.pelraro.portal.kit.delegate.PortalKitDelegate
import ru.pelraro.ui.bottombar.BottomBar
import ru.pelraro.ui.portal.presenter.MailPortalPresenter
import ru.pelraro.ui.portal.presenter.MailPortalPresenterImpl
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.my.mail.R
import java.lang.ref.WeakReference
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.arch.di.context.ContextScope
import ru.pelraro.arch.lifecycle.store.ObjectFactory
import ru.pelraro.arch.lifecycle.store.RetainedObjects
import ru.pelraro.config.ConfigurationInitializer
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.interactors.BottomBarInteractorFactory
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessHandler
import ru.pelraro.logic.content.AccessHost
import ru.pelraro.logic.content.AccessTask
import ru.pelraro.logic.content.CompositeAccessProcessor
import ru.pelraro.logic.content.ContentInteractor
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.logic.content.InteractorHost
import ru.pelraro.logic.content.OnMailItemSelectedListener
import ru.pelraro.logic.content.Permission
import ru.pelraro.logic.content.impl.ActivityAccessChecker
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.design.DesignManager
import ru.pelraro.logic.design.ThemeLoaderListener
import ru.pelraro.logic.design.ThemeType
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.portal.kit.activity.PortalKitActivity
import ru.pelraro.portal.kit.apps.listener.AppLifecycleListener
import ru.pelraro.ui.addressbook.cache.AddressBookFeature
import ru.pelraro.portal.kit.theme.AppTheme
import ru.pelraro.portal.kit.toolbar.ToolbarController
import ru.pelraro.presenters.BottomBarPresenterFactory
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.snackbar.SnackbarUpdater
import ru.pelraro.toolbars.animation.ToolBarAnimator
import ru.pelraro.toolbars.animation.ToolBarAnimator.InnerScrollListenerDelegate
import ru.pelraro.ui.ActivityCallback
import ru.pelraro.ui.ActivityResultHandler
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.BottomSheetFragmentHost
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.DrawerActions
import ru.pelraro.ui.EditModeHost
import ru.pelraro.ui.FadeListener
import ru.pelraro.ui.MailContentListener
import ru.pelraro.ui.MailsFragmentListener
import ru.pelraro.ui.MailsListHost
import ru.pelraro.ui.MassOperationsPanelView
import ru.pelraro.ui.NavDrawerResolver
import ru.pelraro.ui.PortalCallbacks
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.ToolbarHost
import ru.pelraro.ui.TutorialHost
import ru.pelraro.ui.TutorialListenerBase
import ru.pelraro.ui.base.AccessProcessorDelegate
import ru.pelraro.ui.base.BaseViewImpl
import ru.pelraro.ui.base.ErrorResolver
import ru.pelraro.ui.bottomsheet.BottomSheetFragmentAdapter
import ru.pelraro.ui.bottomsheet.BottomSheetHost
import ru.pelraro.ui.dialogs.SignInDialog
import ru.pelraro.ui.dialogs.UpdateCredentialsDialog
import ru.pelraro.ui.drawer.DrawerDelegate
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.AccountsDrawerFragment
import ru.pelraro.ui.fragments.mailbox.AccountsDrawerHost
import ru.pelraro.ui.fragments.mailbox.FoldersDrawerFragment
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.MailsFragment
import ru.pelraro.ui.fragments.mailbox.MailsFragmentHost
import ru.pelraro.ui.fragments.mailbox.PerformanceMonitor
import ru.pelraro.ui.fragments.settings.pin.PinLockController
import ru.pelraro.ui.fragments.tutorial.TutorialCallbacks.EditModeTutorialProvider
import ru.pelraro.ui.fragments.view.startscreen.StartScreen
import ru.pelraro.ui.fragments.view.startscreen.StartScreenLauncher
import ru.pelraro.ui.fragments.view.toolbar.bottom.BottomToolbar
import ru.pelraro.ui.fragments.view.toolbar.bottom.BottomToolbarFactory
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarThemeConfiguration
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegateFactory
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.TutorialListener
import ru.pelraro.ui.snackbar.CoordinatorSnackbarUpdater
import ru.pelraro.util.DarkThemeHandler
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.Contracts
import ru.pelraro.utils.Locator
import ru.pelraro.utils.metrics.StartupMetrics
import ru.pelraro.utils.theme.ThemeAware

/**
 * Many of the interface methods read lateinit delegates that onCreate assigns. Calling them before
 * onCreate reaches those assignments throws UninitializedPropertyAccessException.
 */
class MailPortalActivity : PortalKitActivity(),
    MailsFragmentHost,
    AccountsDrawerHost,
    ErrorResolver,
    SignInDialog.Listener,
    MailsFragmentListener,
    DrawerActions,
    NavDrawerResolver,
    EditModeHost,
    FadeListener,
    TutorialListener,
    ToolbarHost,
    ActivityResultHandler,
    PortalCallbacks,
    MailContentListener,
    AccessHost,
    OnMailItemSelectedListener,
    MailsListHost,
    MailAppHost,
    BottomSheetFragmentHost,
    InteractorHost,
    AccountsHost,
    ToolbarStateListener,
    TutorialHost,
    SnackbarUpdater,
    MailContentManager.LogoutListener,
    BottomSheetHost,
    ThemeLoaderListener,
    DataManager.AccountsChangeListener,
    ThemeAware {

    private lateinit var toolbarConfiguration: ToolbarConfiguration
    /**
     * Obtained through CommonDataManager.from(applicationContext). Its mailboxContext.folderId of
     * 0 marks the root folder, and its profiles are announced to the account delegate when the
     * mail app is registered.
     */
    private lateinit var dataManager: CommonDataManager
    private lateinit var baseViewImpl: BaseViewImpl
    /**
     * Built from the retained processor, the interactor accessor and baseViewImpl. It is the
     * single source of the access handler, content interactor and interactor accessor that this
     * class hands out, and it is released in onDestroy.
     */
    private lateinit var accessProcessorDelegate: AccessProcessorDelegate
    private lateinit var editModeTutorialListener: TutorialListenerBase
    private lateinit var editModeTutorialProvider: EditModeTutorialProvider
    private lateinit var mailsFragmentListener: MailsFragmentListener
    private lateinit var drawerDelegate: DrawerDelegate
    private lateinit var navDrawerResolver: NavDrawerResolver
    private lateinit var errorResolver: ErrorResolver
    private lateinit var accountsSelectionListener: AccountsSelectionListener
    private lateinit var fadeListener: FadeListener
    private lateinit var innerScrollListenerDelegate: InnerScrollListenerDelegate
    private lateinit var toolBarAnimator: ToolBarAnimator
    private lateinit var bottomToolbar: BottomToolbar
    private lateinit var snackbarUpdater: ru.pelraro.snackbar.SnackbarUpdater
    /**
     * Read from R.string.mail_app_adapter_id. The same key is used to register the app, to
     * subscribe to the router, to hand over the toolbar, and to match appId in onAppShown.
     */
    private lateinit var uniqID: String
    /**
     * Both this field and toolbar are assigned in setupToolbar and set back to null in
     * onAppFragmentRemoved, so readers must handle null.
     */
    private var toolbarDelegate: ToolbarDelegate? = null
    private var toolbar: CustomToolbar? = null
    /**
     * Wraps this activity and is passed to both subscribe and load of the theme loader. The weak
     * reference means the loader's hold on it does not keep the activity reachable.
     */
    private lateinit var themeLoaderListener: WeakReference<ThemeLoaderListener>
    private lateinit var designManager: DesignManager
    /**
     * Assigned when a MailsFragment is shown or hidden, and nulled when one is removed. Every use
     * goes through ?. for that reason.
     */
    private var mailsFragment: MailsFragment? = null
    private lateinit var changeMailboxContextDelegate: ChangeMailboxContextDelegate
    private lateinit var darkThemeHandler: DarkThemeHandler
    private lateinit var mailPortalPresenter: MailPortalPresenter
    /** Asks for the app's PIN when the screen comes back while the PIN locks the content. */
    private lateinit var pinLockController: PinLockController
    /** The folder actions panel under the mail app's toolbar: one view, moved into each new toolbar. */
    private val massOperationsPanel by lazy {
        MassOperationsPanelView(this).apply { id = R.id.mailslist_mass_operations }
    }
    /**
     * Registered in onResume and unregistered in onPause, so data changes reload the mail theme
     * only between those two calls.
     */
    private val dataChangeObserver = object : ContentObserver() {
        override fun onChanged() {
            super.onChanged()
            updateTheme()
        }
    }

    override fun onToolbarShown() {}

    override fun showProgress(showProgress: Boolean) {}

    /**
     * The tag must match the one used in showAccountsDrawer. The nullable cast makes this a no-op
     * when no drawer is found.
     */
    override fun hideAccountsDrawer() {
        (getAppHost().getBottomSheetManager().find("account_drawer") as AccountsDrawerFragment?)?.dismissSheet()
    }

    override fun getEditModeTutorialListener(): TutorialListenerBase {
        return editModeTutorialListener
    }

    override fun getEditModeTutorialProvider(): EditModeTutorialProvider {
        return editModeTutorialProvider
    }

    override fun getDrawerDelegate(): DrawerDelegate {
        return drawerDelegate
    }

    override fun getToolbarDelegate(): ToolbarDelegate? {
        return toolbarDelegate
    }

    override fun getInnerScrollListenerDelegate(): InnerScrollListenerDelegate {
        return innerScrollListenerDelegate
    }

    override fun getToolBarAnimator(): ToolBarAnimator {
        return toolBarAnimator
    }

    override fun getAccessHandler(): AccessHandler {
        return accessProcessorDelegate.getAccessHandler()
    }

    /**
     * Removing appLifecycleListener stops the app host from calling setupToolbar or touching
     * fields on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        accessProcessorDelegate.release()
        bottomToolbar.onDestroy()
        accountsSelectionListener.release()
        getAppHost().removeAppLifecycleListener(appLifecycleListener)
    }

    /** Switches the folder through its access check (a folder behind a password asks for it). */
    private fun setMailboxId(mailBoxId: Long) {
        // Only the id and the active login carry meaning here; the other fields are passed as
        // null, 0 and false.
        selectFolder(MailBoxFolder(mailBoxId, dataManager.activeLogin, null, 0, 0, false))
    }

    override fun getCoordinatorLayout(): CoordinatorLayout? = null

    override fun isListEmpty(): Boolean {
        return mailsFragmentListener.isListEmpty()
    }

    override fun getContentInteractor(): ContentInteractor {
        return accessProcessorDelegate.getContentInteractor()
    }

    override fun onFolderLoginCancelled(folder: MailBoxFolder) {
        errorResolver.onFolderLoginCancelled(folder)
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the state has been saved.
     * SIGN_IN_DIALOG is the code that onDialogResult checks for.
     */
    override fun showSignInDialog(mailboxProfile: MailboxProfile?) {
        val signInDialog = UpdateCredentialsDialog.create(this, mailboxProfile).apply {
            setRequestCode(RequestCode.SIGN_IN_DIALOG)
        }
        supportFragmentManager.beginTransaction()
            .add(signInDialog, "SignIn")
            .commitAllowingStateLoss()
    }

    override fun onEditModeStarted() {
        mailsFragmentListener.onEditModeStarted()
    }

    override fun getToolbarController(): ToolbarController? {
        return getAppHost().getToolbarController()
    }

    override fun onMessageEvent(event: MailViewFragment.GetMessageEvent) {
        mailsFragmentListener.onMessageEvent(event)
    }

    override fun onEditModeFinished() {
        mailsFragmentListener.onEditModeFinished()
    }

    override fun onAccessDenied() {
        errorResolver.onAccessDenied()
    }

    fun getDataManager(): DataManager {
        return dataManager
    }

    override fun fadeIn() {
        fadeListener.fadeIn()
    }

    override fun fadeOut() {
        fadeListener.fadeOut()
    }

    override fun setToolbarTag(mailsTag: String?) {
        toolbar?.tag = mailsTag
    }

    override fun onListUpdated() {
        mailsFragmentListener.onListUpdated()
    }

    /**
     * This method and the two after it go through getSnackbarDelegate, so a visible mails list
     * takes the snackbar instead of the activity-wide updater.
     */
    override fun showSnackbar(newState: SnackbarParams): Boolean {
        return getSnackbarDelegate().showSnackbar(newState)
    }

    override fun updateSnackbar(newState: SnackbarParams) {
        getSnackbarDelegate().updateSnackbar(newState)
    }

    override fun replaceSnackbar(old: SnackbarParams, newState: SnackbarParams) {
        getSnackbarDelegate().replaceSnackbar(old, newState)
    }

    /**
     * Besides returning the updater, this stores it in snackbarUpdater. getSnackbarDelegate and
     * showSnackbarMessage rely on that field, so they must not run before this does.
     */
    override fun createSnackbarUpdater(): ru.pelraro.snackbar.SnackbarUpdater {
        val view = findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        snackbarUpdater = CoordinatorSnackbarUpdater(view, layoutInflater, this, R.id.coordinator_bottom_app_bar)
        return snackbarUpdater
    }

    override fun selectProfile(profile: MailboxProfile) {
        accountsSelectionListener.selectProfile(profile)
    }

    override fun attachBottomToolbar() {
        bottomToolbar.attach(this, navDrawerResolver, getAppHost())
    }

    override fun applyTheme(theme: AppTheme) {
        getThemeManager().applyTheme(theme)
    }

    override fun getInteractorAccessor(): InteractorAccessor {
        return accessProcessorDelegate.getInteractorAccessor()
    }

    fun selectFolder(folder: MailBoxFolder?) {
        accessProcessorDelegate.onFolderSelected(folder)
    }

    fun clearActionBar() {
        setSupportActionBar(null)
    }

    /**
     * The PIN controller sees every result first. The base class receives the result only when
     * handleRequestResult returns true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pinLockController.onActivityResult(requestCode, resultCode)
        val code = RequestCode.from(requestCode)
        if (handleRequestResult(code, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Results for these codes are also passed to the fragment's onActivityResultHandled, on top of
     * the handling in the when block.
     */
    private fun isSpecialRequest(code: RequestCode) = code == RequestCode.FACEBOOK_LIKE ||
            code == RequestCode.PLUS_ONE || code == RequestCode.GOOGLE_PAY

    // Returns true when the result is not consumed here and has to reach the base class.
    fun handleRequestResult(
        requestCode: RequestCode,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Example: GOOGLE_PAY goes to onActivityResultHandled, then falls into the else branch,
        // which calls handleIntent and returns true, so super.onActivityResult runs as well.
        if (isSpecialRequest(requestCode)) {
            mailsFragment?.onActivityResultHandled(requestCode, resultCode, data)
        }
        return when (requestCode) {
            RequestCode.GET_BASE_PERMISSIONS -> {
                // The result code is turned into a granted flag: only RESULT_OK counts as granted.
                // Returning false keeps this result away from the base class.
                accessProcessorDelegate.onPermissionsResult(resultCode == RESULT_OK)
                mailsFragment?.handleIntent(data)
                false
            }

            RequestCode.VALIDATE_PIN -> {
                accessProcessorDelegate.onPinValidationResult(resultCode)
                mailsFragment?.handleIntent(data)
                false
            }

            else -> {
                mailsFragment?.handleIntent(data)
                true
            }
        }
    }

    /**
     * Folder id 0 is the root folder, and onBackPressed returns the list there before letting back
     * leave the screen.
     */
    private fun isRootFolder(): Boolean {
        return dataManager.mailboxContext.folderId == 0L
    }

    /**
     * Back is handled in this order: a visible mails list first, then a step back to the root
     * folder, then the bottom toolbar, then the base class. Example: in folder 5, back opens
     * folder 0; pressing back again reaches the bottom toolbar or super.
     */
    override fun onBackPressed() {
        // Inside apply, onBackPressed() resolves to the fragment's Boolean method, since the
        // activity's returns Unit. Each return exits the activity's onBackPressed.
        mailsFragment?.takeIf { it.isVisible }?.apply {
            if (onBackPressed()) {
                return
            }
            if (!isRootFolder()) {
                setMailboxId(0L)
                return
            }
        }
        if (bottomToolbar.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Only intents carrying "extra_undo" reach the mails list. Access is re-checked for every new
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("extra_undo")) {
            getMailsFragment()?.handleIntent(intent)
        }
        checkAccess()
    }

    /**
     * Checks are reset before the base resume logic and pending checks run after it. The observer
     * is registered and the theme loaded right away, so changes made while paused are picked up.
     * The activity load trace started in onCreate is stopped here.
     */
    override fun onResume() {
        super.onResume()
        accessProcessorDelegate.resetChecks()
        BaseMailActivity.onActivityResumed(this)
        accessProcessorDelegate.runPendingChecks()
        darkThemeHandler.update()
        pinLockController.checkPinRequired()
        dataManager.registerContentObserver(dataChangeObserver)
        updateTheme()
        bottomToolbar.onResume()
        PerformanceMonitor.from(applicationContext).portalActivityLoadTrace.stop()
    }

    override fun onStop() {
        super.onStop()
        mailPortalPresenter.onStop()
        MailAppDependencies.analytics(this).sendOnStopMailPortalActivity()
    }

    /**
     * Mirrors onResume: checks are reset and the observer is removed before super.onPause.
     */
    override fun onPause() {
        accessProcessorDelegate.resetChecks()
        dataManager.unregisterContentObserver(dataChangeObserver)
        super.onPause()
    }

    /**
     * Each of these three objects receives savedInstanceState again in onCreate, either through
     * its constructor or through initialize.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bottomToolbar.saveState(outState)
        accountsSelectionListener.saveState(outState)
        pinLockController.saveState(outState)
    }

    override fun getToolbarConfiguration(): ToolbarConfiguration {
        return toolbarConfiguration
    }

    override fun isInEditMode() = mailsFragmentListener.isInEditMode()

    /**
     * The task calls checkAccessibility when the content interactor runs it. resetChecks is called
     * straight after the request.
     */
    override fun requestPinAccess() {
        getContentInteractor().requestAccess(object : AccessTask {
            override fun access(callBack: AccessCallBack) {
                dataManager.checkAccessibility()
            }
        })
        accessProcessorDelegate.resetChecks()
    }

    /**
     * Every dialog result's data goes to the mails list. The sign-in branch runs only once per
     * sign-in, because it is skipped when the listener reports it as already handled.
     */
    override fun onDialogResult(code: RequestCode?, resultCode: Int, data: Intent?) {
        mailsFragment?.handleIntent(data)
        if (code == RequestCode.SIGN_IN_DIALOG) {
            if (!accountsSelectionListener.isSignInHandled()) {
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK sign-in result must carry data; otherwise the !! throws. The
                    // extra may hold no action, in which case null is passed on.
                    val action =
                        data!!.getSerializableExtra("extra_item_click_action") as UpdateCredentialsDialog.UpdateCredentialsActions?
                    accountsSelectionListener.onSignInAction(action)
                } else {
                    accountsSelectionListener.onSignInCancelled()
                }
                // Runs after both the success and the cancel branch.
                accountsSelectionListener.onSignInFinished()
            }
        }
    }

    override fun getFirstVisiblePosition(): Int {
        return mailsFragmentListener.getFirstVisiblePosition()
    }

    /**
     * runOnUiThread runs the reload immediately on the main thread, or posts it there when the
     * callback arrives on another thread.
     */
    override fun onAccountsChanged() {
        runOnUiThread { updateTheme() }
    }

    override fun showAccountsDrawer() {
        getAppHost().getBottomSheetManager()
            .show(AccountsDrawerFragment(), "account_drawer")
    }

    override fun getSelectedCount() = mailsFragmentListener.getSelectedCount()

    /**
     * Uses the same string resource as uniqID, so this toggles the mail app registered in
     * registerMailApp.
     */
    override fun setMailAppEnabled(mailsEnabled: Boolean) {
        getAppHost().setAppEnabled(getString(R.string.mail_app_adapter_id), mailsEnabled)
    }

    override fun addAccount() {
        accountsSelectionListener.addAccount()
    }

    override fun showFoldersDrawer() {
        getAppHost().getBottomSheetManager().show(FoldersDrawerFragment(), "folders_drawer")
    }

    override fun closeDrawer() {
        navDrawerResolver.closeDrawer()
    }

    override fun editProfile(mailboxProfile: MailboxProfile) {
        accountsSelectionListener.editProfile(mailboxProfile)
    }

    override fun requestFolderLogin(folder: MailBoxFolder?) {
        errorResolver.requestFolderLogin(folder)
    }

    override fun onPermissionsRequired(requiredPermissions: List<Permission>?) {
        errorResolver.onPermissionsRequired(requiredPermissions)
    }

    override fun getOrientation(): Int {
        return resources.configuration.orientation
    }

    override fun onAuthorizationRequired() {
        errorResolver.onAuthorizationRequired()
    }

    /**
     * Selection changes get no reaction at this level.
     */
    override fun onItemSelectionChanged(
        selectedCount: Int,
        totalCount: Int,
        reason: OnMailItemSelectedListener.SelectionChangedReason,
        isEditMode: Boolean
    ) {
    }

    override fun getCustomViewWidth(): Int = mailsFragmentListener.getCustomViewWidth()

    override fun onMailsListResumed() {
        mailsFragmentListener.onMailsListResumed()
    }

    /** The list's account data changed: the theme follows the account, as on onAccountsChanged. */
    override fun onRefreshRequested() {
        updateTheme()
    }

    override fun isEditModeActive(): Boolean = isInEditMode()

    override fun getToolbarContainer(): ViewGroup = findViewById(R.id.portal_toolbar_container)

    override fun getPortalKitDelegate(): PortalKitDelegate? = null

    /** The list asks the portal to put it up again: a new toolbar, with the list's folder on it. */
    override fun reloadPortal() {
        setupToolbar()
        mailsFragment?.onPortalShown()
    }

    override fun selectFolder(folderId: Long) {
        onFolderChanged(folderId)
    }

    override fun showPortalBars() {
        findViewById<BottomBar>(R.id.coordinator_bottom_app_bar).show()
    }

    override fun onStart() {
        super.onStart()
        mailPortalPresenter.onStart()
    }

    override fun retryAccessChecks() {
        accessProcessorDelegate.retryChecks()
    }

    override fun hasAccess(): Boolean {
        return accessProcessorDelegate.isAccessGranted()
    }

    /**
     * Closes the drawer and collapses the portal toolbar if a controller exists. It then switches
     * folder through setMailboxId, which passes through the access check.
     */
    override fun onFolderClicked(folderId: Long) {
        navDrawerResolver.closeDrawer()
        getAppHost().getToolbarController()?.collapse()
        setMailboxId(folderId)
    }

    /**
     * Only the bottom toolbar is told. selectFolder(Long) also ends here, without the access check
     * that setMailboxId goes through.
     */
    override fun onFolderChanged(folderId: Long) {
        bottomToolbar.onFolderChanged(folderId)
    }

    /**
     * Uses snackbarUpdater directly, not getSnackbarDelegate, so the message appears through the
     * activity-wide updater even while the list is visible.
     */
    override fun showSnackbarMessage(message: String) {
        val params = SnackbarParams()
        params.setMessage(message, SnackbarParams.TextAlignment.CENTER)
        snackbarUpdater.showSnackbar(params)
    }

    private fun getMailsFragment(): MailsFragment? = mailsFragment

    // The visible mails list shows snackbars itself; otherwise the activity-wide updater is used.
    private fun getSnackbarDelegate(): ru.pelraro.snackbar.SnackbarUpdater =
        mailsFragment?.takeIf { it.isVisible } ?: snackbarUpdater

    override fun getBottomSheetFragmentAdapter(): BottomSheetFragmentAdapter {
        return getBottomSheetAdapter()
    }

    override fun recreateToolbar() {
        setupToolbar()
    }

    /**
     * Everything the host-interface getters return is assigned before super.onCreate. The
     * view-dependent setup (bottom toolbar container, layout listener, theme and router
     * subscriptions) comes after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StartupMetrics.from(applicationContext).onPortalStarted()
        PerformanceMonitor.from(applicationContext).portalMailsListLoadTrace.start()
        PerformanceMonitor.from(applicationContext).portalActivityLoadTrace.start()
        // The dark theme and configuration are applied before super.onCreate.
        DarkThemeUtils.applyDarkTheme(this)
        ConfigurationInitializer.initialize(this)
        darkThemeHandler = DarkThemeHandler(this)
        pinLockController = PinLockController(this, savedInstanceState)
        toolbarConfiguration = ToolbarThemeConfiguration(this)
        uniqID = getString(R.string.mail_app_adapter_id)
        dataManager = CommonDataManager.from(applicationContext)
        // Both objects are obtained through RetainedObjects, keyed by their class with a factory,
        // and are not constructed directly here.
        val processor = createCompositeAccessProcessor()
        val accessor = createInteractorAccessor()
        baseViewImpl = BaseViewImpl(this, processor, dataManager, this)
        accessProcessorDelegate = AccessProcessorDelegate(processor, accessor, baseViewImpl)
        editModeTutorialListener = EditModeTutorialListenerImpl(this)
        editModeTutorialProvider = EditModeTutorialProviderImpl()
        mailsFragmentListener =
            MailsFragmentListenerImpl(this, accessProcessorDelegate)
        drawerDelegate = DrawerDelegateImpl(getAppHost().getBottomSheetManager())
        navDrawerResolver = NavDrawerResolverImpl(
            drawerDelegate,
            getAppHost().getBottomSheetManager()
        )
        // getContentInteractor reads accessProcessorDelegate, so this call must stay after that
        // delegate is assigned.
        accountsSelectionListener = AccountsSelectionListener(
            this,
            this,
            this,
            getContentInteractor(),
            getAccountDelegate(),
            savedInstanceState
        )
        errorResolver = ErrorResolverImpl(this)
        // Takes accountsSelectionListener, so it must follow that assignment.
        mailPortalPresenter = MailPortalPresenterImpl(AppInteractorFactory(this), accountsSelectionListener)
        // Reads uniqID and dataManager, which are both set above.
        registerMailApp()
        fadeListener = FadeListenerImpl(this)
        innerScrollListenerDelegate = InnerScrollListenerImpl()
        toolBarAnimator = ToolBarAnimatorImpl()

        // The bottom bar presenter is built on the same interactor accessor and access handler
        // that the rest of the activity uses.
        val baseView = BottomBarPresenterFactory.create(
            this, BottomBarInteractorFactory.create(
                this, ContextScope.of(this),
                getInteractorAccessor()
            )
        )
        baseView.setAccessHandler(accessProcessorDelegate.getAccessHandler())
        // Needs accountsSelectionListener, fadeListener and drawerDelegate, which all exist by
        // this point.
        bottomToolbar = BottomToolbarFactory(this).create(
            accountsSelectionListener, fadeListener,
            baseView, drawerDelegate, this
        )
        designManager =
            Locator.from(this).locate(DesignManager::class.java) as DesignManager
        // Fails early if this activity does not implement ThemeLoaderListener, before the weak
        // reference to it is created.
        Contracts.requireImplements(this, ThemeLoaderListener::class.java)
        themeLoaderListener = WeakReference(this)
        // The listener is a property initialized during construction, so it already exists here
        // even though it is declared further down. It is removed in onDestroy.
        getAppHost().addAppLifecycleListener(appLifecycleListener)
        changeMailboxContextDelegate = ChangeMailboxContextDelegate(this, dataManager)
        super.onCreate(savedInstanceState)
        val view = findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        // The start screen is launched only on a fresh start, not when restoring from saved state.
        showInitialScreen(savedInstanceState)
        designManager =
            Locator.from(this).locate(DesignManager::class.java) as DesignManager
        // Runs after super.onCreate so the container and the coordinator view found above exist.
        bottomToolbar.setContainer(getBottomBarContainer())
        bottomToolbar.initialize(
            this, navDrawerResolver,
            MailPortalActivityLayoutListener(view),
            savedInstanceState, getAppHost()
        )
        // Theme results for MAIL arrive through themeLoaderListener. Router links for uniqID are
        // delivered to openLink.
        designManager.getThemeLoader().subscribe(ThemeType.MAIL, themeLoaderListener)
        getRouter().subscribe(uniqID, { link -> openLink(link) }, true)
        ActivityCallback.register(this)
        checkAccess()
    }

    /** A link to the mail app shows it, on the folder that the link names. */
    private fun openLink(link: Uri) {
        getAppHost().showApp(uniqID)
        // Example: a link with ?folder=12 shows the app and opens folder 12. When folder is
        // missing or not a number such as "abc", the app is shown and the folder stays the same.
        link.getQueryParameter("folder")?.toLongOrNull()?.let { setMailboxId(it) }
    }

    /** The mail app is the portal's app under uniqID, showing the mails list; the contacts app follows it. */
    private fun registerMailApp() {
        val apps = PortalKit.getAppRepository()
        if (!apps.getApps().containsKey(uniqID)) {
            // Registers only when the id is absent, so a recreated activity does not register
            // twice. The lambda creates a new MailsFragment for the app.
            apps.register(PortalApp(uniqID, R.string.portalhost_mail_app, 0) { MailsFragment() })
        }
        // The portal's apps work with the signed-in accounts from the start.
        dataManager.profiles.forEach { getAccountDelegate().onAccountAdded(it) }
        val contacts = AddressBookFeature(applicationContext)
        // Same absence check, keyed by the contacts feature's name.
        if (!apps.getApps().containsKey(contacts.name)) apps.register(contacts.toPortalApp())
    }

    private fun createCompositeAccessProcessor(): CompositeAccessProcessor =
        RetainedObjects.get(
            this,
            CompositeAccessProcessor::class.java,
            CompositeAccessProcessorFactory()
        )

    private fun createInteractorAccessor(): InteractorAccessor =
        RetainedObjects.get(
            this,
            InteractorAccessor::class.java,
            object : ObjectFactory<InteractorAccessor> {
                override fun create() = InteractorAccessor(dataManager)
            })

    /**
     * As a nested class rather than an inner one, it holds no reference to the activity. The
     * anonymous factory in createInteractorAccessor does reach the activity, because it reads
     * dataManager.
     */
    class CompositeAccessProcessorFactory :
        ObjectFactory<CompositeAccessProcessor> {
        override fun create(): CompositeAccessProcessor {
            return CompositeAccessProcessor()
        }
    }

    /**
     * Lets the host drive toolbar setup: the toolbar is rebuilt when the mail app or a
     * MailsFragment is shown.
     */
    private val appLifecycleListener = object : AppLifecycleListener() {
        override fun onAppShown(appId: String) {
            if (uniqID == appId) {
                setupToolbar()
            }
        }

        // Any removed fragment clears toolbar and toolbarDelegate, while mailsFragment is cleared
        // only for a MailsFragment.
        override fun onAppFragmentRemoved(appId: String, contentFragment: Fragment) {
            if (contentFragment is MailsFragment) {
                mailsFragment = null
            }
            toolbar = null
            toolbarDelegate = null
        }

        // The order matters: the fragment is stored, then the toolbar is built, and only then is
        // the fragment told it is shown.
        override fun onAppFragmentShown(appId: String, contentFragment: Fragment) {
            if (contentFragment is MailsFragment) {
                mailsFragment = contentFragment
                setupToolbar()
                contentFragment.onPortalShown()
            }
        }

        // The hidden fragment stays referenced, but because getSnackbarDelegate checks isVisible,
        // snackbars fall back to the activity's updater. The action bar is detached here.
        override fun onAppFragmentHidden(appId: String, contentFragment: Fragment) {
            if (contentFragment is MailsFragment) {
                mailsFragment = contentFragment
                clearActionBar()
            }
        }
    }

    private fun showInitialScreen(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            StartScreenLauncher.launch(this, StartScreen.DEFAULT)
        }
    }

    /**
     * A new toolbar view is inflated on every call. The panel is removed from its previous parent
     * first, because addView throws if a view already has a parent.
     */
    private fun setupToolbar() {
        val toolbarView = View.inflate(this, R.layout.portal_mail_toolbar, null) as ViewGroup
        (massOperationsPanel.parent as? ViewGroup)?.removeView(massOperationsPanel)
        toolbarView.addView(massOperationsPanel)
        // The layout must contain R.id.toolbar; the toolbar!! below throws otherwise.
        toolbar = toolbarView.findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar?.navigationIcon = null
        toolbarDelegate =
            ToolbarDelegateFactory().create(this, toolbarConfiguration, toolbar!!)
        // Long titles are cut in the middle, keeping both their start and their end visible.
        toolbar?.getTitleView()?.ellipsize = TextUtils.TruncateAt.MIDDLE
        with(toolbarDelegate!!) {
            setup()
        }
        // After setSupportActionBar is called with a non-null toolbar, supportActionBar is
        // non-null. The inflated view is handed to the app host under uniqID, bound through
        // ToolbarBinder.
        getAppHost().setToolbar(
            uniqID, toolbarView, ToolbarBinder(
                supportActionBar!!, toolbarConfiguration,
                toolbarDelegate!!
            )
        )
    }

    /**
     * When the interactor runs the task, the activity checks report through the given callback,
     * and the mailbox context delegate is updated after them.
     */
    private fun checkAccess() {
        getContentInteractor().requestAccess(object : AccessTask {
            override fun access(callBack: AccessCallBack) {
                ActivityAccessChecker(this@MailPortalActivity, dataManager).withAccessCallBack(callBack).performChecks()
                changeMailboxContextDelegate.update()
            }
        })
    }

    /**
     * Asks the theme loader for the MAIL theme, with the result going to themeLoaderListener.
     */
    private fun updateTheme() {
        designManager.getThemeLoader().load(ThemeType.MAIL, themeLoaderListener)
    }

    /**
     * With no profile left, the splash screen opens with the old login (null if there was no
     * profile) and this activity finishes. Otherwise the theme is reloaded for the account that
     * remains.
     */
    override fun onLogout(currentProfile: MailboxProfile?, hasNextProfile: Boolean) {
        if (!hasNextProfile) {
            SplashScreenActivity.startAfterLogout(this, currentProfile?.login)
            finish()
        } else {
            updateTheme()
        }
    }
}
