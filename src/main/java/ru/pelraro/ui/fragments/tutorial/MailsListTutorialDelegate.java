/*
 * Runs the tutorials drawn over a MailsFragment's mail list. The edit-mode tutorial appears either
 * as a pulsing circle on the first row's avatar (list variant) or through the host's avatar
 * callbacks (slide variant). The quick-actions tutorial view is attached to the row one below the
 * first visible row. An EditModeTutorialPresenter, built in onCreate, picks the state; this
 * delegate answers through its listener callbacks. attach must run before onCreate because the
 * presenter is built from quickActionsCallbacks. onViewCreated registers an adapter observer that
 * moves tutorials when the data changes, and a scroll listener drops the quick-actions tutorial
 * once the list scrolls past row one.
 */
package ru.pelraro.ui.fragments.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.lang.ref.WeakReference;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.ui.NavDrawerResolver;
import ru.pelraro.ui.TutorialListenerBase;
import ru.pelraro.ui.TutorialHost;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.mailbox.MailsFragment;
import ru.pelraro.ui.fragments.mailbox.MailsListPresenter;
import ru.pelraro.ui.fragments.mailbox.TutorialAndDialogFactory;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.tutorial.pulsarView.PulsarCircleView;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionView;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsTutorialView;
import ru.pelraro.ui.fragments.view.quickactions.adapter.QuickActionViewHolder;
import ru.pelraro.utils.Locator;

public class MailsListTutorialDelegate implements EditModeTutorialPresenter.EditModeTutorialListener, TutorialDelegateHost, TutorialCallbacks.EditModeTutorialProvider {

    /**
     * TutorialScrollListener calls onScrolledPastThreshold while the first visible position is
     * above 1, for example 2, so scrolling two rows down removes the quick-actions tutorial.
     */
    private final ScrollCallbacks scrollCallbacks = new ScrollCallbacks() {
        @Override
        public void onScrolledPastThreshold() {
            hideQuickActionsTutorial();
        }

        @Override
        public int getThreshold() {
            return 1;
        }
    };
    /**
     * Cleared by pauseTutorial and set by resumeTutorial; while false, updateTutorialState never
     * enters the list state.
     */
    private boolean swipeEnabled = true;
    private QuickActionsTutorialView quickActionsTutorialView;
    /**
     * Becomes true whenever a saved bundle is restored, because saveState always writes true; it
     * suppresses the shown analytics when the quick-actions tutorial is put up again.
     */
    private boolean wasChangedScreenOrientation = false;
    /**
     * Offset from the first visible position of the row that hosts the quick-actions tutorial: 1,
     * the second visible row.
     */
    private static final int threshold = 1;
    /**
     * Set when a row carrying a tutorial is created and cleared by hideSwipeQuickActionTutorial;
     * trackQuickAction reports only while it is set.
     */
    private boolean swipeQuickActionShown = false;
    /**
     * After it becomes true, trackEditModeTutorialShown sends no more events, hidePulsar no longer
     * returns early, and onSlideTutorialDismissed is allowed to act.
     */
    private boolean editModeTutorialShown = false;
    private final TutorialManager tutorialManager;
    /**
     * Set to false when a pulsar is placed or the slide tutorial is shown, and to true by
     * hidePulsar or a slide dismissal; while true, showListTutorialIfNeeded calls showListTutorial
     * directly.
     */
    private boolean tutorialActive;
    private TutorialScrollListener scrollListener;
    private TutorialListenerBase avatarCallbacks;
    private TutorialCallbacks.EditModeTutorialProvider quickActionsCallbacks;
    private EditModeTutorialPresenter editModeTutorial;
    /**
     * Holds at most one pulsar: showListTutorial removes the previous one before adding a new one,
     * and its parent is the QuickActionView it pulses on.
     */
    private PulsarCircleView pulsarView;
    private final MailsFragment fragment;
    private MailsListPresenter listPresenter;
    private TutorialDataObserver dataObserver;
    private MailBoxFolder folderContext;

    /**
     * The fragment must already have a context here, because TutorialManager is resolved from it.
     */
    public MailsListTutorialDelegate(MailsFragment fragment) {
        this.fragment = fragment;
        tutorialManager = TutorialManager.from(fragment.getContext());
    }

    /**
     * Must run before onCreate, because createEditModeTutorial passes quickActionsCallbacks as it
     * is at that moment, and null if attach has not run.
     */
    public void attach(TutorialHost tutorialsHost) {
        quickActionsCallbacks = tutorialsHost.getEditModeTutorialProvider();
        avatarCallbacks = tutorialsHost.getEditModeTutorialListener();
    }

    public void onCreate(Bundle savedInstanceState) {
        editModeTutorial = createEditModeTutorial();

        if (savedInstanceState != null) {
            wasChangedScreenOrientation = savedInstanceState.getBoolean("was_changed_screen_orientation");
            editModeTutorialShown = savedInstanceState.getBoolean("was_tutorial_edit_mode_shown");
        }
    }

    /**
     * Requires onCreate to have run, since editModeTutorial is created there.
     */
    public void onDestroy() {
        dataObserver = null;
        editModeTutorial.onDestroy();
    }

    public void detach() {
        quickActionsCallbacks = null;
        avatarCallbacks = null;
    }

    public void trackEditModeClose() {
        MailAppDependencies.analytics(getContext()).sendEditModeAnalyticEvent("Close");
    }

    /**
     * Example: swipe enabled, tutorial allowed and 3 items leads to the list state; 2 items with
     * canChangeTutorialState leads to the slide state. When paused with 3 items and the tutorial
     * allowed, the slide condition is false as well, so neither state is entered.
     */
    public void updateTutorialState() {
        boolean hasEnoughMailsOnScreen = getItemCount2() > 2;
        boolean canShowTutorial = tutorialManager.canShowTutorial();

        // The list state applies while the list is live (resumed); otherwise the slide state
        // applies when there are too few mails or the list tutorial is not allowed.
        boolean isListTutorialState = swipeEnabled && canShowTutorial && hasEnoughMailsOnScreen;
        if (isListTutorialState) {
            editModeTutorial.onListTutorialState();
            if (isPulsarShown()) {
                showListTutorialIfNeeded();
                // The pulsar animates only while the list sits at the very top, with a scroll
                // offset of 0.
                setPulsarAnimating(getRecyclerView().computeVerticalScrollOffset() == 0);
            }
        } else {
            boolean canChangeTutorialState = tutorialManager.canChangeTutorialState();
            boolean isSlideTutorialState = canChangeTutorialState && (!hasEnoughMailsOnScreen || !canShowTutorial);
            if (isSlideTutorialState) {
                editModeTutorial.onSlideTutorialState();
            }
        }
    }

    /** The folder the list shows, set once its loader is ready. */
    public void setFolderContext(MailBoxFolder folder) {
        folderContext = folder;
    }

    public void resumeTutorial() {
        swipeEnabled = true;
    }

    /**
     * Events are dropped until a row carrying the swipe tutorial has been created.
     */
    public void trackQuickAction(String eventName) {
        if (swipeQuickActionShown) {
            MailAppDependencies.analytics(getContext()).sendQuickActionAnalyticEvent(eventName);
        }
    }

    public void hideSwipeQuickActionTutorial() {
        if (swipeQuickActionShown) {
            swipeQuickActionShown = false;
            MailAppDependencies.analytics(getContext()).onHideSwipeQuickActionViewWithTutorial();
        }
    }

    /**
     * Marks the swipe tutorial as seen once a created row is a QuickActionView that carries a
     * tutorial, and reports that it was shown.
     */
    public void onViewCreated(QuickActionViewHolder holder) {
        View view = holder.itemView;
        if (view instanceof QuickActionView && ((QuickActionView) view).hasTutorial()) {
            swipeQuickActionShown = true;
            MailAppDependencies.analytics(getContext()).onShowSwipeQuickActionViewWithTutorial();
        }
    }

    public void pauseTutorial() {
        swipeEnabled = false;
    }

    /**
     * The orientation flag is written as true unconditionally, so any delegate rebuilt from this
     * bundle treats the next quick-actions tutorial as a re-show.
     */
    public void saveState(Bundle outState) {
        editModeTutorial.onSaveState(outState);
        outState.putBoolean("was_changed_screen_orientation", true);
        outState.putBoolean("was_tutorial_edit_mode_shown", editModeTutorialShown);
    }

    /**
     * The adapter must already be set on the RecyclerView; the observer passes this delegate in
     * all three roles.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dataObserver = new TutorialDataObserver(this, this, this);
        getRecyclerView().getAdapter().registerAdapterDataObserver(dataObserver);
    }

    /**
     * The list view must be a MailList, or the cast throws ClassCastException.
     */
    public void attachListPresenter(MailsListPresenter presenter) {
        listPresenter = presenter;
        RecyclerView recyclerView = getRecyclerView();
        ((MailList) recyclerView).addTouchListener(listPresenter.createTouchListener(recyclerView));
    }

    /**
     * Needs the first row to be fully visible, to be a QuickActionView and to carry the tutorial
     * tag. The pulsar is built only after a list presenter is attached, and its data comes from
     * the checkbox or icon position relative to the list.
     */
    public void showListTutorial() {
        QuickActionView choosenAvatarView = getFirstCompletelyVisibleQuickAction(0);
        if (choosenAvatarView == null) {
            return;
        }
        if (choosenAvatarView.getTag(R.id.tutorial_tag_key) == null) {
            return;
        }
        // A pulsar moved to the new first row is no new start: the drawer is left as it is.
        if (pulsarView == null) {
            onTutorialStarted();
        }
        AvatarParams avatarItem = createAvatarParams(choosenAvatarView);
        if (listPresenter != null) {
            // An earlier pulsar is stopped and detached first, so two circles never stack when the
            // tutorial moves.
            if (pulsarView != null) {
                pulsarView.setAnimating(false);
                ((ViewGroup) pulsarView.getParent()).removeView(pulsarView);
            }
            pulsarView = new PulsarCircleView(fragment.getContext());
            choosenAvatarView.setTutorialListener(this);
            choosenAvatarView.addView(pulsarView);
            pulsarView.setData(tutorialManager.createPulsarData(avatarItem));
            choosenAvatarView.invalidate();
            // The presenter reports tutorial events back to this delegate through
            // TutorialDelegateHost.
            listPresenter.setTutorialCallback(this);
            tutorialActive = false;
        }
    }

    /**
     * Without host callbacks nothing happens. tutorialActive is reset even when no avatar position
     * can be found, but the drawer is closed and the slide shown only when one exists.
     */
    public void showSlideTutorial() {
        if (avatarCallbacks == null) {
            return;
        }
        AvatarParams avatars = getAvatarParams();
        tutorialActive = false;
        if (avatars != null) {
            onTutorialStarted();
            avatarCallbacks.showSlideTutorial(avatars);
        }
    }

    public void setPulsarAnimating(boolean animating) {
        if (pulsarView != null) {
            pulsarView.setAnimating(animating);
        }
    }

    /**
     * Recomputes the avatar position, for example after the list moves, and hands it to the host's
     * slide tutorial if one can be found.
     */
    public void updateSlideTutorial() {
        if (avatarCallbacks == null) {
            return;
        }
        AvatarParams avatars = getAvatarParams();
        if (avatars != null) {
            avatarCallbacks.updateSlideTutorial(avatars);
        }
    }

    /**
     * Shows the chosen variant; analytics are then recorded only for the first variant shown.
     */
    @Override
    public void onEditModeTutorialShown(Configuration.EditModeTutorialType type) {
        switch (type) {
            case LIST:
                showListTutorial();
                break;
            case SLIDE:
                showSlideTutorial();
                break;
            default:break;
        }
        trackEditModeTutorialShown(type);
    }

    /**
     * LIST re-places or resumes the pulsar, and SLIDE refreshes the slide tutorial's avatar
     * position.
     */
    @Override
    public void onEditModeTutorialHidden(Configuration.EditModeTutorialType type) {
        switch (type) {
            case LIST:
                showListTutorialIfNeeded();
                break;
            case SLIDE:
                updateSlideTutorial();
                break;
            default:break;
        }
    }

    /**
     * Returns early when tutorialActive is already true and the edit-mode tutorial was never
     * shown. Otherwise it sets tutorialActive, tells the presenter, and fades the pulsar out over
     * 100 ms before detaching it.
     */
    @Override
    public void hidePulsar() {
        if (tutorialActive && !editModeTutorialShown) {
            return;
        }
        tutorialActive = true;
        MailsListPresenter presenter = listPresenter;
        if (presenter != null) {
            presenter.onTutorialHidden();
        }

        QuickActionView quickAction = getPulsarQuickActionView();
        if (quickAction != null && pulsarView != null) {
            quickAction.setTutorialListener(null);
            final PulsarCircleView fading = pulsarView;
            fading.animate()
                    .setDuration(100)
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            quickAction.removeView(fading);
                            // showListTutorial may have installed a new pulsar during the fade;
                            // only the faded one is forgotten.
                            if (pulsarView == fading) {
                                pulsarView = null;
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isTutorialActive() {
        return tutorialActive;
    }

    /**
     * If tutorialActive is true, it calls showListTutorial directly, which still needs a tagged
     * first row. Otherwise a tagged first row without a pulsar gets a new one, and a row that
     * already has a pulsar has its animation resumed.
     */
    @Override
    public void showListTutorialIfNeeded() {
        if (tutorialActive) {
            showListTutorial();
            return;
        }
        QuickActionView choosenAvatarView = getFirstCompletelyVisibleQuickAction(0);
        if (choosenAvatarView != null && choosenAvatarView.getTag(R.id.tutorial_tag_key) != null) {
            if (!choosenAvatarView.hasPulsar()) {
                showListTutorial();
            } else {
                setPulsarAnimating(true);
            }
        }
    }

    /**
     * When the data changes and the row at offset 1 no longer carries the tutorial, the tutorial
     * moves to its current host row offset again, keeping its design.
     */
    @Override
    public void onListChanged() {
        QuickActionView viewToCheck = getQuickActionAt(threshold);
        if (viewToCheck != null && !viewToCheck.hasTutorial()) {
            QuickActionView quickActionView = getQuickActionsTutorialHost();
            if (quickActionView != null) {
                // The design is read before removeQuickActionsTutorial nulls the view.
                Configuration.QuickActionsTutorial.DesignName type = quickActionsTutorialView.getDesignType();
                removeQuickActionsTutorial(quickActionView);
                showQuickActionsTutorial(type);
            }
        }
    }

    /**
     * Attaches the tutorial to the row one below the first visible row. If that row already has
     * one, the tutorial is only marked as no longer needed. Otherwise any attached tutorial is
     * removed, the scroll listener is installed and the drawer is closed before the view is added.
     */
    @Override
    public void showQuickActionsTutorial(Configuration.QuickActionsTutorial.DesignName design) {
        QuickActionView quickAction = getQuickActionAt(threshold);
        if (quickAction == null) {
            return;
        }

        if (quickAction.hasTutorial()) {
            tutorialManager.setQuickActionsTutorialNeeded(false);
            return;
        }

        hideQuickActionsTutorial();

        scrollListener = new TutorialScrollListener(scrollCallbacks);
        getRecyclerView().addOnScrollListener(scrollListener);
        onTutorialStarted();

        // A view with no parent is not removed by hideQuickActionsTutorial, so it is reused here
        // with its earlier design and listener; only when no view exists is a new one inflated.
        if (!isQuickActionsTutorialShown()) {
            quickActionsTutorialView = createQuickActionsTutorialView();
            quickActionsTutorialView.setDesignType(design);
            quickActionsTutorialView.setListener(this);
        }
        quickAction.setTutorialListener(this);
        quickAction.prepareForTutorial();
        quickAction.addView(quickActionsTutorialView);
        tutorialManager.setQuickActionsTutorialNeeded(false);
        if (!wasChangedScreenOrientation) {
            MailAppDependencies.analytics(getContext()).onQuickActionsTutorialShown();
        }
    }

    /**
     * The scroll listener is removed even when no host row is found. The view fades out over 100
     * ms, then is detached and the field is cleared.
     */
    @Override
    public void dismissQuickActionsTutorial() {
        getRecyclerView().removeOnScrollListener(scrollListener);
        QuickActionView quickAction = getQuickActionsTutorialHost();
        if (quickAction != null) {
            quickAction.setTutorialListener(null);
            quickActionsTutorialView.stopAnimation();
            final QuickActionView finalQuickAction = quickAction;
            quickActionsTutorialView.animate()
                    .setDuration(100)
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            finalQuickAction.removeView(quickActionsTutorialView);
                            quickActionsTutorialView = null;
                        }
                    });
        }
    }

    /**
     * Acts only once the edit-mode tutorial has been shown and host callbacks are attached.
     */
    @Override
    public void onSlideTutorialDismissed() {
        if (avatarCallbacks != null && editModeTutorialShown) {
            tutorialActive = true;
            avatarCallbacks.hideSlideTutorial();
        }
    }

    /**
     * The tutorial is marked as no longer needed, and the close is tracked, only after the fade
     * ends, and only if a pulsar was on screen.
     */
    @Override
    public void onTutorialClosed(final boolean trackClose) {
        if (listPresenter != null) {
            listPresenter.onTutorialHidden();
        }
        QuickActionView quickAction = getPulsarQuickActionView();
        if (quickAction != null && pulsarView != null) {
            quickAction.setTutorialListener(null);
            final QuickActionView finalQuickAction = quickAction;
            // The closed pulsar is let go at once, so a redraw while it fades puts up no new one.
            final PulsarCircleView fading = pulsarView;
            pulsarView = null;
            fading.animate()
                    .setDuration(100)
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            finalQuickAction.removeView(fading);
                            tutorialManager.setEditModeTutorialNeeded(false);
                            if (trackClose) {
                                trackEditModeClose();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isPulsarShown() {
        return pulsarView != null;
    }

    @Override
    public boolean isQuickActionsTutorialShown() {
        return quickActionsTutorialView != null;
    }

    /**
     * Returns the view at adapter position 0 only when it is also the first completely visible
     * item, meaning the list is at the top with row 0 fully shown. If row 0 is partly scrolled
     * off, the first completely visible item is 1 and the result is null. The argument is the
     * number of attached children that must be exceeded.
     */
    public QuickActionView getFirstCompletelyVisibleQuickAction(int forbiddenQuickActionsCount) {
        LinearLayoutManager layoutManager = fragment.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > forbiddenQuickActionsCount) {
            int visibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            int firstVisibleIndex = 0;
            View visibleView = layoutManager.findViewByPosition(firstVisibleIndex);
            if (visibleIndex == firstVisibleIndex && visibleView instanceof QuickActionView) {
                return (QuickActionView) visibleView;
            }
        }
        return null;
    }

    /**
     * Returns null when there is no fully visible tagged first row, or when that row has neither a
     * checkbox nor an icon.
     */
    public AvatarParams getAvatarParams() {
        AvatarsSize size = BaseSettingsActivity.isLargeAvatars(fragment.getContext()) ? AvatarsSize.LARGE : AvatarsSize.SMALL;
        QuickActionView chosenAvatar = getFirstCompletelyVisibleQuickAction(0);
        if (chosenAvatar == null) {
            return null;
        }
        if (chosenAvatar.getTag(R.id.tutorial_tag_key) == null) {
            return null;
        }

        Point position = getCheckboxPosition(chosenAvatar);
        return position != null ? new AvatarParams(position, size) : null;
    }

    private QuickActionView getPulsarQuickActionView() {
        return isPulsarShown() ? (QuickActionView) pulsarView.getParent() : null;
    }

    @Keep
    private Context getContext() {
        return fragment.getContext();
    }

    /**
     * The hosting activity must implement NavDrawerResolver; closing the drawer keeps it from
     * covering a starting tutorial.
     */
    private void onTutorialStarted() {
        NavDrawerResolver drawerResolver = (NavDrawerResolver) fragment.getActivity();
        if (drawerResolver != null) {
            drawerResolver.closeDrawer();
        }
    }

    private int getItemCount2() {
        return fragment.getMailsAdapter().getItemCount();
    }

    private QuickActionView getQuickActionsTutorialHost() {
        return isQuickActionsTutorialShown() ? (QuickActionView) quickActionsTutorialView.getParent() : null;
    }

    private QuickActionsTutorialView createQuickActionsTutorialView() {
        return QuickActionsTutorialView.inflate(LayoutInflater.from(fragment.getContext()));
    }

    /**
     * This delegate serves as both the listener and the host of the new presenter.
     */
    private EditModeTutorialPresenter createEditModeTutorial() {
        return Locator.from(fragment.getContext()).locate(TutorialAndDialogFactory.class).createTutorial(this, quickActionsCallbacks, this);
    }

    /**
     * Tries the ids in order and returns the first view found; returns null when none resolve or
     * no ids are given.
     */
    private View findFirstViewById(View view, int... ids) {
        View result = null;
        for (int id : ids) {
            result = view.findViewById(id);
            if (result != null) {
                break;
            }
        }

        return result;
    }

    private RecyclerView getRecyclerView() {
        return fragment.getRecyclerView();
    }

    private void removeQuickActionsTutorial(QuickActionView quickActionView) {
        getRecyclerView().removeOnScrollListener(scrollListener);
        quickActionView.setTutorialListener(null);
        quickActionsTutorialView.stopAnimation();
        quickActionView.resetAfterTutorial();
        quickActionView.removeView(quickActionsTutorialView);
        quickActionsTutorialView = null;
        quickActionView.setTutorialMode(false);
    }

    private void hideQuickActionsTutorial() {
        QuickActionView quickActionView = getQuickActionsTutorialHost();
        if (quickActionView != null) {
            removeQuickActionsTutorial(quickActionView);
        }
    }

    private void trackEditModeTutorialShown(Configuration.EditModeTutorialType type) {
        if (editModeTutorialShown) {
            return;
        }
        editModeTutorialShown = true;
        switch (type) {
            case LIST:
                MailAppDependencies.analytics(getContext()).onEditModeTutorialListShown();
                break;
            case SLIDE:
                MailAppDependencies.analytics(getContext()).onEditModeTutorialSlideShown();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the view at the first visible position plus the offset. For example, with the first
     * visible position at 4 and an offset of 1, this is the view at position 5. Returns null when
     * there are not enough children or that position is not laid out.
     */
    private QuickActionView getQuickActionAt(int forbiddenQuickActionsCount) {
        LinearLayoutManager layoutManager = fragment.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > forbiddenQuickActionsCount) {
            int checkIndex = layoutManager.findFirstVisibleItemPosition();
            View quickAction = layoutManager.findViewByPosition(checkIndex + forbiddenQuickActionsCount);
            if (quickAction instanceof QuickActionView) {
                return (QuickActionView) quickAction;
            }
        }
        return null;
    }

    /**
     * Subtracting the window positions gives a point relative to the list. For example, a list at
     * (0,200) and an avatar at (16,260) give (16,60).
     */
    private Point getCheckboxPosition(QuickActionView choosenAvatarView) {
        View avatarView = findFirstViewById(choosenAvatarView, R.id.checkbox, R.id.icon);
        if (avatarView != null) {
            int[] listPosition = new int[2];
            int[] avatarPosition = new int[2];
            getRecyclerView().getLocationInWindow(listPosition);
            avatarView.getLocationInWindow(avatarPosition);
            return new Point(avatarPosition[0] - listPosition[0], avatarPosition[1] - listPosition[1]);
        }
        return null;
    }

    /**
     * Unlike getAvatarParams, the row's tag is not checked here, and the position may be null when
     * the row has neither a checkbox nor an icon.
     */
    private AvatarParams createAvatarParams(QuickActionView checked) {
        AvatarsSize size = BaseSettingsActivity.isLargeAvatars(fragment.getContext()) ? AvatarsSize.LARGE : AvatarsSize.SMALL;
        Point position = getCheckboxPosition(checked);
        return new AvatarParams(position, size);
    }

    /**
     * Fires on every scroll event past the threshold, not just once; this is harmless because
     * hideQuickActionsTutorial does nothing once the tutorial is gone.
     */
    public static class TutorialScrollListener extends RecyclerView.OnScrollListener {
        private final ScrollCallbacks callbacks;

        public TutorialScrollListener(ScrollCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The list must use a LinearLayoutManager, or the cast throws.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.findFirstVisibleItemPosition() <= callbacks.getThreshold()) {
                return;
            }
            callbacks.onScrolledPastThreshold();
        }
    }

    /**
     * Weak references keep the adapter's registration from holding the delegate in memory; once
     * the delegate is collected, onChanged does nothing.
     */
    private static class TutorialDataObserver extends RecyclerView.AdapterDataObserver {

        private final WeakReference<TutorialDelegateHost> listRef;
        private final WeakReference<TutorialCallbacks.EditModeTutorialProvider> controllerRef;
        private final WeakReference<EditModeTutorialPresenter.EditModeTutorialListener> callbackRef;

        private TutorialDataObserver(TutorialDelegateHost list,
                                     TutorialCallbacks.EditModeTutorialProvider controller,
                                     EditModeTutorialPresenter.EditModeTutorialListener callback) {
            listRef = new WeakReference<>(list);
            controllerRef = new WeakReference<>(controller);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onChanged() {
            TutorialDelegateHost host = listRef.get();
            TutorialCallbacks.EditModeTutorialProvider controller = controllerRef.get();
            EditModeTutorialPresenter.EditModeTutorialListener callback = callbackRef.get();
            if (host != null && callback != null && host.isQuickActionsTutorialShown()) {
                callback.onListChanged();
            }
            if (controller != null && callback != null && controller.isPulsarShown()) {
                callback.showListTutorialIfNeeded();
            }
        }
    }

    interface ScrollCallbacks {
        void onScrolledPastThreshold();
        int getThreshold();
    }
}
