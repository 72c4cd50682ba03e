package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The access tasks of one screen, kept across its recreation. A task runs at once while the screen
 * is active and again on each run of the pending checks until it reports access or is cancelled;
 * a denial keeps it waiting.
 */
public class CompositeAccessProcessor implements ContentInteractor {

    private final Set<AccessTask> pending = new LinkedHashSet<>();
    private boolean active;
    private boolean accessGranted;
    private AccessCallBack listener;

    /** Told each task's outcome (the screen of the moment; null when it is gone). */
    public void setListener(AccessCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void requestAccess(AccessTask task) {
        pending.add(task);
        if (active) {
            run(task);
        }
    }

    private void run(AccessTask task) {
        task.access(new AccessCallBack() {
            @Override
            public void onAccessed() {
                pending.remove(task);
                accessGranted = true;
                if (listener != null) {
                    listener.onAccessed();
                }
            }

            @Override
            public void onAccessDenied() {
                accessGranted = false;
                if (listener != null) {
                    listener.onAccessDenied();
                }
            }

            @Override
            public boolean onCancelled() {
                pending.remove(task);
                return listener == null || listener.onCancelled();
            }
        });
    }

    /** Runs every waiting task; the screen is active from here on. */
    public void runPending() {
        active = true;
        for (AccessTask task : new ArrayList<>(pending)) {
            if (pending.contains(task)) {
                run(task);
            }
        }
    }

    /** Until the next run of the pending checks, new tasks wait. */
    public void reset() {
        active = false;
    }

    public boolean isAccessGranted() {
        return accessGranted;
    }

    public void removeAll() {
        pending.clear();
    }
}
