package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.utils.SdkUtils;

/**
 * An access event that needs the shared storage: until the permission is granted it asks for it
 * and waits (the event runs again when the screen is back). From Android 10 on the app reaches its
 * files without it.
 */
public abstract class WriteExternalStoragePermissionCheckEvent<O extends Fragment, H> extends FragmentAccessEvent<O, H> {
    private static final long serialVersionUID = 1L;

    protected WriteExternalStoragePermissionCheckEvent(O owner) {
        super(owner);
    }

    @Override
    public void access(ContentDataManager dataManager) throws AccessibilityException {
        if (!SdkUtils.hasRuntimePermissions() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        Activity activity = getOwnerOrThrow().getActivity();
        if (activity == null) {
            throw new AccessibilityException("the owner of " + getClass().getSimpleName() + " is detached");
        }
        if (Permission.WRITE_EXTERNAL_STORAGE.shouldBeRequested(activity)) {
            Permission.WRITE_EXTERNAL_STORAGE.request(activity, RequestCode.GET_PERMISSIONS_FOR_ACTIVITY);
            throw new AccessibilityException("the storage permission is not granted");
        }
    }
}
