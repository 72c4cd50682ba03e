/*
 * Turns each attachment source chosen while composing mail into a FilePicker.AttachAction and
 * hands it to filePicker.handleAttach, which decides when to run it. When an action executes, it
 * starts an activity for result with its own RequestCode, so the owning fragment can tell the
 * sources apart when results come back. The camera, file browser and gallery browser actions go
 * through the fragment's access processor as access events, so permission checks run before
 * anything starts. The cloud, mini cloud, another-app and money actions start their activities
 * directly.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.my.mail.R;

import java.io.Serializable;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.NoOpCallHandler;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.portal.PortalManager;
import ru.pelraro.portal.app.PortalFeatures;
import ru.pelraro.portal.cloud.CloudIntentFactory;
import ru.pelraro.ui.MailFileBrowserActivity;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment;
import ru.pelraro.ui.fragments.mailbox.WriteExternalStoragePermissionCheckEvent;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePicker;
import ru.pelraro.ui.fragments.settings.AccountAvatarAndNameFragment;
import ru.pelraro.ui.fragments.settings.GetPhotoFromCamera;
import ru.pelraro.ui.fragments.settings.PhotoResultListener;
import ru.pelraro.ui.mediabrowser.MediaBrowserActivity;
import ru.pelraro.ui.webview.AttachMoneyActivity;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.SdkUtils;
import ru.pelraro.utils.safeutils.SafePackageManager;

/**
 * The fragment and picker are shared by every inner action class. The non-static actions read the
 * fragment only when they execute, not when they are created.
 */
public class AttachActions implements AttachHandler {

    protected final MailboxBaseFragment fragment;
    protected final FilePicker filePicker;

    /**
     * Protected, so only subclasses and code in this package can create instances.
     */
    protected AttachActions(MailboxBaseFragment fragment, FilePicker filePicker) {
        this.fragment = fragment;
        this.filePicker = filePicker;
    }

    /**
     * Returns whatever the fragment currently reports, which is null while the fragment is
     * detached. The cloud and money actions resolve and build their intents with it.
     */
    Context getContext2() {
        return fragment.getContext();
    }

    /**
     * Asks for content of any MIME type that can be opened as a stream, and lets the user pick
     * several items. The cloud action narrows this request to one package, while the another-app
     * action sends it unchanged.
     */
    private Intent createPickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT, null)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    @Override
    public void attachFromCamera() {
        // The camera flow runs through the fragment's access processor.
        CameraAttach cameraPhotoEvent = new CameraAttach();
        // Each attach method fills exactly one of the two handleAttach arguments. Here the intent
        // slot is null and the action carries the work.
        filePicker.handleAttach(null, cameraPhotoEvent);
    }

    @Override
    public void attachFromGallery() {
        AnotherAppAttach anotherAppAttach = new AnotherAppAttach();
        filePicker.handleAttach(null, anotherAppAttach);
    }

    @Override
    public void attachMoney(String account, String description) {
        // When the action runs, the account is sent as the "account_login" extra and the
        // description as the "money_result" extra.
        MoneyAttach moneyAttach = new MoneyAttach(account, description);
        filePicker.handleAttach(null, moneyAttach);
    }

    @Override
    public void attachFromGalleryItems(Serializable serializableExtra) {
        // The serializable is stored in the action and later passed unchanged to the media browser
        // as EXT_SELECTED_ITEMS.
        filePicker.handleAttach(null, new GalleryAttach(serializableExtra));
    }

    @Override
    public void attachFromFileBrowser() {
        FileBrowserAttach fileBrowserAttach = new FileBrowserAttach();
        filePicker.handleAttach(null, fileBrowserAttach);
    }

    @Override
    public void attachFromCloud() {
        // The choice between mini cloud and the cloud app is made here, at call time, not later
        // when the action executes.
        FilePicker.AttachAction cloudAction = resolveCloudAction();

        filePicker.handleAttach(null, cloudAction);
    }

    // Mini cloud picker when the portal supports it, otherwise the cloud app
    protected FilePicker.AttachAction resolveCloudAction() {
        // A null PortalManager from Locator is handled the same way as a disabled mini cloud, so
        // the cloud app path is taken.
        PortalManager portalManager = Locator.locate(fragment.getContext(), PortalManager.class);
        return portalManager != null && portalManager.isMiniCloudEnabled() ?
                new MiniCloudAttach() : new CloudAttach();
    }

    @Override
    public void attachIntent(Intent intent) {
        // This is the reverse of the other attach methods: the intent is forwarded with no action.
        filePicker.handleAttach(intent, null);
    }

    private class CloudAttach implements FilePicker.AttachAction {
        @Override
        public void execute() {
            openCloudOrStore();
        }

        private void openCloudOrStore() {
            Intent intent = createPickIntent();
            // Limiting the pick intent to the cloud package means it resolves only if that app
            // handles GET_CONTENT.
            intent.setPackage(fragment.getResources().getString(R.string.cloud_package_name));

            ComponentName componentName = SafePackageManager.from(getContext2())
                    .resolveActivity(intent)
                    .withDefault(null)
                    .get();

            // A null component means no activity can take the intent, so the user is sent to the
            // store page for the cloud app instead of a picker.
            if (componentName == null) {
                openCloudStore();
            } else {
                fragment.startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_CLOUD);
            }

        }

        private void openCloudStore() {
            String cloudLink = fragment.getResources().getString(R.string.cloud_link);
            String cloudPackageName = fragment.getResources().getString(R.string.cloud_package_name);

            // The store opener receives both the link and the package name, both read from
            // resources.
            CommonDataManager.from(getContext2())
                    .getStoreOpener()
                    .withLink(cloudLink)
                    .open(cloudPackageName);
        }
    }

    private class MiniCloudAttach implements FilePicker.AttachAction {

        @Override
        public void execute() {
            openMiniCloud();
        }

        private void openMiniCloud() {
            CloudIntentFactory cloudOpener = PortalFeatures.get(CloudIntentFactory.class);
            // If no CloudIntentFactory is available, a short toast is shown and no activity
            // starts.
            if (cloudOpener == null) {
                Toast.makeText(fragment.requireContext(), R.string.error_no_browser_found, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = cloudOpener.createIntent(fragment.requireContext(), null);
                // Results return under GET_ATTACH_FROM_MINI_CLOUD, a different code from the cloud
                // app's, so the fragment can handle the two separately.
                fragment.startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_MINI_CLOUD);
            }
        }
    }

    /**
     * Unlike the other actions, this one is protected, so subclasses can create it. It sends the
     * generic pick intent with no package set, so any app that handles GET_CONTENT may answer.
     */
    protected class AnotherAppAttach implements FilePicker.AttachAction {

        @Override
        public void execute() {
            Intent intent = createPickIntent();
            fragment.startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_ANOTHER_APP);
        }
    }

    private class CameraAttach implements FilePicker.AttachAction {

        @Override
        public void execute() {
            fragment.getAccessProcessor().process(new CameraPhotoEvent(fragment));
        }
    }

    private static class CameraPhotoEvent extends FragmentAccessEvent<MailboxBaseFragment, NoOpCallHandler> {

        CameraPhotoEvent(MailboxBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected NoOpCallHandler getCallHandler(MailboxBaseFragment fragment) {
            return new NoOpCallHandler();
        }

        @Override
        public void access(ContentDataManager dm) throws AccessibilityException {
            // A toast with the permission description is shown, and no photo is taken, only when
            // all three hold: the SDK has runtime permissions, the camera is not granted, and the
            // permission can no longer be requested.
            if (SdkUtils.hasRuntimePermissions() && !Permission.CAMERA.isGranted(getOwnerOrThrow().getContext()) &&
                    Permission.CAMERA.cannotBeRequested(getOwnerOrThrow().getActivity())) {
                Toast.makeText(getOwnerOrThrow().getContext(), Permission.CAMERA.getDescription(), Toast.LENGTH_SHORT).show();
            } else {
                // On SDKs without runtime permissions the request is skipped. In either case the
                // camera flow starts right after this step.
                if (SdkUtils.hasRuntimePermissions()) {
                    getDataManagerOrThrow().requestPermission(Permission.CAMERA);
                }
                boolean avatarAllowed = AccountAvatarAndNameFragment.isAvatarAllowed(getOwnerOrThrow().getContext());
                // The cast requires the owning fragment to implement PhotoResultListener; any
                // other MailboxBaseFragment throws ClassCastException here.
                new GetPhotoFromCamera(avatarAllowed).getPhoto(getOwnerOrThrow(), (PhotoResultListener) getOwnerOrThrow());
            }
            // Runs on both branches, so the event completes whether or not the photo flow started.
            onEventComplete();
        }

        @Override
        public boolean onCancelled() {
            return true;
        }
    }

    private static class FileBrowserEvent extends WriteExternalStoragePermissionCheckEvent<MailboxBaseFragment, NoOpCallHandler> {

        protected FileBrowserEvent(MailboxBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected NoOpCallHandler getCallHandler(MailboxBaseFragment fragment) {
            return new NoOpCallHandler();
        }

        @Override
        public void access(ContentDataManager dm) throws AccessibilityException {
            // Runs the parent's write-storage permission check first. If it throws
            // AccessibilityException, the exception propagates and the browser is never started.
            super.access(dm);

            Intent intent = new Intent(getAppContextOrThrow(), MailFileBrowserActivity.class)
                    .putExtra("extra_only_folder", false);

            // The browser is started from the owner fragment, so its result returns there under
            // GET_ATTACH_FROM_FILE_BROWSER.
            getOwnerOrThrow().startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_FILE_BROWSER);
            onEventComplete();
        }
    }

    private class FileBrowserAttach implements FilePicker.AttachAction {

        @Override
        public void execute() {
            fragment.getAccessProcessor().process(new FileBrowserEvent(fragment));
        }
    }

    private class MoneyAttach implements FilePicker.AttachAction {

        private final String login;

        private String moneyResult;

        @Override
        public void execute() {
            // A new intent is built on every execute, carrying the values captured when the action
            // was created.
            Intent intent = new Intent(getContext2(), AttachMoneyActivity.class);
            intent.putExtra("account_login", login);
            intent.putExtra("money_result", moneyResult);
            fragment.startActivityForResult(intent, RequestCode.ATTACH_MONEY);
        }

        private MoneyAttach(String login, String moneyResult) {
            this.login = login;
            this.moneyResult = moneyResult;
        }
    }

    private static class GalleryBrowserEvent extends WriteExternalStoragePermissionCheckEvent<MailboxBaseFragment, NoOpCallHandler> {

        private Serializable mExtras;

        @Override
        protected NoOpCallHandler getCallHandler(MailboxBaseFragment fragment) {
            return new NoOpCallHandler();
        }

        private GalleryBrowserEvent(MailboxBaseFragment fragment, Serializable extras) {
            super(fragment);
            mExtras = extras;
        }

        @Override
        public void access(ContentDataManager dm) throws AccessibilityException {
            // The same permission gate as the file browser: an AccessibilityException here skips
            // the media browser and onEventComplete.
            super.access(dm);

            Intent intent = new Intent(getAppContextOrThrow(), MediaBrowserActivity.class)
                    .putExtra("EXT_SELECTED_ITEMS", mExtras);

            getOwnerOrThrow().startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_GALLERY_BROWSER);
            onEventComplete();
        }
    }

    private class GalleryAttach implements FilePicker.AttachAction {

        /**
         * Captured once at creation, and handed to a new GalleryBrowserEvent on each execute.
         */
        private Serializable extras;

        public GalleryAttach(Serializable extras) {
            this.extras = extras;
        }

        @Override
        public void execute() {
            fragment.getAccessProcessor().process(new GalleryBrowserEvent(fragment, extras));
        }
    }
}
