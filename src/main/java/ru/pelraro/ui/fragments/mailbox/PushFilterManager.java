package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;

/**
 * Keeps the push filters of the mails list's folders at hand: loaded on start and on refresh (the
 * data manager answers on the main thread) and loaded again on reset. The list's mute and unmute
 * actions find the current folder's filter here.
 */
public class PushFilterManager {

    public interface Callback {
        PushFilter getPushFilter();

        void onPushFilterReset();
    }

    private final CommonDataManager dataManager;
    private final Callback callback;
    private FilterAccessor accessor;
    private boolean started;

    public PushFilterManager(Context context, Callback callback) {
        this.dataManager = CommonDataManager.from(context.getApplicationContext());
        this.callback = callback;
    }

    /** The folder's filter as loaded; null before loading or without a folder. */
    public PushFilter findFilter(MailBoxFolder folder) {
        if (accessor == null || folder == null) {
            return null;
        }
        String account = folder.getAccountName() != null ? folder.getAccountName() : dataManager.getActiveLogin();
        return accessor.findFilter(account, folder.getId());
    }

    public void reset() {
        accessor = null;
        refresh();
    }

    public void start() {
        started = true;
    }

    public void refresh() {
        if (!started) {
            return;
        }
        dataManager.loadFilterAccessor(call -> call.call(new MailContentManager.FilterAccessorCallback() {
            @Override
            public void onError() {
                accessor = null;
            }

            @Override
            public void onSuccess(FilterAccessor filterAccessor) {
                accessor = filterAccessor;
            }
        }));
    }

    public void stop() {
        started = false;
    }
}
