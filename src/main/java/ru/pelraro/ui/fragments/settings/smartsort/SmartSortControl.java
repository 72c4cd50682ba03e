/*
 * Declares the calls a smart-sort settings screen makes for each MetaThreadType, along with the
 * listener that receives the updated list or an error message id.
 */
package ru.pelraro.ui.fragments.settings.smartsort;

import java.util.List;

public interface SmartSortControl {
    interface SmartSortStateListener {
        void onStateChanged(List<MetaThreadViewModel> state);
        void showError(int message);
    }

    void setThreadShowInFoldersOnly(MetaThreadType metaThreadType, boolean showInFoldersOnly);
    void setThreadChecked(MetaThreadType metaThreadType, boolean isOn);
}
