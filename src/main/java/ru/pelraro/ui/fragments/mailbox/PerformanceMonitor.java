/*
 * Hands out named performance traces for app flows such as login, search, sending and screen
 * loads. Each getter checks the configuration at call time. With monitoring off it returns one
 * shared no-op trace; otherwise it returns a TraceGroup that forwards calls to a Firebase trace
 * and a complete-event trace. Trace collections are keyed by name in a concurrent map, so every
 * group obtained for a name before that name is stopped shares the same two underlying traces. The
 * first stop on any of them stops and discards that collection and removes the key, and the next
 * request for the name builds a fresh pair.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.firebase.perf.FirebasePerformance;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.logic.content.PerformanceGroup;
import ru.pelraro.util.firebase_perf.CompleteEventTrace;
import ru.pelraro.util.firebase_perf.FirebaseTraceWrapper;
import ru.pelraro.util.firebase_perf.TraceWrapper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

@LogConfig(logTag = "PerformanceMonitor", logLevel = Level.D)
public class PerformanceMonitor {
    /**
     * Each PerformanceGroup goes to the complete-event trace of the descriptor that uses it; the
     * config loading group is shared by two descriptors.
     */
    private final PerformanceGroup migrationGroup = new PerformanceGroup();

    private final PerformanceGroup newMessageGroup = new PerformanceGroup();

    private final PerformanceGroup configLoadingGroup = new PerformanceGroup();

    private final PerformanceGroup pullToRefreshGroup = new PerformanceGroup();

    private final PerformanceGroup searchLocalGroup = new PerformanceGroup();

    private final PerformanceGroup searchServerGroup = new PerformanceGroup();

    private final PerformanceGroup sendMessageGroup = new PerformanceGroup();

    private final PerformanceGroup registerAccountGroup = new PerformanceGroup();

    private final PerformanceGroup loginAccountGroup = new PerformanceGroup();

    private final PerformanceGroup openMailByPushGroup = new PerformanceGroup();

    private final PerformanceGroup permissionsAndWelcomeGroup = new PerformanceGroup();

    private final PerformanceGroup openMailRenderHtmlGroup = new PerformanceGroup();

    private final PerformanceGroup openMailDomLoadedGroup = new PerformanceGroup();

    private final PerformanceGroup openMailLoadContentGroup = new PerformanceGroup();

    private final PerformanceGroup splashScreenGroup = new PerformanceGroup();
    private final PerformanceGroup slideStackActivityGroup = new PerformanceGroup();
    private final PerformanceGroup portalActivityGroup = new PerformanceGroup();

    private final PerformanceGroup slideStackMailsListGroup = new PerformanceGroup();

    private final PerformanceGroup portalMailsListGroup = new PerformanceGroup();

    /**
     * Scratch buffer reused for complete-event trace names. It is used only from
     * createGroupedTrace, which is synchronized, so callers never interleave on it.
     */
    private final StringBuilder traceNameBuilder = new StringBuilder();
    private final TraceDescriptor migrationTrace = new TraceDescriptor("migration", migrationGroup);
    private final TraceDescriptor newMessageTrace = new TraceDescriptor("new_message", newMessageGroup);
    private final TraceDescriptor configLoadingTrace = new TraceDescriptor("config_loading", configLoadingGroup);
    /**
     * Has a distinct name, so it gets its own traces in the map, while sharing the config loading
     * group with the trace above.
     */
    private final TraceDescriptor configLoadingWithTimeoutTrace = new TraceDescriptor("config_loading_with_timeout", configLoadingGroup);
    private final TraceDescriptor pullToRefreshTrace = new TraceDescriptor("pull_to_refresh", pullToRefreshGroup);
    private final TraceDescriptor searchLocalTrace = new TraceDescriptor("search_local", searchLocalGroup);
    private final TraceDescriptor searchServerTrace = new TraceDescriptor("search_server", searchServerGroup);
    private final TraceDescriptor registerAccountTrace = new TraceDescriptor("register_account", registerAccountGroup);
    private final TraceDescriptor sendMessageTrace = new TraceDescriptor("send_message", sendMessageGroup);
    private final TraceDescriptor loginAccountTrace = new TraceDescriptor("login_account", loginAccountGroup);
    private final TraceDescriptor openMailByPushTrace = new TraceDescriptor("open_mail_by_push", openMailByPushGroup);
    private final TraceDescriptor permissionsAndWelcomeTrace = new TraceDescriptor("permissions_and_welcome", permissionsAndWelcomeGroup);
    private final TraceDescriptor openMailRenderHtmlTrace = new TraceDescriptor("open_mail_by_push__render_html", openMailRenderHtmlGroup);
    private final TraceDescriptor openMailDomLoadedTrace = new TraceDescriptor("open_mail_by_push__dom_loaded", openMailDomLoadedGroup);
    private final TraceDescriptor openMailLoadContentTrace = new TraceDescriptor("open_mail_by_push__load_message_content", openMailLoadContentGroup);
    private final TraceDescriptor splashScreenTrace = new TraceDescriptor("splash_screen", splashScreenGroup);
    private final TraceDescriptor slideStackActivityLoadTrace = new TraceDescriptor("slide_stack_activity_load", slideStackActivityGroup);
    private final TraceDescriptor portalActivityLoadTrace = new TraceDescriptor("portal_activity_load", portalActivityGroup);
    private final TraceDescriptor slideStackMailsListLoadTrace = new TraceDescriptor("slide_stack_activity_mails_list_load", slideStackMailsListGroup);
    private final TraceDescriptor portalMailsListLoadTrace = new TraceDescriptor("portal_activity_mails_list_load", portalMailsListGroup);

    static {
        Log.getLog(PerformanceMonitor.class);
    }

    /**
     * One stateless instance shared by every caller while monitoring is disabled.
     */
    private final TraceWrapper noOpTrace = new NoOpTrace();
    /**
     * Keyed by trace name; an entry exists from the first grouped request for a name until a stop
     * on it.
     */
    private final ConcurrentHashMap<String, Collection<TraceWrapper>> traceGroupsByName;
    private final ConfigurationRepository config;

    public PerformanceMonitor(@NonNull ConfigurationRepository config) {
        this.config = config;
        traceGroupsByName = new ConcurrentHashMap<>();
    }

    @NonNull
    public static PerformanceMonitor from(@NonNull Context context) {
        // Returns the instance the Locator provides for this context.
        return Locator.from(context).locate(PerformanceMonitor.class);
    }

    @NonNull
    private TraceWrapper createFirebaseTrace(@NonNull PerformanceMonitor.TraceDescriptor descriptor) {
        // Creates a new Firebase Performance trace with the descriptor's name and wraps it in the
        // common trace interface; nothing is started here.
        return new FirebaseTraceWrapper(FirebasePerformance.getInstance().newTrace(descriptor.traceName));
    }

    @NonNull
    private TraceWrapper createCompleteEventTrace(PerformanceMonitor.TraceDescriptor descriptor) {
        // Clears the shared builder first. For migration the result is
        // TracemigrationComplete_Event, with no separator between the parts.
        traceNameBuilder.setLength(0);
        String traceName = traceNameBuilder
                .append("Trace")
                .append(descriptor.traceName)
                .append("Complete_Event")
                .toString();
        return new CompleteEventTrace(traceName, descriptor.traceGroup);
    }

    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    private synchronized TraceWrapper createGroupedTrace(@NonNull PerformanceMonitor.TraceDescriptor descriptor) {
        // Traces with the same name share one collection until the group is stopped.
        Collection<TraceWrapper> newTracesCollection = new ConcurrentLinkedQueue<>();
        // putIfAbsent returns null only when this call inserted the new collection; otherwise it
        // returns the one already registered, and the new queue is discarded.
        Collection<TraceWrapper> outTracesCollection = traceGroupsByName.putIfAbsent(descriptor.traceName, newTracesCollection);
        if (outTracesCollection == null) {
            // Only the inserting call creates the two underlying traces, so a name never gets a
            // second pair while its entry exists. Other grouped requests wait on the lock and see
            // both traces.
            newTracesCollection.addAll(Arrays.asList(createFirebaseTrace(descriptor), createCompleteEventTrace(descriptor)));
        }
        // Each call returns a new TraceGroup, but all groups for one name hold the same collection
        // and the same map.
        return new TraceGroup(new Pair<String, Collection<TraceWrapper>>(descriptor.traceName, outTracesCollection != null ? outTracesCollection : newTracesCollection), traceGroupsByName);
    }

    @NonNull
    private TraceWrapper selectTrace(@NonNull PerformanceMonitor.TraceDescriptor descriptor) {
        // The configuration is read on every request, so toggling monitoring affects only traces
        // requested afterwards.
        return config.getConfiguration().isPerformanceMonitoringEnabled() ? createGroupedTrace(descriptor) : noOpTrace;
    }

    @NonNull
    public TraceWrapper getConfigLoadingWithTimeoutTrace() {
        return selectTrace(configLoadingWithTimeoutTrace);
    }


    @NonNull
    public TraceWrapper getConfigLoadingTrace() {
        return selectTrace(configLoadingTrace);
    }

    @NonNull
    public final TraceWrapper getLoginAccountTrace() {
        return selectTrace(loginAccountTrace);
    }

    @NonNull
    public final TraceWrapper getMigrationTrace() {
        return selectTrace(migrationTrace);
    }

    @NonNull
    public final TraceWrapper getNewMessageTrace() {
        return selectTrace(newMessageTrace);
    }

    @NonNull
    public final TraceWrapper getOpenMailByPushTrace() {
        return selectTrace(openMailByPushTrace);
    }

    @NonNull
    public final TraceWrapper getPermissionsAndWelcomeTrace() {
        return selectTrace(permissionsAndWelcomeTrace);
    }

    @NonNull
    public final TraceWrapper getPortalActivityLoadTrace() {
        return selectTrace(portalActivityLoadTrace);
    }

    @NonNull
    public final TraceWrapper getPortalMailsListLoadTrace() {
        return selectTrace(portalMailsListLoadTrace);
    }

    @NonNull
    public final TraceWrapper getPullToRefreshTrace() {
        return selectTrace(pullToRefreshTrace);
    }

    @NonNull
    public final TraceWrapper getRegisterAccountTrace() {
        return selectTrace(registerAccountTrace);
    }

    @NonNull
    public final TraceWrapper getOpenMailRenderHtmlTrace() {
        return selectTrace(openMailRenderHtmlTrace);
    }

    @NonNull
    public final TraceWrapper getOpenMailDomLoadedTrace() {
        return selectTrace(openMailDomLoadedTrace);
    }

    @NonNull
    public final TraceWrapper getOpenMailLoadContentTrace() {
        return selectTrace(openMailLoadContentTrace);
    }

    @NonNull
    public final TraceWrapper getSearchLocalTrace() {
        return selectTrace(searchLocalTrace);
    }

    @NonNull
    public final TraceWrapper getSearchServerTrace() {
        return selectTrace(searchServerTrace);
    }

    @NonNull
    public final TraceWrapper getSendMessageTrace() {
        return selectTrace(sendMessageTrace);
    }

    @NonNull
    public final TraceWrapper getSlideStackActivityLoadTrace() {
        return selectTrace(slideStackActivityLoadTrace);
    }

    @NonNull
    public final TraceWrapper getSlideStackMailsListLoadTrace() {
        return selectTrace(slideStackMailsListLoadTrace);
    }

    @NonNull
    public final TraceWrapper getSplashScreenTrace() {
        return selectTrace(splashScreenTrace);
    }

    /**
     * Accepts and ignores every call.
     */
    private static final class NoOpTrace implements TraceWrapper {

        @Override
        public void incrementCounter(@NonNull String name, long amount) {
        }

        @Override
        public void incrementCounter(@NonNull String name) {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    /**
     * Pairs a trace name with the performance group handed to its complete-event trace.
     */
    private static class TraceDescriptor {
        @NonNull
        private final String traceName;
        @NonNull
        private final PerformanceGroup traceGroup;

        private TraceDescriptor(@NonNull String traceName, @NonNull PerformanceGroup traceGroup) {
            this.traceName = traceName;
            this.traceGroup = traceGroup;
        }

        /**
         * Equality and hash use the name only and ignore the group, so two descriptors with one
         * name and different groups compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TraceDescriptor)) return false;

            TraceDescriptor that = (TraceDescriptor) o;

            return traceName != null ? traceName.equals(that.traceName) : that.traceName == null;
        }

        @Override
        public int hashCode() {
            return traceName != null ? traceName.hashCode() : 0;
        }

        @Override
        public String toString() {
            return traceName;
        }
    }

    /**
     * Fans each call out to the traces registered under its name. Counters and stop look the
     * collection up in the shared map, so once any sharer has stopped they find nothing and do
     * nothing. start, by contrast, iterates the collection captured at creation.
     */
    private static class TraceGroup implements TraceWrapper {
        private final Map<String, Collection<TraceWrapper>> groupsByName;
        private final Pair<String, Collection<TraceWrapper>> groupEntry;

        public TraceGroup(Pair<String, Collection<TraceWrapper>> groupEntry, Map<String, Collection<TraceWrapper>> groupsByName) {
            this.groupsByName = groupsByName;
            this.groupEntry = groupEntry;
        }

        @Override
        public void incrementCounter(@NonNull String name, long amount) {
            // Looked up by name on each call rather than taken from the captured collection, so
            // counts sent after a stop are dropped.
            Collection<TraceWrapper> firebaseTrace = groupsByName.get(groupEntry.first);
            if (firebaseTrace != null) {
                for (TraceWrapper wrapper : firebaseTrace) {
                    wrapper.incrementCounter(name, amount);
                }
            }
        }

        @Override
        public void incrementCounter(@NonNull String name) {
            Collection<TraceWrapper> firebaseTrace = groupsByName.get(groupEntry.first);
            if (firebaseTrace != null) {
                for (TraceWrapper wrapper : firebaseTrace) {
                    wrapper.incrementCounter(name);
                }
            }
        }

        @Override
        public void start() {
            // Uses the captured collection directly; a stop empties it, so start then does
            // nothing. A group obtained while another sharer is running starts the same traces
            // again.
            for (TraceWrapper trace : groupEntry.second) {
                trace.start();
            }
        }

        @Override
        public void stop() {
            Collection<TraceWrapper> firebaseTrace = groupsByName.get(groupEntry.first);
            if (firebaseTrace != null) {
                // Stops and removes each trace, which empties the collection shared by every
                // TraceGroup of this name, then drops the map key so the next request creates new
                // traces.
                final Iterator<TraceWrapper> iterator = firebaseTrace.iterator();
                while (iterator.hasNext()) {
                    iterator.next().stop();
                    iterator.remove();
                }
                groupsByName.remove(groupEntry.first);
            }

        }
    }
}
