/*
 * Edit-mode controller for mail lists that adds analytics around the base bulk actions and
 * supplies the mail toolbar's action and menu ids. Each action override logs first and then calls
 * the superclass, so events record the selection before the base action runs. Actions taken inside
 * the to-myself meta thread log an extra event beside the common one. createEditorFactory turns
 * the selected ids into the typed items, thread ids, folder ids, newsletter flag and folder list
 * that a CommonEditorFactory needs.
 */
package ru.pelraro.ui.fragments.mailbox;

import androidx.annotation.NonNull;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.EditOperationContextImpl;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.MailItem;

public class MailsEditModeController extends EditModeController {

    protected MailsEditModeController(@NonNull MailsAbstractFragment fragment) {
        super(fragment);
    }

    @Override
    protected void delete() {
        deleteSelectedItems();
        super.delete();
    }

    private void deleteSelectedItems() {
        // The count comes from the controller's current selection, unlike mark operations, which
        // take it from the editor factory.
        final int selected = getSelectedCount();
        MailAppDependencies.analytics(getContext()).onCommonListDeleteSelectedItems(
                selected,
                getAnalyticsSource(),
                getFolderForAnalytics()
        );
    }

    @Override
    protected void archive() {
        archiveSelectedItems();
        super.archive();
    }

    private void archiveSelectedItems() {
        final int selected = getSelectedCount();
        final String folderId = getFolderForAnalytics();
        MailAppDependencies.analytics(getContext())
                .onCommonListArchiveSelectedItems(selected, getAnalyticsSource(), folderId);
        // Archiving in the to-myself meta thread gets a second, specific event with the same count
        // and folder.
        if (isToMyselfMetaThread()) {
            MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadArchiveSelectedItems(selected, folderId);
        }
    }

    /**
     * Ids the base class uses for its toolbar actions; each getter returns a fixed resource id
     * from the mail-list toolbar.
     */
    @Override
    protected int getArchiveActionId() {
        return R.id.toolbar_action_archive;
    }

    @Override
    protected int getDeleteActionId() {
        return R.id.toolbar_action_delete;
    }

    @Override
    protected int getFlagActionId() {
        return R.id.toolbar_action_flag;
    }

    @Override
    protected int getMoveActionId() {
        return R.id.toolbar_action_move;
    }

    @Override
    protected int getReadActionId() {
        return R.id.toolbar_action_read;
    }

    @Override
    protected int getSpamActionId() {
        return R.id.toolbar_action_spam;
    }

    @Override
    protected int getUnflagActionId() {
        return R.id.toolbar_action_unflag;
    }

    @Override
    protected int getUnspamActionId() {
        return R.id.toolbar_action_unspam;
    }

    @Override
    protected int getUnreadActionId() {
        return R.id.toolbar_action_unread;
    }

    /**
     * Sub-action ids are separate resources from the main flag, read, unflag and unread ids above.
     */
    @Override
    protected int getFlagSubActionId() {
        return R.id.toolbar_sub_action_flag;
    }

    @Override
    protected int getReadSubActionId() {
        return R.id.toolbar_sub_action_read;
    }

    @Override
    protected int getUnflagSubActionId() {
        return R.id.toolbar_sub_action_unflag;
    }

    @Override
    protected int getUnreadSubActionId() {
        return R.id.toolbar_sub_action_unread;
    }

    @Override
    protected int getMenuResId() {
        // The menu comes from the inherited toolbarConfiguration rather than a fixed resource,
        // unlike the action ids.
        return toolbarConfiguration.getEditModeMenuResId();
    }

    @Override
    protected boolean isMailsEditMode() {
        return true;
    }

    @Override
    void markSelected(MarkOperation operation, EditorFactory factory) {
        logMarkOperation(operation, factory);
        super.markSelected(operation, factory);
    }

    private void logMarkOperation(MarkOperation operation, EditorFactory factory) {
        // Taken from factory.getCount() rather than getSelectedCount(), so it reflects the ids the
        // factory was built from.
        final int selected = factory.getCount();
        MailAppDependencies.analytics(getContext())
                .onCommonListMarkMailsAndUnselect(operation.getNameForLogger(), selected, getAnalyticsSource());
        if (isToMyselfMetaThread()) {
            // Only four operations have to-myself events: FLAG_SET logs flag, FLAG_UNSET unflag,
            // UNREAD_SET unread and UNREAD_UNSET read. Any other operation logs just the common
            // event.
            switch (operation) {
                case FLAG_SET:
                    MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadFlagMails(selected);
                    break;
                case FLAG_UNSET:
                    MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadUnflagMails(selected);
                    break;
                case UNREAD_SET:
                    MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadMarkMailsUnread(selected);
                    break;
                case UNREAD_UNSET:
                    MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadMarkMailsRead(selected);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected EditorFactory createEditorFactory(String[] selectedIds) {
        // A fixed-size list view of the array; every lookup below queries the items provider with
        // these same ids, each for one item type.
        final List<String> ids = Arrays.asList(selectedIds);

        final List<MetaThread> metaThreads = getFragment().getItemsProvider().getItemsOfType(MetaThread.class, ids);
        final List<MailMessage> mails = getFragment().getItemsProvider().getItemsOfType(MailMessage.class, ids);

        final List<String> threadIds = getThreadIds(ids);
        final List<MailBoxFolder> folders = getFragment().getFolders();

        // Folder ids and the newsletter flag come from MailItem entries and thread ids from
        // MailThreadRepresentation entries, while mails and meta threads are passed as typed
        // lists.
        return new EditorFactory.CommonEditorFactory(
                new EditOperationContextImpl(getFolderIds(ids), hasNewsletter(ids)),
                mails,
                threadIds,
                metaThreads,
                folders);

    }

    /**
     * True as soon as one MailItem among the ids is a newsletter, and the loop stops there; with
     * no MailItem at all it stays false.
     */
    private boolean hasNewsletter(List<String> ids) {
        boolean hasNewsletter = false;
        for (MailItem item : getFragment().getItemsProvider().getItemsOfType(MailItem.class, ids)) {
            hasNewsletter = item.isNewsletter();
            if (hasNewsletter) {
                break;
            }
        }
        return hasNewsletter;
    }

    private List<String> getThreadIds(List<String> ids) {
        final List<String> threadIds = new ArrayList<>();
        for (MailThreadRepresentation item : getFragment().getItemsProvider().getItemsOfType(MailThreadRepresentation.class, ids)) {
            // One entry per thread representation, in provider order; two items in the same thread
            // give the same id twice.
            threadIds.add(item.getMailThread().getId());
        }
        return threadIds;
    }

    /**
     * Collects each MailItem's folder id in provider order, keeping duplicates, then unboxes them
     * into a long array. For example, items in folders 5, 5 and 7 give [5, 5, 7].
     */
    private long[] getFolderIds(List<String> list) {
        final List<Long> hashSet = new ArrayList<>();
        for (MailItem item : getFragment().getItemsProvider().getItemsOfType(MailItem.class, list)) {
            hashSet.add(item.getFolderId());
        }

        long[] longValues = new long[hashSet.size()];
        for (int i = 0; i < hashSet.size(); i++) {
            longValues[i] = hashSet.get(i);
        }
        return longValues;
    }

    @Override
    protected UndoStringProvider createUndoStringProvider(int action) {
        return new MailsUndoStringProvider(action);
    }

    @Override
    protected void markNoSpam() {
        markNotSpamSelectedItems();
        super.markNoSpam();
    }

    @Override
    protected void markSpam() {
        reportSpamSelected();
        super.markSpam();
    }

    @Override
    protected void move() {
        moveSelectedItems();
        super.move();
    }

    @Override
    protected void moveToBin() {
        moveSelectedToBin();
        super.moveToBin();
    }

    /**
     * Same shape as the other loggers: a common event with count, source and folder, plus the
     * to-myself event when inside that meta thread.
     */
    private void markNotSpamSelectedItems() {
        final int selected = getSelectedCount();
        final String folder = getFolderForAnalytics();
        MailAppDependencies.analytics(getContext()).onCommonListMarkNoSpamSelectedItems(
                selected, getAnalyticsSource(),
                folder
        );
        if (isToMyselfMetaThread()) {
            MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadMarkNoSpamSelectedItems(
                    selected,
                    folder
            );
        }
    }

    private void reportSpamSelected() {
        final int selected = getSelectedCount();
        final String folder = getFolderForAnalytics();
        MailAppDependencies.analytics(getContext()).onCommonListMarkSpamSelectedItems(
                selected, getAnalyticsSource(),
                folder
        );
        if (isToMyselfMetaThread()) {
            MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadMarkSpamSelectedItems(
                    selected,
                    folder
            );
        }
    }

    private void moveSelectedItems() {
        final int selected = getSelectedCount();
        final String folder = getFolderForAnalytics();
        MailAppDependencies.analytics(getContext()).onCommonListMoveSelectedItems(
                selected,
                getAnalyticsSource(),
                folder
        );
        if (isToMyselfMetaThread()) {
            MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadMoveSelectedItems(
                    selected,
                    folder
            );
        }
    }

    /**
     * Moving to the bin has its own event names, separate from the delete events.
     */
    private void moveSelectedToBin() {
        final int selected = getSelectedCount();
        final String folder = getFolderForAnalytics();
        MailAppDependencies.analytics(getContext()).onCommonListMoveToBinSelectedItems(
                selected,
                getAnalyticsSource(),
                folder
        );
        if (isToMyselfMetaThread()) {
            MailAppDependencies.analytics(getContext()).onToMyselfMetaThreadMoveToBinSelectedItems(
                    selected,
                    folder
            );
        }
    }
}
