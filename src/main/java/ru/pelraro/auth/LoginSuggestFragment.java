package ru.pelraro.auth;

import androidx.fragment.app.Fragment;

/**
 * The login suggestion above the login screen; it has nothing to show until the settings enable it
 * (see {@link LoginSuggestController}).
 */
public class LoginSuggestFragment extends Fragment {
    static final int REQUEST_CODE_SUGGEST = 3470;

    public static boolean isSuggestRequestCode(int requestCode) {
        return requestCode == REQUEST_CODE_SUGGEST;
    }

    /** Told when the suggestion shows or hides. */
    public interface SuggestListener {
        void onSuggestShown();

        void onSuggestHidden();
    }

    /** The screen that holds the suggestion. */
    public interface SuggestHost {
        LoginSuggestFragment getLoginSuggestFragment();
    }
}
