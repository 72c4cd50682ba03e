package ru.pelraro.ui.fragments.settings.smartsort;

import java.util.List;

import ru.pelraro.arch.observable.ObservableData;

/**
 * Observable smart sort thread state and error message for the settings screen.
 */
public interface SmartSortViewModel {

    void setThreadNotified(MetaThreadType metaThreadType, boolean notified);
    void setThreadEnabled(MetaThreadType metaThreadType, boolean isEnabled);
    ObservableData<Integer> getErrorMessage();
    ObservableData<List<MetaThreadViewModel>> getState();

}
