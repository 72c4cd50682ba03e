/*
 * Callbacks from a mailbox list: item or mail clicks with folder and positions, filter text
 * entered or cleared, and refresh requests.
 */
package ru.pelraro.ui.fragments.mailbox;

public interface MailboxMessageListener {
    void onItemClick(String folderId, int pos, int adapterViewPosition);

    void onMailItemClick(String folderId, String id, int realPosition, int adapterViewPosition, String mailId);

    void onTextEntered(String text);

    void onClearFilter(String clearFilter);

    void onListRefreshRequested();
}
