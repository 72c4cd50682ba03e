package ru.pelraro.ui.fragments.view.quickactions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ru.pelraro.ui.fragments.tutorial.EditModeTutorialPresenter;
import ru.pelraro.ui.fragments.tutorial.pulsarView.PulsarCircleView;

/**
 * A mails list row that can be swiped for its quick actions, and that hosts the list tutorials:
 * the quick actions tutorial over it, or the edit-mode pulsar around its avatar. While a
 * tutorial listener is set, a tap on the row closes the tutorial shown on it.
 */
public class QuickActionView extends FrameLayout {

    private EditModeTutorialPresenter.EditModeTutorialListener tutorialListener;
    private boolean tutorialMode;

    public QuickActionView(Context context) {
        super(context);
    }

    public QuickActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasTutorial() {
        return findChild(QuickActionsTutorialView.class) != null;
    }

    public boolean hasPulsar() {
        return findChild(PulsarCircleView.class) != null;
    }

    private View findChild(Class<?> type) {
        for (int i = 0; i < getChildCount(); i++) {
            if (type.isInstance(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void prepareForTutorial() {
        setTutorialMode(true);
    }

    public void resetAfterTutorial() {
        setTranslationX(0f);
    }

    public void setTutorialMode(boolean tutorialMode) {
        this.tutorialMode = tutorialMode;
    }

    public boolean isTutorialMode() {
        return tutorialMode;
    }

    public void setTutorialListener(EditModeTutorialPresenter.EditModeTutorialListener listener) {
        this.tutorialListener = listener;
    }

    @Override
    public boolean performClick() {
        EditModeTutorialPresenter.EditModeTutorialListener listener = tutorialListener;
        if (listener != null) {
            if (hasTutorial()) {
                listener.dismissQuickActionsTutorial();
            } else if (hasPulsar()) {
                listener.onTutorialClosed(true);
            }
        }
        return super.performClick();
    }
}
