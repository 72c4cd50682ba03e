package ru.pelraro.logic.design;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.portal.kit.theme.AppTheme;

/**
 * Loads the theme of a type, light or dark as the app's night mode says, and hands it to the
 * listener asking and to the subscribers of that type. Listeners are held weakly, so a screen
 * that is gone is skipped and dropped.
 */
public class ThemeLoader {

    private static final int LIGHT_BAR = 0xFF005FF9;
    private static final int LIGHT_BACKGROUND = 0xFFFFFFFF;
    private static final int DARK_BAR = 0xFF19191A;
    private static final int DARK_BACKGROUND = 0xFF0A0A0A;

    private final Context context;
    private final Map<ThemeType, List<WeakReference<ThemeLoaderListener>>> subscribers = new EnumMap<>(ThemeType.class);

    ThemeLoader(Context context) {
        this.context = context;
    }

    public void subscribe(ThemeType type, WeakReference<ThemeLoaderListener> listener) {
        List<WeakReference<ThemeLoaderListener>> list = subscribers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(type, list);
        }
        list.add(listener);
    }

    public void load(ThemeType type, WeakReference<ThemeLoaderListener> listener) {
        AppTheme theme = themeOf(type);
        List<ThemeLoaderListener> targets = new ArrayList<>();
        List<WeakReference<ThemeLoaderListener>> list = subscribers.get(type);
        if (list != null) {
            for (WeakReference<ThemeLoaderListener> ref : new ArrayList<>(list)) {
                ThemeLoaderListener subscriber = ref.get();
                if (subscriber == null) {
                    list.remove(ref);
                } else if (!targets.contains(subscriber)) {
                    targets.add(subscriber);
                }
            }
        }
        ThemeLoaderListener asking = listener.get();
        if (asking != null && !targets.contains(asking)) {
            targets.add(asking);
        }
        for (ThemeLoaderListener target : targets) {
            target.applyTheme(theme);
        }
    }

    AppTheme themeOf(ThemeType type) {
        boolean dark = isDark();
        return dark ? new AppTheme(DARK_BAR, DARK_BACKGROUND, true)
                : new AppTheme(LIGHT_BAR, LIGHT_BACKGROUND, false);
    }

    private boolean isDark() {
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
