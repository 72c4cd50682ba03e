package ru.pelraro.logic.content;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * An action on the mail content that runs only with access (see AccessProcessor). It holds its
 * owner weakly; results reach the owner's call handler through handle, and only while the owner
 * lives. A finished event tells its processor with onEventComplete.
 */
public abstract class BaseAccessEvent<O, H> implements Serializable, MailContentManager.ValueHandler<H> {

    private static final long serialVersionUID = 1L;

    private transient WeakReference<O> owner;
    private transient AccessProcessor processor;

    protected BaseAccessEvent(O owner) {
        this.owner = new WeakReference<>(owner);
    }

    public abstract void access(ContentDataManager dataManager) throws AccessibilityException;

    protected abstract H getCallHandler(O owner);

    void attach(AccessProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void handle(MailContentManager.ListenerCall<H> call) {
        O o = getOwner();
        if (o != null) {
            call.call(getCallHandler(o));
        }
        onEventComplete();
    }

    public O getOwner() {
        return owner == null ? null : owner.get();
    }

    protected O getOwnerOrThrow() throws AccessibilityException {
        O o = getOwner();
        if (o == null) {
            throw new AccessibilityException("the owner of " + getClass().getSimpleName() + " is gone");
        }
        return o;
    }

    protected CommonDataManager getDataManagerOrThrow() throws AccessibilityException {
        if (processor == null) {
            throw new AccessibilityException(getClass().getSimpleName() + " is not processed");
        }
        return processor.getDataManager();
    }

    protected void onEventComplete() {
        if (processor != null) {
            processor.onEventComplete(this);
        }
    }

    /** The access was cancelled; true when the event handled that itself. */
    public boolean onCancelled() {
        onEventComplete();
        return false;
    }
}
