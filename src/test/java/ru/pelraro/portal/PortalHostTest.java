package ru.pelraro.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.my.mail.R;

import ru.pelraro.ui.VitalPermissionsActivity;

@RunWith(RobolectricTestRunner.class)
public class PortalHostTest {

    /** The vital permissions screen answers OK only when the permission is granted. */
    @Test
    public void vitalPermissionsReturnOkOnlyWhenGranted() {
        VitalPermissionsActivity declined = Robolectric.buildActivity(VitalPermissionsActivity.class).setup().get();
        declined.findViewById(R.id.permissions_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(declined).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        declined.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(declined.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());

        VitalPermissionsActivity granted = Robolectric.buildActivity(VitalPermissionsActivity.class).setup().get();
        granted.findViewById(R.id.permissions_allow).performClick();
        request = shadowOf(granted).getLastRequestedPermission();
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }
}
