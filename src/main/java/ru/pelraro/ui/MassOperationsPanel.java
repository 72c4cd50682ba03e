package ru.pelraro.ui;

import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.MassOperationsContract;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.ToolbarState;

/** The panel of a mails list's folder actions (mark all read, select all, delete all, mute). */
public interface MassOperationsPanel {
    void update(ToolBarAnimator animator, boolean filterEnabled, boolean hasMails, boolean needShow, ToolbarState state);

    void applyState(ToolbarState state);

    void setAnimator(ToolBarAnimator animator);

    void setHost(MassOperationsContract.Host host);

    void setListener(MassOperationsToolBar.Listener listener);
}
