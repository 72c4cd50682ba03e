/*
 * Inflates a layout chosen by the subclass, holding reply, reply-all and forward buttons and a
 * quick reply editor. Button taps go to the hosting activity, which is cast to Callback at tap
 * time. visible and enabled are stored so setMenuState can be called before the view exists;
 * applyState applies them when the view is created, or at once if it already exists.
 * fastReplyActive decides whether the editor is shown: it is set when quick reply is shown and
 * cleared on close or on Back.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.my.mail.R;

import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy;

/**
 * The reply menu of a letter: reply, reply to all, forward (told to the screen, a Callback), and
 * the quick reply's editor. Shown as a line at the bottom or as a floating button's menu.
 */
public abstract class BaseReplyMenuFragment extends MailboxBaseFragment implements FastReplyViewProxy {

    public enum Mode {
        BOTTOM_LINE, FLOATING_ACTION_BUTTON
    }

    /** The screen the menu answers for. */
    public interface Callback {
        void onReply();

        void onReplyAll();

        void onForward();

        boolean isFastReplyAvailable();

        int getReplyMenuHeight();
    }

    /**
     * Shown and enabled until setMenuState says otherwise.
     */
    private boolean visible = true;
    private boolean enabled = true;
    /**
     * Stays false until onFastReplyShown finds that the activity offers quick reply.
     */
    private boolean fastReplyActive;

    public abstract Mode getMode();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.reply_menu_reply).setOnClickListener(v -> callback().onReply());
        view.findViewById(R.id.reply_menu_reply_all).setOnClickListener(v -> callback().onReplyAll());
        view.findViewById(R.id.reply_menu_forward).setOnClickListener(v -> callback().onForward());
        applyState(view);
        return view;
    }

    private Callback callback() {
        // Cast at call time. It throws ClassCastException if the activity does not implement
        // Callback, and requireActivity throws IllegalStateException when the fragment is
        // detached.
        return (Callback) requireActivity();
    }

    public int getMenuHeight() {
        // Returns 0 before the view is created, and also before its first layout pass, when
        // getHeight is still 0.
        return getView() == null ? 0 : getView().getHeight();
    }

    /** Shown or not (no answers from the outbox), and enabled once the letter is there. */
    public void setMenuState(boolean visible, boolean enabled) {
        this.visible = visible;
        this.enabled = enabled;
        // With no view yet, the values wait for applyState in onCreateView.
        if (getView() != null) applyState(getView());
    }

    private void applyState(View view) {
        // GONE hides the whole menu; the buttons' enabled state is still updated so it is correct
        // when the menu is shown again.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.reply_menu_reply).setEnabled(enabled);
        view.findViewById(R.id.reply_menu_reply_all).setEnabled(enabled);
        view.findViewById(R.id.reply_menu_forward).setEnabled(enabled);
    }

    public void closeFastReply() {
        // Goes through onFastReplyClosed, so the flag and the editor's visibility change together.
        onFastReplyClosed();
    }

    @Override
    public void onFastReplyShown() {
        // The instanceof check comes first, so callback() is not cast when the activity lacks
        // Callback. Quick reply becomes active only if the host also allows it.
        fastReplyActive = getActivity() instanceof Callback && callback().isFastReplyAvailable();
        showEditor();
    }

    @Override
    public void onFastReplyText(String text) {
        // Reopens quick reply, or keeps it open, before filling the editor. The text is set only
        // if quick reply ended up active; if the host says it is unavailable, the editor stays
        // hidden and the text is dropped.
        onFastReplyShown();
        EditText editor = getView() == null ? null : getView().findViewById(R.id.reply_menu_fast_reply);
        if (editor != null && fastReplyActive) editor.setText(text);
    }

    @Override
    public void onFastReplyClosed() {
        fastReplyActive = false;
        showEditor();
    }

    @Override
    public boolean isFastReplyActive() {
        return fastReplyActive;
    }

    private void showEditor() {
        View editor = getView() == null ? null : getView().findViewById(R.id.reply_menu_fast_reply);
        // If the layout has no editor, nothing happens.
        if (editor != null) editor.setVisibility(fastReplyActive ? View.VISIBLE : View.GONE);
    }

    /** Back closes the quick reply first. */
    @Override
    public boolean onBackPressed() {
        // Returning true consumes Back, so only the quick reply closes and the screen stays.
        if (fastReplyActive) {
            onFastReplyClosed();
            return true;
        }
        return false;
    }
}
