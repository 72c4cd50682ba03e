package ru.pelraro.ui;

/** The mass operations toolbar of a mails list. */
public interface MassOperationsToolBar {

    /** What its buttons do. */
    interface Listener {
        void onMarkAllRead();

        void onSelectAll();

        void onCancelEdit();

        void onEditPressed();

        void onDeleteAll();

        void onAdditionPressed();

        void onUnmutePressed();

        void onMutePressed();
    }
}
