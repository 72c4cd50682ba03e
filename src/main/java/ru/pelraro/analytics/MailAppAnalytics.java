/*
 * Records analytics events in memory and in the log. Each event method passes its own name and
 * arguments to record, which renders them as one string, appends it to a synchronized list and
 * logs it at info level. getEvents hands out a copy, so it can be read while other threads keep
 * recording. Arguments are plain Objects rendered with their toString, so an entry shows whatever
 * values the caller passed.
 */
package ru.pelraro.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.util.log.Log;

/**
 * The app's analytics: each event it is given (its name and values) is written through the logger
 * and kept, in order, for this run of the app.
 */
public class MailAppAnalytics {
    private static final Log LOG = Log.getLog(MailAppAnalytics.class);

    /**
     * Any thread may append through record; the synchronized wrapper makes each add atomic.
     * Nothing removes entries, so the list only grows while this object lives.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /** The events recorded so far, each as name and values, e.g. "messageListAction[New]". */
    public List<String> getEvents() {
        // Copying iterates the list, so it holds the list's own lock, the one its add also takes;
        // without it, a concurrent record could change the list in the middle of the copy.
        synchronized (events) {
            // A new list on each call, so the caller may keep or change it without affecting the
            // recorded events.
            return new ArrayList<>(events);
        }
    }

    /**
     * Every event method below goes through here; because it is protected, a subclass can change
     * how events are stored or sent.
     */
    protected void record(String name, Object... values) {
        // Arrays.toString gives brackets and comma-separated values: record("smartReplyAction", 1,
        // null, "x", true) yields "smartReplyAction[1, null, x, true]", and no values give
        // "name[]". A value that is itself an array prints as its object toString, not its
        // elements.
        String event = name + Arrays.toString(values);
        // Entries keep the order in which calls reach this add; across threads that is the order
        // of arrival here.
        events.add(event);
        LOG.i("event " + event);
    }

    public void contactInfoActionClicked(Object p0, Object p1) {
        // Both values appear in the order given; for example ("call", 2) records
        // "contactInfoActionClicked[call, 2]".
        record("contactInfoActionClicked", p0, p1);
    }

    public void contactInfoSaveContact(Object p0) {
        record("contactInfoSaveContact", p0);
    }

    public void contactInfoStartFilter(Object p0) {
        record("contactInfoStartFilter", p0);
    }

    public void contactInfoView(Object p0) {
        record("contactInfoView", p0);
    }

    public void contactInfoWriteLetter(Object p0) {
        record("contactInfoWriteLetter", p0);
    }

    /**
     * Three values in, three in the entry; a null argument shows as "null" rather than being
     * dropped.
     */
    public void messageInThreadAction(Object p0, Object p1, Object p2) {
        record("messageInThreadAction", p0, p1, p2);
    }

    public void messageListAction(Object p0) {
        record("messageListAction", p0);
    }

    public void messageListQuickAction(Object p0, Object p1, Object p2, Object p3) {
        record("messageListQuickAction", p0, p1, p2, p3);
    }

    /**
     * This method and the four-value overload below record the same name, so getEvents tells them
     * apart only by how many values follow it.
     */
    public void metaThreadToolbarAction(Object p0, Object p1, Object p2) {
        record("metaThreadToolbarAction", p0, p1, p2);
    }

    /**
     * Same event name as the three-value form, with p3 as a fourth element, e.g.
     * "metaThreadToolbarAction[a, b, c, d]".
     */
    public void metaThreadToolbarAction(Object p0, Object p1, Object p2, Object p3) {
        record("metaThreadToolbarAction", p0, p1, p2, p3);
    }

    public void metaThreadToolbarActionWithFolder(Object p0, Object p1, Object p2, Object p3, Object p4) {
        record("metaThreadToolbarActionWithFolder", p0, p1, p2, p3, p4);
    }

    public void metaThreadToolbarView(Object p0, Object p1, Object p2) {
        record("metaThreadToolbarView", p0, p1, p2);
    }

    /**
     * Each onCommonList method takes three values and differs only in the recorded name.
     */
    public void onCommonListArchiveSelectedItems(Object p0, Object p1, Object p2) {
        record("onCommonListArchiveSelectedItems", p0, p1, p2);
    }

    public void onCommonListDeleteSelectedItems(Object p0, Object p1, Object p2) {
        record("onCommonListDeleteSelectedItems", p0, p1, p2);
    }

    public void onCommonListMarkMailsAndUnselect(Object p0, Object p1, Object p2) {
        record("onCommonListMarkMailsAndUnselect", p0, p1, p2);
    }

    public void onCommonListMarkNoSpamSelectedItems(Object p0, Object p1, Object p2) {
        record("onCommonListMarkNoSpamSelectedItems", p0, p1, p2);
    }

    public void onCommonListMarkSpamSelectedItems(Object p0, Object p1, Object p2) {
        record("onCommonListMarkSpamSelectedItems", p0, p1, p2);
    }

    public void onCommonListMoveSelectedItems(Object p0, Object p1, Object p2) {
        record("onCommonListMoveSelectedItems", p0, p1, p2);
    }

    public void onCommonListMoveToBinSelectedItems(Object p0, Object p1, Object p2) {
        record("onCommonListMoveToBinSelectedItems", p0, p1, p2);
    }

    public void onContactsSearchIconClicked(Object p0) {
        record("onContactsSearchIconClicked", p0);
    }

    public void onContactsSearchIconShown(Object p0) {
        record("onContactsSearchIconShown", p0);
    }

    /**
     * With no arguments, record gets an empty array, and the entry is
     * "onEditModeTutorialListShown[]".
     */
    public void onEditModeTutorialListShown() {
        record("onEditModeTutorialListShown");
    }

    public void onEditModeTutorialSlideShown() {
        record("onEditModeTutorialSlideShown");
    }

    public void onHideSwipeQuickActionViewWithTutorial() {
        record("onHideSwipeQuickActionViewWithTutorial");
    }

    public void onLoadEmptySmartReply() {
        record("onLoadEmptySmartReply");
    }

    public void smartReplyAction(Object p0, Object p1, Object p2, Object p3) {
        record("smartReplyAction", p0, p1, p2, p3);
    }

    public void onPortalChooseAppsInSettingsShown() {
        record("onPortalChooseAppsInSettingsShown");
    }

    public void onPortalEnableButtonInSettingsClicked(Object p0) {
        record("onPortalEnableButtonInSettingsClicked", p0);
    }

    public void onPortalEnableButtonInSettingsShown() {
        record("onPortalEnableButtonInSettingsShown");
    }

    public void onPortalModePromoDialogShown() {
        record("onPortalModePromoDialogShown");
    }

    public void onQuickActionsTutorialShown() {
        record("onQuickActionsTutorialShown");
    }

    public void onShowSwipeQuickActionViewWithTutorial() {
        record("onShowSwipeQuickActionViewWithTutorial");
    }

    /**
     * The onToMyselfMetaThread methods take one or two values and pass them through unchanged.
     */
    public void onToMyselfMetaThreadArchiveSelectedItems(Object p0, Object p1) {
        record("onToMyselfMetaThreadArchiveSelectedItems", p0, p1);
    }

    public void onToMyselfMetaThreadFlagMails(Object p0) {
        record("onToMyselfMetaThreadFlagMails", p0);
    }

    public void onToMyselfMetaThreadMarkMailsRead(Object p0) {
        record("onToMyselfMetaThreadMarkMailsRead", p0);
    }

    public void onToMyselfMetaThreadMarkMailsUnread(Object p0) {
        record("onToMyselfMetaThreadMarkMailsUnread", p0);
    }

    public void onToMyselfMetaThreadMarkNoSpamSelectedItems(Object p0, Object p1) {
        record("onToMyselfMetaThreadMarkNoSpamSelectedItems", p0, p1);
    }

    public void onToMyselfMetaThreadMarkSpamSelectedItems(Object p0, Object p1) {
        record("onToMyselfMetaThreadMarkSpamSelectedItems", p0, p1);
    }

    public void onToMyselfMetaThreadMoveSelectedItems(Object p0, Object p1) {
        record("onToMyselfMetaThreadMoveSelectedItems", p0, p1);
    }

    public void onToMyselfMetaThreadMoveToBinSelectedItems(Object p0, Object p1) {
        record("onToMyselfMetaThreadMoveToBinSelectedItems", p0, p1);
    }

    public void onToMyselfMetaThreadUnflagMails(Object p0) {
        record("onToMyselfMetaThreadUnflagMails", p0);
    }

    public void searchMailsFromContact(Object p0) {
        record("searchMailsFromContact", p0);
    }

    public void searchMailsFromContactWithAttachment(Object p0) {
        record("searchMailsFromContactWithAttachment", p0);
    }

    /**
     * Seven values, the most of any method here; all seven appear in order in one entry.
     */
    public void sendActivityAnalytic(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("sendActivityAnalytic", p0, p1, p2, p3, p4, p5, p6);
    }

    public void sendEditModeAnalyticEvent(Object p0) {
        record("sendEditModeAnalyticEvent", p0);
    }

    public void sendFragmentAnalytic(Object p0, Object p1, Object p2, Object p3, Object p4) {
        record("sendFragmentAnalytic", p0, p1, p2, p3, p4);
    }

    public void sendOnStopMailPortalActivity() {
        record("sendOnStopMailPortalActivity");
    }

    public void sendQuickActionAnalyticEvent(Object p0) {
        record("sendQuickActionAnalyticEvent", p0);
    }

    /**
     * Six values, recorded in the order given.
     */
    public void sendUserStartSearch(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("sendUserStartSearch", p0, p1, p2, p3, p4, p5);
    }

    public void threadMessagesView(Object p0) {
        record("threadMessagesView", p0);
    }

    public void threadsCheckboxState(Object p0) {
        record("threadsCheckboxState", p0);
    }

    public void reminderAction(Object p0, Object p1, Object p2) {
        record("reminderAction", p0, p1, p2);
    }

    public void onNewMetaThreadsSettingsShown(Object p0) {
        record("onNewMetaThreadsSettingsShown", p0);
    }

    /**
     * The meta-thread setting events each take one value; enabled and disabled are separate event
     * names, not one name with a flag.
     */
    public void onMetaThreadEnabled(Object p0) {
        record("onMetaThreadEnabled", p0);
    }

    public void onMetaThreadDisabled(Object p0) {
        record("onMetaThreadDisabled", p0);
    }

    public void onMetaThreadShowInFoldersListOnlyEnabled(Object p0) {
        record("onMetaThreadShowInFoldersListOnlyEnabled", p0);
    }

    /**
     * Like its enabled counterpart above, it records one value under its own name.
     */
    public void onMetaThreadShowInFoldersListOnlyDisabled(Object p0) {
        record("onMetaThreadShowInFoldersListOnlyDisabled", p0);
    }
}
