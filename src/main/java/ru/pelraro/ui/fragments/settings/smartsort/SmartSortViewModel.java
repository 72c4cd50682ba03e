/*
 * Exposes smart-sort settings as observable state and errors; initialize is expected before
 * reading state, and setters change one MetaThreadType.
 */
package ru.pelraro.ui.fragments.settings.smartsort;

import java.util.List;

import ru.pelraro.arch.data.ObservableValue;

public interface SmartSortViewModel {

    void setShowInFoldersOnly(MetaThreadType metaThreadType, boolean showInFoldersOnly);
    void setEnabled(MetaThreadType metaThreadType, boolean isEnabled);
    ObservableValue<Integer> getErrorMessage();
    ObservableValue<List<MetaThreadViewModel>> getState();
    void initialize();

}
