/*
 * A full-size overlay holding one centred white hint text. Its background follows the design type:
 * transparent for the design without background, a tinted fill for any other. A tap on it asks the
 * listener to dismiss the quick actions tutorial. Instances come only from inflate, which builds
 * the view in code rather than from a layout.
 */
package ru.pelraro.ui.fragments.view.quickactions;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.config.Configuration;
import ru.pelraro.ui.fragments.tutorial.EditModeTutorialPresenter;

/**
 * The quick actions tutorial laid over a row: it tells that the row can be swiped, in the design
 * the configuration names; a tap dismisses it.
 */
public class QuickActionsTutorialView extends FrameLayout {

    /**
     * Defaults to the design with background, and setDesignType maps null back to this same
     * default.
     */
    private Configuration.QuickActionsTutorial.DesignName designType =
            Configuration.QuickActionsTutorial.DesignName.MIDDLE_SWIPE_WITH_BACKGROUND;
    private EditModeTutorialPresenter.EditModeTutorialListener listener;

    private QuickActionsTutorialView(LayoutInflater inflater) {
        super(inflater.getContext());
        TextView hint = new TextView(inflater.getContext());
        hint.setId(R.id.mailslist_quick_actions_hint);
        hint.setText(R.string.mailslist_quick_actions_hint);
        hint.setTextColor(0xFFFFFFFF);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Taps made before a listener is set do nothing.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.dismissQuickActionsTutorial();
            }
        });
        // Applied at the end of construction, so a new view already has its background before any
        // setDesignType call.
        applyDesign();
    }

    public static QuickActionsTutorialView inflate(LayoutInflater inflater) {
        return new QuickActionsTutorialView(inflater);
    }

    public Configuration.QuickActionsTutorial.DesignName getDesignType() {
        return designType;
    }

    public void setDesignType(Configuration.QuickActionsTutorial.DesignName designType) {
        this.designType = designType == null ? Configuration.QuickActionsTutorial.DesignName.MIDDLE_SWIPE_WITH_BACKGROUND : designType;
        applyDesign();
    }

    private void applyDesign() {
        setBackgroundColor(designType == Configuration.QuickActionsTutorial.DesignName.MIDDLE_SWIPE_WITHOUT_BACKGROUND
                ? 0x00000000 : 0xCC1565C0);
    }

    public void setListener(EditModeTutorialPresenter.EditModeTutorialListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels only a property animation started through this view's animate().
     */
    public void stopAnimation() {
        animate().cancel();
    }
}
