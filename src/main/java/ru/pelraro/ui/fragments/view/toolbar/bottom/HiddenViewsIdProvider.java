package ru.pelraro.ui.fragments.view.toolbar.bottom;

import android.view.View;

import com.my.mail.R;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.MassOperationsContract;

/**
 * Which view of the host's toolbar container the mails list hides and shows as its panel: the mass
 * operations panel while a folder is shown; none without a folder. Coming back from a meta-thread
 * to the inbox keeps the panel.
 */
public class HiddenViewsIdProvider {

    public enum ReplacingHiddenViewVariant {
        NONE,
        FROM_META_THREAD_TO_INBOX
    }

    public int getHiddenViewId(MailsAbstractFragment fragment, MassOperationsContract.Host host,
            ReplacingHiddenViewVariant variant) {
        MailBoxFolder folder = fragment.getCurrentFolder();
        if (folder == null && variant != ReplacingHiddenViewVariant.FROM_META_THREAD_TO_INBOX) {
            return View.NO_ID;
        }
        return R.id.mailslist_mass_operations;
    }
}
