package ru.pelraro.ui.fragments.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

import ru.pelraro.ui.fragments.tutorial.pulsarView.PulsarCircleView;

/**
 * Remembers which list tutorials are still to be shown: the edit-mode tutorial and the quick
 * actions tutorial each show until they are marked as no longer needed, which is kept in the
 * preferences (so a tutorial shows once).
 */
public class TutorialManager {

    public static final String KEY_EDIT_MODE_NEEDED = "prefs_key_tutorial_edit_mode_needed";
    public static final String KEY_QUICK_ACTIONS_NEEDED = "prefs_key_tutorial_quick_actions_needed";

    private final SharedPreferences prefs;

    private TutorialManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static TutorialManager from(Context context) {
        return new TutorialManager(context);
    }

    /** The edit-mode tutorial may show in the list (it was not yet passed). */
    public boolean canShowTutorial() {
        return prefs.getBoolean(KEY_EDIT_MODE_NEEDED, true);
    }

    /** The edit-mode tutorial may still move between its list and slide forms. */
    public boolean canChangeTutorialState() {
        return prefs.getBoolean(KEY_EDIT_MODE_NEEDED, true);
    }

    public boolean isQuickActionsTutorialNeeded() {
        return prefs.getBoolean(KEY_QUICK_ACTIONS_NEEDED, true);
    }

    public void setQuickActionsTutorialNeeded(boolean needed) {
        prefs.edit().putBoolean(KEY_QUICK_ACTIONS_NEEDED, needed).apply();
    }

    public void setEditModeTutorialNeeded(boolean needed) {
        prefs.edit().putBoolean(KEY_EDIT_MODE_NEEDED, needed).apply();
    }

    /** The pulsar around the row's avatar: centred on it, as large as the avatar size says. */
    public PulsarCircleView.Data createPulsarData(AvatarParams params) {
        Point center = params.getPosition();
        int radius = params.getSize() == AvatarsSize.LARGE ? 28 : 20;
        return new PulsarCircleView.Data(center.x, center.y, radius);
    }
}
