/*
 * A headless fragment owning an AccessProcessor built from the context it is first attached to.
 * The processor follows the fragment's lifecycle: it resumes after the fragment resumes and pauses
 * before the fragment pauses.
 */
package ru.pelraro.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.AccessProcessor;

/**
 * A headless fragment that runs its activity's access events while the activity is in front.
 */
public class AccessorFragment extends Fragment {

    private AccessProcessor accessProcessor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A later attach keeps the existing processor rather than building another.
        if (accessProcessor == null) {
            accessProcessor = new AccessProcessor(context);
        }
    }

    public AccessProcessor getAccessProcessor() {
        return accessProcessor;
    }

    @Override
    public void onResume() {
        super.onResume();
        accessProcessor.resume();
    }

    @Override
    public void onPause() {
        accessProcessor.pause();
        super.onPause();
    }
}
