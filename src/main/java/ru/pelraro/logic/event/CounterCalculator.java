package ru.pelraro.logic.event;

import java.lang.ref.WeakReference;

import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Works out the unread count of the signed-in account's folders and tells the listener, now and
 * each time the mail data changes. One listener at a time (the shown mails list), held weakly.
 */
public class CounterCalculator {

    private final CommonDataManager dataManager;
    private WeakReference<CalculateCounterEvent.Listener> listener = new WeakReference<>(null);
    private boolean observing;

    public CounterCalculator(CommonDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void calculate(CalculateCounterEvent.Listener listener) {
        this.listener = new WeakReference<>(listener);
        if (!observing) {
            observing = true;
            dataManager.registerContentObserver(new ContentObserver() {
                @Override
                public void onChanged() {
                    notifyListener();
                }
            });
        }
        notifyListener();
    }

    private void notifyListener() {
        CalculateCounterEvent.Listener l = listener.get();
        if (l == null) {
            return;
        }
        int unread = 0;
        try {
            for (MailBoxFolder folder : dataManager.getFolders(new ContentDataManager())) {
                unread += folder.getUnreadMessagesCount();
            }
        } catch (AccessibilityException e) {
            unread = 0;
        }
        l.onCountersCalculated(unread);
    }
}
