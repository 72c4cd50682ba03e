package ru.pelraro.ui.fragments.view.toolbarconfig.massoperation;

import ru.pelraro.ui.fragments.view.toolbar.bottom.HiddenViewsIdProvider;

/** The mass operations panel and the mails list that hosts it. */
public interface MassOperationsContract {

    /** The mails list, as the panel asks it. */
    interface Host {
        void setReplacingHiddenViewVariant(HiddenViewsIdProvider.ReplacingHiddenViewVariant variant);

        void onScrollToPosition(int pos);

        String getItemTitleAt(int listSelectedCount, int index);

        int computeHiddenViewId();

        void updateToolbarCounts();
    }
}
