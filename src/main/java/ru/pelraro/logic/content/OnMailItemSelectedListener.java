package ru.pelraro.logic.content;

/**
 * Hears how many mails of the list are selected, and why that changed.
 */
public interface OnMailItemSelectedListener {
    void onItemSelectionChanged(int listSelectedCount, int listCount, SelectionChangedReason reason,
            boolean isMassOperation);

    /** Why the selection changed: one letter toggled, all selected, or the selection cleared. */
    enum SelectionChangedReason {
        ITEM_TOGGLED,
        ALL_SELECTED,
        SELECTION_CLEARED
    }
}
