package ru.pelraro.logic.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Runs access events of a screen. An event runs at once while the screen is active and a mail
 * account is signed in; otherwise, or when it finds no access, it waits and is run again on resume.
 * removeAll drops the waiting and running events.
 */
public class AccessProcessor {

    private final CommonDataManager dataManager;
    private final Set<BaseAccessEvent<?, ?>> pending = new LinkedHashSet<>();
    private final Set<BaseAccessEvent<?, ?>> running = new LinkedHashSet<>();
    private boolean active;

    public AccessProcessor(Context context) {
        this.dataManager = CommonDataManager.from(context.getApplicationContext());
    }

    public CommonDataManager getDataManager() {
        return dataManager;
    }

    public void process(BaseAccessEvent<?, ?> event) {
        event.attach(this);
        if (!active) {
            pending.add(event);
            return;
        }
        run(event);
    }

    private void run(BaseAccessEvent<?, ?> event) {
        pending.remove(event);
        running.add(event);
        try {
            checkAccess(dataManager);
            event.access(new ContentDataManager());
        } catch (AccessibilityException e) {
            running.remove(event);
            pending.add(event);
        }
    }

    /** The rule of every access check: an account is signed in. */
    public static void checkAccess(CommonDataManager dataManager) throws AccessibilityException {
        if (dataManager.getActiveLogin() == null) {
            throw new AccessibilityException("no account is signed in");
        }
    }

    void onEventComplete(BaseAccessEvent<?, ?> event) {
        running.remove(event);
    }

    public void resume() {
        active = true;
        for (BaseAccessEvent<?, ?> event : new ArrayList<>(pending)) {
            if (active) {
                run(event);
            }
        }
    }

    public void pause() {
        active = false;
    }

    public void removeAll() {
        pending.clear();
        running.clear();
    }
}
