/*
 * Shows an allow and a decline button for the permissions in VITAL_PERMISSIONS, which holds only
 * contacts reading. Allow reports granted at once when all are already granted; otherwise it
 * launches the system request. When the request returns, the outcome is judged by checking the
 * permissions again, not by the map it delivers. Every outcome goes to the hosting activity, which
 * must implement VitalPermissionsListener.
 */
package ru.pelraro.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.Map;

import ru.pelraro.ui.fragments.permissions.VitalPermissionsListener;

/**
 * Asks for the permissions the app cannot work without and tells the hosting
 * VitalPermissionsListener: granted only when every one of them is granted.
 */
public class VitalPermissionsFragment extends Fragment {

    static final String[] VITAL_PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    /**
     * Registered in a field initializer so it happens before the fragment is created, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<String[]> request = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_permissions_fragment, container, false);
        view.findViewById(R.id.permissions_allow).setOnClickListener(v -> requestVitalPermissions());
        view.findViewById(R.id.permissions_decline).setOnClickListener(v -> listener().onPermissionDeclined());
        return view;
    }

    private void requestVitalPermissions() {
        if (allGranted()) {
            listener().onPermissionGranted();
        } else {
            request.launch(VITAL_PERMISSIONS);
        }
    }

    /**
     * results is ignored and the real state is checked, so with several permissions a single
     * denial makes the whole request a decline.
     */
    private void onResult(Map<String, Boolean> results) {
        if (allGranted()) {
            listener().onPermissionGranted();
        } else {
            listener().onPermissionDeclined();
        }
    }

    /**
     * Returns true for an empty array; with READ_CONTACTS alone, it is the check of that one
     * permission.
     */
    private boolean allGranted() {
        for (String permission : VITAL_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private VitalPermissionsListener listener() {
        // Throws ClassCastException when the host activity does not implement the listener, and
        // IllegalStateException when the fragment is not attached.
        return (VitalPermissionsListener) requireActivity();
    }
}
