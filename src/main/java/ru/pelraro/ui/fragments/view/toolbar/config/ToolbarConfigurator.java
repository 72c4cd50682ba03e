/*
 * setup returns a builder that captures the activity, the toolbar and an optional shadow. build
 * then makes the shadow visible, if one was given, and returns a configuration carrying the
 * back-arrow drawable for the caller to use as the navigation icon.
 */
package ru.pelraro.ui.fragments.view.toolbar.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.my.mail.R;

/**
 * Sets up a plain screen's toolbar: its shadow shown under it, and the back arrow as its
 * navigation icon.
 */
public class ToolbarConfigurator {

    public Builder setup(Activity activity, Toolbar toolbar, View shadow) {
        return new Builder(activity, toolbar, shadow);
    }

    public static class Builder {
        private final Activity activity;
        private final Toolbar toolbar;
        private final View shadow;

        Builder(Activity activity, Toolbar toolbar, View shadow) {
            this.activity = activity;
            this.toolbar = toolbar;
            this.shadow = shadow;
        }

        /**
         * Calling build is what shows the shadow; a null shadow is skipped, and calling build
         * again only sets it visible again.
         */
        public Configuration build() {
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
            // The drawable is loaded through AppCompatResources, so a vector resource resolves on
            // the activity's theme.
            return new Configuration(AppCompatResources.getDrawable(activity, R.drawable.abc_ic_ab_back_material));
        }
    }

    public static class Configuration {
        private final Drawable navigationIcon;

        Configuration(Drawable navigationIcon) {
            this.navigationIcon = navigationIcon;
        }

        public Drawable getNavigationIcon() {
            return navigationIcon;
        }
    }
}
