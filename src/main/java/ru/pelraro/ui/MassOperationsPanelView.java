/*
 * Inflates the panel's buttons into a horizontal row and sends each click to the
 * MassOperationsToolBar.Listener given later through setListener. Clicks that arrive before a
 * listener is set are dropped. update sets the panel's visibility from two flags and enables
 * select all and delete all only when there are mails. It then hands the ToolbarState to
 * applyState, which enables mark all read and switches between the edit and cancel-edit buttons.
 * The animator and host are kept in fields.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.my.mail.R;

import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.MassOperationsContract;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.ToolbarState;

/**
 * The folder actions panel over the mails list: mark all read (while there is unread mail), select
 * all, delete all, mute and unmute the folder, and edit or cancel editing. It shows while the
 * folder's filter toolbar is enabled and the list has loaded.
 */
public class MassOperationsPanelView extends LinearLayout implements MassOperationsPanel {

    /**
     * Null until setListener is called; bind checks it on every click.
     */
    private MassOperationsToolBar.Listener listener;
    private MassOperationsContract.Host host;
    private ToolBarAnimator animator;

    public MassOperationsPanelView(Context context) {
        this(context, null);
    }

    /**
     * Inflation with attachToRoot true adds the buttons as children, so it must come before bind,
     * whose findViewById looks them up.
     */
    public MassOperationsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.mailslist_mass_operations_panel, this, true);
        // Each lambda reads the listener field when clicked, so a listener set or replaced after
        // construction is the one that gets called.
        bind(R.id.mailslist_mark_all_read, () -> listener.onMarkAllRead());
        bind(R.id.mailslist_select_all, () -> listener.onSelectAll());
        bind(R.id.mailslist_delete_all, () -> listener.onDeleteAll());
        bind(R.id.mailslist_mute, () -> listener.onMutePressed());
        bind(R.id.mailslist_unmute, () -> listener.onUnmutePressed());
        bind(R.id.mailslist_edit, () -> listener.onEditPressed());
        bind(R.id.mailslist_cancel_edit, () -> listener.onCancelEdit());
    }

    private void bind(int id, Runnable action) {
        findViewById(id).setOnClickListener(v -> {
            if (listener != null) {
                action.run();
            }
        });
    }

    @Override
    public void update(ToolBarAnimator animator, boolean filterEnabled, boolean hasMails, boolean needShow, ToolbarState state) {
        this.animator = animator;
        // The panel shows only when both flags hold; with the filter on but needShow false it is
        // GONE.
        setVisibility(filterEnabled && needShow ? VISIBLE : GONE);
        // applyState runs on every update, so the edit buttons follow the state passed in here.
        applyState(state);
        findViewById(R.id.mailslist_select_all).setEnabled(hasMails);
        findViewById(R.id.mailslist_delete_all).setEnabled(hasMails);
    }

    @Override
    public void applyState(ToolbarState state) {
        // Both conditions must hold: a state with mark all read enabled but an empty list still
        // disables the button.
        findViewById(R.id.mailslist_mark_all_read).setEnabled(state.isMarkAllReadEnabled() && !state.isListEmpty());
        // The edit and cancel-edit buttons are exclusive: exactly one of them is visible.
        findViewById(R.id.mailslist_edit).setVisibility(state.isEditMode() ? View.GONE : View.VISIBLE);
        findViewById(R.id.mailslist_cancel_edit).setVisibility(state.isEditMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAnimator(ToolBarAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void setHost(MassOperationsContract.Host host) {
        this.host = host;
    }

    @Override
    public void setListener(MassOperationsToolBar.Listener listener) {
        this.listener = listener;
    }
}
