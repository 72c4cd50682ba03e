/*
 * Shows a mail's attachments in a swipeable pager and offers save-all and share-all toolbar
 * actions. When its view is created, it reads the mail id, account, sender and start position from
 * the hosting activity's intent extras. It builds an AttachPagerAdapter from the activity's attach
 * source and then requests the mail body through the access processor. When the content arrives,
 * applyMailContent rebuilds the holders from the message's attachment lists, sets the title and
 * refreshes the menu. Save-all and share-all are removed when there are fewer than two holders,
 * and are enabled only once every page's attach is loaded.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.ui.fragments.mailbox.DownloadDirectory;
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment;
import ru.pelraro.ui.fragments.mailbox.SaveAllAttachesEvent;
import ru.pelraro.ui.fragments.mailbox.ShareAllAttachesEvent;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "AttachmentPagerFragment")
public class AttachmentPagerFragment extends MailboxBaseFragment {

    /**
     * Assigned in setupPager; while it is still null, the current position falls back to the start
     * position from the intent.
     */
    private AttachmentPager pager;
    /**
     * Created in setupPager and read by the menu, save and share paths and onDestroy, so those
     * must not run before onCreateView.
     */
    private AttachPagerAdapter<?> adapter;

    /**
     * Returns the holders' attaches in adapter order, which is the list handed to the save-all and
     * share-all events.
     */
    private Collection<AttachInformation> getAttachInfos() {
        List<AttachInformation> attaches = new ArrayList<>();
        for (AbstractAttachHolder holder : adapter.getHolders()) {
            attaches.add(holder.getAttach());
        }
        return attaches;
    }

    private int getCurrentPosition() {
        return (pager == null) ? getStartPosition() : pager.getCurrentItem();
    }

    private Bundle getIntentExtras() {
        return getActivity().getIntent().getExtras();
    }

    /**
     * Read only for the diagnostic message in applyMailContent; Bundle.getInt yields 0 when the
     * extra is absent.
     */
    private int getFirstVisiblePosition() {
        return getIntentExtras().getInt("first_visible_position");
    }

    private String getFrom() {
        return getIntentExtras().getString("from");
    }

    private int getLastVisiblePosition() {
        return getIntentExtras().getInt("last_visible_position");
    }

    private String getMailAccount() {
        return getIntentExtras().getString("mail_account");
    }

    private String getMailId() {
        return getIntentExtras().getString("mail_id");
    }

    /**
     * The loaded content comes back through LoadMailContentEvent's callback, which calls
     * applyMailContent.
     */
    private void loadMailContent() {
        getAccessProcessor().process(new LoadMailContentEvent(this, getMailId()));
    }

    private int getStartPosition() {
        return readStartPosition(getIntentExtras());
    }

    /**
     * Falls back to page 0 when the extra is missing.
     */
    private int readStartPosition(Bundle bundle) {
        return bundle.getInt("start_position", 0);
    }

    private void setupPager(View view, Bundle savedInstanceState) {
        pager = (AttachmentPager) view.findViewById(R.id.attachments_viewpager);

        int margin = getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin);
        pager.setPageMargin(margin);

        String mailAccount = getMailAccount();
        String from = getFrom();
        String mailId = getMailId();
        AttachmentGalleryActivity activity = (AttachmentGalleryActivity) getActivity();

        adapter = new AttachPagerAdapter<>(getContext(),
                getFragmentManager(), activity.getAttachSource(), mailAccount, mailId,
                from, this, hasEmptyAttach());
        pager.setAdapter(adapter);
        // Jumps to the start position only on a fresh creation; on recreation the pager keeps the
        // position it restored.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getStartPosition());
        }
    }

    /**
     * Sums each holder's attach count and compares the total with the adapter's page count. For
     * example, three pages whose holders report 1, 1 and 0 give 2, which is not 3, so both bulk
     * actions stay disabled.
     */
    private boolean hasAllAttachesLoaded() {
        int attachCount = 0;
        for (AbstractAttachHolder holder : adapter.getHolders()) {
            attachCount += holder.getAttachCount();
        }
        return attachCount == adapter.getCount();
    }

    /**
     * Zero or one holder both count as a single attach.
     */
    private boolean hasSingleAttach() {
        return adapter.getHolders().size() < 2;
    }

    private boolean hasEmptyAttach() {
        return getIntentExtras().getBoolean("has_empty_attach");
    }

    private void saveAllAttaches() {
        Context context = getContext();
        // A detached fragment has no context, so the download directory cannot be resolved and
        // nothing is saved.
        if (context == null) {
            return;
        }
        Uri downloadDirectory = DownloadDirectory.resolve(context);
        getAccessProcessor().process(new SaveAllAttachesEvent<>(this, getAttachInfos(),
                getMailId(), getFrom(), downloadDirectory));
    }

    private void shareAllAttaches() {
        getAccessProcessor().process(new ShareAllAttachesEvent<>(this, getAttachInfos(),
                getMailId(), getFrom()));
    }

    /**
     * The combined list's order must match page order: first the attachments with ATTACHMENT
     * disposition, then attach links, then cloud attachments, then cloud-stock ones.
     */
    private void applyMailContent(MailMessageContent mailContent) {
        Collection<Attach> attachList = mailContent.getAttachList(Attach.Disposition.ATTACHMENT);
        List<AttachInformation> attaches = new ArrayList<>(attachList);
        attaches.addAll(mailContent.getAttachLinksList());
        attaches.addAll(mailContent.getAttachmentsCloud());
        attaches.addAll(mailContent.getAttachmentsCloudStock());
        ArrayList<AbstractAttachHolder> attachHolders = new ArrayList<>(adapter.getHolders());
        for (int i = 0; i < adapter.getHolders().size(); i++) {
            final AbstractAttachHolder holder = attachHolders.get(i);
            // The holder at the start position is kept unchanged and is never checked against the
            // list size. For example, with start position 1 and attaches [a, b, c], pages 0 and 2
            // get a and c, and page 1 keeps its holder.
            if (i != getStartPosition()) {
                // Fewer combined attaches than holders is treated as fatal. The message reports
                // the unfiltered getAttachList size, which can differ from the filtered list used
                // above.
                if (i >= attaches.size()) {
                    throw new IndexOutOfBoundsException("i = " + i +
                            ", AttachList size = " + mailContent.getAttachList().size() +
                            ", AttachLinksList size = " + mailContent.getAttachLinksList().size() +
                            ", AttachmentsCloud size = " + mailContent.getAttachmentsCloud().size() +
                            ", AttachmentsCloudStock size = " + mailContent.getAttachmentsCloudStock().size() +
                            ", getFirstVisiblePosition = " + getFirstVisiblePosition() +
                            ", getLastVisiblePosition = " + getLastVisiblePosition() +
                            ", attachHolders size = " + attachHolders.size() +
                            ", attaches size = " + attaches.size() +
                            ", mailId = " + getMailId());
                }
                // Each replacement keeps the old holder's preview info and current flag, so only
                // the attach data changes.
                attachHolders.set(i, new AttachPagerAdapter.AttachHolder(attaches.get(i),
                        holder.getPreviewInfo(), holder.isCurrent()));
            }
        }
        adapter.setHolders(attachHolders);
        // The title comes from the holder at the pager's current page, which may differ from the
        // start page after swiping.
        getActivity().setTitle(attachHolders.get(getCurrentPosition()).getAttachName());
        // Makes onPrepareOptionsMenu run again, so the bulk actions reflect the new holders.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attach_pager_fragment, container, false);
        // The adapter must exist before loading starts, because applyMailContent reads and
        // replaces its holders.
        setupPager(view, savedInstanceState);
        loadMailContent();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the fragment each holder keeps for its page.
        for (AbstractAttachHolder holder : adapter.getHolders()) {
            holder.clearFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toolbar_action_save_all_attachments:
                saveAllAttaches();
                return true;
            case R.id.toolbar_action_share_all_attachments:
                shareAllAttaches();
                return true;
            default:
                // Other items are passed to the superclass, but this method still returns false
                // whatever the superclass returns.
                super.onOptionsItemSelected(item);
                return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (hasSingleAttach()) {
            menu.removeItem(R.id.toolbar_action_save_all_attachments);
            menu.removeItem(R.id.toolbar_action_share_all_attachments);
        } else if (menu.findItem(R.id.toolbar_action_save_all_attachments) != null
                && menu.findItem(R.id.toolbar_action_share_all_attachments) != null) {
            MenuItem saveAllItem = menu.findItem(R.id.toolbar_action_save_all_attachments);
            MenuItem shareAllItem = menu.findItem(R.id.toolbar_action_share_all_attachments);
            final boolean hasAllAttachesLoaded = hasAllAttachesLoaded();
            saveAllItem.setEnabled(hasAllAttachesLoaded);
            shareAllItem.setEnabled(hasAllAttachesLoaded);
        }
    }

    /**
     * Loads the mail body by id and routes the outcome back to the fragment. Content goes to
     * applyMailContent. An error finishes the activity with RESULT_CANCELED and a "mail_deleted"
     * extra.
     */
    private static class LoadMailContentEvent extends FragmentAccessEvent<AttachmentPagerFragment,
            MailContentManager.MessageCallback> {

        private static final long serialVersionUID = 2331803449461886476L;
        private final String mMailId;

        protected LoadMailContentEvent(AttachmentPagerFragment fragment, String mailId) {
            super(fragment);
            mMailId = mailId;
        }

        @Override
        public void access(ContentDataManager contentDataManager) throws AccessibilityException {
            // Requests the message with the STANDARD initiator and the EMPTY content type, passing
            // this event as the callback source.
            getDataManagerOrThrow().loadMessageBody(contentDataManager, mMailId, this,
                    RequestInitiator.STANDARD, SelectMailContent.ContentType.EMPTY);
        }

        @Override
        protected MailContentManager.MessageCallback getCallHandler(final AttachmentPagerFragment fragment) {
            return new MailContentManager.MessageCallback() {
                @Override
                public void onContentLoaded(MailMessageContent mailContent) {
                    fragment.applyMailContent(mailContent);
                }

                @Override
                public void onError() {
                    // Any load error is reported to the caller as a deleted mail.
                    Intent intent = new Intent().putExtra("mail_deleted", true);
                    fragment.getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    fragment.getActivity().finish();
                }
            };
        }
    }

}
