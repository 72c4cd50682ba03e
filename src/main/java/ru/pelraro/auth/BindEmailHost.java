package ru.pelraro.auth;

import androidx.fragment.app.Fragment;

/** A screen that can show the bind-email step. */
public interface BindEmailHost {
    Fragment getBindEmailFragment();
}
