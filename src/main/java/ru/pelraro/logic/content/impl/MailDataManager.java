/*
 * Implements the data manager on three stores: the AccountManager for accounts and tokens, a
 * private preferences file for the selected login, each account's current folder and its push mute
 * flags, and the MailboxDao database for folders, letters and contacts. Most writes follow one
 * order: change the database on the calling thread, post notifyChanged, then queue the server
 * request on the single mail thread through withToken, which signs in again once when a token is
 * refused. Server failures are logged and reported to the handler where there is one; the local
 * change is not undone. Database reads run on the caller's thread, and results and observer calls
 * are posted to the main looper.
 */
package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.async.observe.ObservableResult;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.MailDatabase;
import ru.pelraro.data.cmd.database.MailboxDao;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.AttachUploadCommand;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.MailApi;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.dao.ResourceObserver;
import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingUrl;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.filemanager.thumbnails.ThumbnailsProvider;
import ru.pelraro.logic.cmd.CommandQueue;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AccountOperation;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentCache;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.ContentState;
import ru.pelraro.logic.content.Feature;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextObserver;
import ru.pelraro.logic.content.MailboxRepository;
import ru.pelraro.logic.content.MailboxSettings;
import ru.pelraro.logic.content.MailboxState;
import ru.pelraro.logic.content.MetaTaxi;
import ru.pelraro.logic.content.MetaThreadEnableState;
import ru.pelraro.logic.content.MetaThreadFeature;
import ru.pelraro.logic.content.SearchQuery;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.AccountHelper;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.mailbox.cmd.Command;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import ru.pelraro.executor.result.ContactsRequest;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.ui.addressbook.model.UserLastSeenInfo;
import ru.pelraro.mailbox.cmd.ExecutionContext;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.mailbox.cmd.ObservableFuture;
import ru.pelraro.mailbox.cmd.ProgressObserver;
import kotlin.Unit;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinManager;
import ru.pelraro.pin.PrefsPinManager;
import ru.pelraro.pin.check.PinCheckListener;
import ru.pelraro.pin.check.PinVerifyListener;
import ru.pelraro.portal.app.adapter.events.PortalEventBus;
import ru.pelraro.repository.batch.BatchItem;
import ru.pelraro.repository.batch.result.BatchResult;
import ru.pelraro.repository.modules.RepositoryModule;
import ru.pelraro.repository.requests.FolderContentRequest;
import ru.pelraro.repository.requests.FoldersRequest;
import ru.pelraro.repository.requests.HeaderRequest;
import ru.pelraro.repository.requests.KeyedRequest;
import ru.pelraro.repository.requests.MailboxRequest;
import ru.pelraro.repository.requests.PagedRequest;
import ru.pelraro.ui.addressbook.model.UsersLastSeenInfo;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.ui.fragments.view.ViewItem;
import ru.pelraro.logic.cmd.FilterCheckCommand;
import ru.pelraro.mailbox.cmd.ContactCommand;
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.fastreply.SmartReplyRequest;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;

/**
 * The app's mail data: the accounts in Android's AccountManager (type "ru.pelraro", session token
 * under "ru.pelraro.oauth2.access", got with the kept password when missing), their folders and
 * letters kept in the local database, fetched from and changed on the mail server. Server work
 * runs on the mail thread; results reach their handlers on the main thread.
 */
public class MailDataManager extends CommonDataManager {
    /**
     * The token type stored with each account in the AccountManager; token() reads and writes it
     * and getAuthToken peeks it, so all of them must use this same value.
     */
    public static final String TOKEN_TYPE = "ru.pelraro.oauth2.access";
    /**
     * Passed to dao.delete for every delete here so the database knows which folder is the trash;
     * deleteMessageById and clearFolder both rely on it.
     */
    public static final long TRASH_FOLDER_ID = 500002L;
    /**
     * Name of the private preferences file holding the selected login, the current folder per
     * login and the push mute flags.
     */
    private static final String PREFS = "mail_data";
    private static final String KEY_ACTIVE_LOGIN = "active_login";
    /**
     * Prefix of the per-account current folder key: login "user1" keeps its folder under
     * "current_folder_user1", so each account remembers its own folder.
     */
    private static final String KEY_CURRENT_FOLDER = "current_folder_";
    /**
     * Prefix of the mute flags, completed by pushFilterKey with the account and the folder id.
     */
    private static final String KEY_PUSH_FILTER = "push_filter_";

    private static final Log LOG = Log.getLog(MailDataManager.class);

    private final Application application;
    private final MailboxDao dao;
    private final MailApi api;
    private final PinManager pinManager;
    /**
     * A single worker, so server requests run one at a time in the order they were queued: a
     * markMessageRead queued before a refreshFolder reaches the server first.
     */
    private final ExecutorService mailThread = Executors.newSingleThreadExecutor();
    /**
     * Every handler, listener and observer call of this class is posted here, so callers get
     * results on the main thread whatever thread queued the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let an observer register or unregister while notifyChanged iterates on
     * the main thread without a ConcurrentModificationException; duplicates are kept, so an
     * observer registered twice hears each change twice.
     */
    private final List<ContentObserver> contentObservers = new CopyOnWriteArrayList<>();
    private final List<ResourceObserver> resourceObservers = new CopyOnWriteArrayList<>();
    /** The folders opened with their passwords in this session, as "login/folder id". */
    private final Set<String> openedFolders = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * The dao, API client and PIN manager are built once here and shared by every request; the
     * mail thread itself is started by the first queued task.
     */
    public MailDataManager(Application application, MailDatabase database) {
        this.application = application;
        this.dao = new MailboxDao(database);
        this.api = new MailApi(application);
        this.pinManager = new PrefsPinManager(application);
    }

    // ---- accounts ----

    private AccountManager accountManager() {
        return AccountManager.get(application);
    }

    private Account[] accounts() {
        // Queried anew on every call, so accounts added or removed elsewhere are seen at once;
        // every account lookup of this class goes through here.
        return accountManager().getAccountsByType(Authenticator.ACCOUNT_TYPE);
    }

    private SharedPreferences prefs() {
        // Fetched on each use; Android hands back the same instance for a file name, so an edit
        // made through one call is seen by the next read.
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public List<MailboxProfile> getProfiles() {
        List<MailboxProfile> profiles = new ArrayList<>();
        // One profile per AccountManager account of this type, in the order the AccountManager
        // returns them; an empty list when none are signed in.
        for (Account account : accounts()) profiles.add(new MailboxProfile(account.name));
        return profiles;
    }

    @Override
    public List<MailboxProfile> getActiveProfiles() {
        // No account is treated as inactive: the active profiles are all signed-in profiles.
        return getProfiles();
    }

    @Override
    public boolean hasLoggedInAccounts() {
        return accounts().length > 0;
    }

    @Override
    public boolean hasActiveAccounts() {
        return hasLoggedInAccounts();
    }

    @Override
    public boolean isAccountExists(String login) {
        // Case-insensitive, as findProfile compares.
        return findProfile(login) != null;
    }

    @Override
    public boolean hasMailbox(String login) {
        return isAccountExists(login);
    }

    @Override
    public MailboxProfile findProfile(String login) {
        for (Account account : accounts()) {
            // String.valueOf keeps a null login from throwing (it is compared as the text "null");
            // the returned profile carries the account's own spelling, so "User1" finds and
            // returns "user1".
            if (account.name.equalsIgnoreCase(String.valueOf(login))) return new MailboxProfile(account.name);
        }
        return null;
    }

    @Override
    public MailboxProfile getProfile(String login) {
        return findProfile(login);
    }

    /** The selected account's login; the first account's when none is selected or it is gone. */
    @Override
    public String getActiveLogin() {
        // The kept login is returned as it was stored, not as the account spells it: since
        // findProfile ignores case, "User1" kept for account "user1" passes, and keys such as the
        // current folder are then built from "User1".
        String selected = prefs().getString(KEY_ACTIVE_LOGIN, null);
        if (selected != null && findProfile(selected) != null) return selected;
        Account[] accounts = accounts();
        // Null only when no account exists, which requireLogin turns into an
        // AccessibilityException.
        return accounts.length > 0 ? accounts[0].name : null;
    }

    @Override
    public void selectAccount(String login) {
        // Stored without checking that the account exists; getActiveLogin falls back to the first
        // account while it doesn't. apply() writes to disk in the background, but the next read
        // already sees the new value.
        prefs().edit().putString(KEY_ACTIVE_LOGIN, login).apply();
        // Posted so data listeners hear the change on the main thread, after the new login is
        // readable.
        mainHandler.post(this::notifyDataChanged);
    }

    @Override
    public MailboxContext getMailboxContext() {
        String login = getActiveLogin();
        // Without an account the context has no profile and folder 0; with one, folder 0 also
        // means no folder was kept for it yet.
        return new MailboxContext(login == null ? null : new MailboxProfile(login),
                login == null ? 0L : prefs().getLong(KEY_CURRENT_FOLDER + login, 0L));
    }

    /** The folder kept as the active account's current one, else its first (the inbox). */
    @Override
    public MailBoxFolder getDefaultFilterFolder(Context context) {
        String login = getActiveLogin();
        if (login == null) return null;
        // Read from the database on the calling thread.
        List<MailBoxFolder> folders = dao.getFolders(login);
        long current = prefs().getLong(KEY_CURRENT_FOLDER + login, 0L);
        for (MailBoxFolder folder : folders) {
            // The kept folder wins while the account still has it.
            if (folder.getId() == current) return folder;
        }
        // Example: with folder 9 kept but only folders 0 and 5 in the database, folder 0, the
        // first, is returned; with no folders at all a placeholder folder 0 with an empty name is
        // made, so callers get null only when no account is signed in.
        return folders.isEmpty() ? new MailBoxFolder(0L, login, "", 0, 0, false) : folders.get(0);
    }

    @Override
    public void loginFolder(MailBoxFolder folder, String password, BooleanCallback callback) {
        // Read on the calling thread before queuing, so switching accounts while the task waits
        // doesn't change which account the password is sent for or which key is recorded.
        String login = getActiveLogin();
        mailThread.execute(() -> {
            boolean taken = false;
            try {
                withToken(login, token -> {
                    api.loginFolder(token, folder.getId(), password);
                    return null;
                });
                // Recorded only after the server accepted the password, in the same "login/folder
                // id" form that isFolderOpened builds.
                openedFolders.add(login + "/" + folder.getId());
                taken = true;
            } catch (IOException | RuntimeException e) {
                LOG.e("the password of folder " + folder.getId() + " was not taken", e);
            }
            // Copied into an effectively final variable for the posted lambda; the callback is
            // called once per request, with true only after success.
            boolean result = taken;
            mainHandler.post(() -> callback.onResult(result));
        });
    }

    @Override
    public boolean isFolderOpened(long folderId) {
        // Built from the current active login, so after switching accounts a folder opened under
        // the previous one counts as not opened; the set lives only in memory and is empty after a
        // restart.
        return openedFolders.contains(getActiveLogin() + "/" + folderId);
    }

    @Override
    public void refreshCounters(String login) {
        // With no login nothing is queued and no refresh happens.
        if (login == null) return;
        mailThread.execute(() -> {
            try {
                // The server's folder list is handed to the dao for the account; observers are
                // told only after a successful store, and a failure is only logged since nothing
                // waits on this call.
                dao.storeFolders(login, withToken(login, api::folders).getAsJsonArray("folders"));
                notifyChanged();
            } catch (IOException | RuntimeException e) {
                LOG.e("refresh of the folders of " + login + " failed", e);
            }
        });
    }

    @Override
    public String getAuthToken() {
        String login = getActiveLogin();
        // Reads the cached token only, with no network and no sign-in, so null means no token is
        // cached even while the account exists.
        return login == null ? null : accountManager().peekAuthToken(account(login), TOKEN_TYPE);
    }

    private Account account(String login) {
        // The AccountManager matches accounts by name and type, so the login must be spelled as
        // the account is for token and password lookups to find it.
        return new Account(login, Authenticator.ACCOUNT_TYPE);
    }

    private String requireLogin() throws AccessibilityException {
        String login = getActiveLogin();
        // Thrown on the caller's thread before anything is queued, so methods using it either fail
        // at once or run their server part later.
        if (login == null) throw new AccessibilityException("no account signed in");
        return login;
    }

    /** The account's session token; signs in with its kept password when it has none. */
    private String token(String login) throws IOException {
        // A cached token is used without checking it; a refused one is dropped by withToken.
        String token = accountManager().peekAuthToken(account(login), TOKEN_TYPE);
        if (token != null) return token;
        String password = accountManager().getPassword(account(login));
        // Thrown as the unauthorized error so withToken's outer catch tells the portal, the same
        // as when the server refuses the password.
        if (password == null) throw new MailApi.UnauthorizedException("no session and no password for " + login);
        token = api.auth(login, password);
        // Cached so later requests reuse the token until the server refuses it.
        accountManager().setAuthToken(account(login), TOKEN_TYPE, token);
        return token;
    }

    private interface ServerCall<T> {
        /**
         * The request body, given the token; withToken may run it twice, so it must be safe to
         * repeat.
         */
        T run(String token) throws IOException;
    }

    /**
     * Runs a request with the account's token; once more with a fresh one when the server refuses it.
     * When the server refuses the account's sign-in too, the portal is told, which asks the user to
     * sign in again.
     */
    private <T> T withToken(String login, ServerCall<T> call) throws IOException {
        try {
            // A sign-in failure inside token() skips the inner try and goes straight to the outer
            // catch.
            String token = token(login);
            try {
                return call.run(token);
            } catch (MailApi.UnauthorizedException e) {
                // Dropping the refused token is what makes the next token() call sign in with the
                // password; without it the same token would be sent again.
                accountManager().invalidateAuthToken(Authenticator.ACCOUNT_TYPE, token);
                // One retry only: a second refusal leaves this catch and reaches the outer one.
                return call.run(token(login));
            }
        } catch (MailApi.UnauthorizedException e) {
            // Posted to the main thread, and the exception is then rethrown so the caller's own
            // failure handling runs as well.
            mainHandler.post(() -> PortalEventBus.getInstance().onAuthAccessDenied(login, () -> Unit.INSTANCE,
                    () -> Unit.INSTANCE));
            throw e;
        }
    }

    private <T> void onMain(ValueHandler<T> handler, ListenerCall<T> call) {
        // A null handler skips the post, so callers may pass none; the handler receives the call
        // to make on its listener.
        if (handler != null) mainHandler.post(() -> handler.handle(call));
    }

    private void notifyChanged() {
        // Posted so observers run on the main thread even when the change came from the mail
        // thread; content observers hear it before resource observers.
        mainHandler.post(() -> {
            for (ContentObserver observer : contentObservers) observer.onChanged();
            for (ResourceObserver observer : resourceObservers) observer.onChanged();
        });
    }

    // ---- folders and letters ----

    /**
     * Fetches the account's folders and the folder's letters from the server into the database,
     * then tells the handler (also when the server can't be reached: what is kept stays).
     */
    @Override
    public void refreshFolder(ContentDataManager contentDataManager, String folderId,
            ValueHandler<CompletionListener> handler) throws AccessibilityException {
        // Both checks run on the caller's thread: no account throws AccessibilityException and a
        // non-numeric folder id throws NumberFormatException before anything is queued.
        String login = requireLogin();
        long folder = Long.parseLong(folderId);
        mailThread.execute(() -> {
            try {
                JsonObject folders = withToken(login, api::folders);
                // Folders are stored before the letters are fetched; when the folder request
                // fails, the letters are not requested at all.
                dao.storeFolders(login, folders.getAsJsonArray("folders"));
                JsonObject messages = withToken(login, token -> api.messages(token, folder));
                dao.storeMessages(login, folder, messages.getAsJsonArray("messages"));
                // Posted before the handler's completion below, so on the main looper observers
                // hear the change before the handler does.
                notifyChanged();
            } catch (IOException | RuntimeException e) {
                LOG.e("refresh of folder " + folderId + " failed", e);
            }
            // Reached after success and after any caught failure, so the handler completes once
            // either way.
            onMain(handler, CompletionListener::onCompleted);
        });
    }

    @Override
    public List<MailBoxFolder> getFolders(ContentDataManager contentDataManager) throws AccessibilityException {
        // A database read on the calling thread; throws when no account is signed in.
        return dao.getFolders(requireLogin());
    }

    @Override
    public List<MailBoxFolder> getAllFolders(ContentDataManager contentDataManager) throws AccessibilityException {
        // No folders are set apart, so this returns the same list as getFolders.
        return getFolders(contentDataManager);
    }

    @Override
    public MailBoxFolder getFolderById(ContentDataManager contentDataManager, long id) {
        // Unlike getFolders this doesn't throw: no account or an unknown id gives null, which
        // AccessProcessor.doAction lets through.
        String login = getActiveLogin();
        if (login == null) return null;
        for (MailBoxFolder folder : dao.getFolders(login)) {
            if (folder.getId() == id) return folder;
        }
        return null;
    }

    @Override
    public int getUnreadCount(ContentDataManager contentDataManager, long folderId) throws AccessibilityException {
        // A database count for the active account, read on the calling thread.
        return dao.getUnreadCount(requireLogin(), folderId);
    }

    /** The letters kept for a folder of the account, newest first. */
    @Override
    public FolderContentRequest createFolderRequest(ContentDataManager contentDataManager, long folderId, String login) {
        // The login is the caller's, not the active one, and the dao is read each time the request
        // runs, so it sees letters stored after it was made.
        return () -> dao.getMessages(login, folderId);
    }

    @Override
    public MailMessage findMessage(String login, String messageId) {
        return dao.findMessage(login, messageId);
    }

    /** Marks the letter here at once, then on the server. */
    @Override
    public void markMessageRead(ContentDataManager contentDataManager, String messageId, boolean read,
            ValueHandler<SimpleResultCallback> handler) throws AccessibilityException {
        String login = requireLogin();
        // The database change and the observers' notice come first, so the list shows the new
        // state before the server answers.
        dao.setRead(login, messageId, read);
        notifyChanged();
        mailThread.execute(() -> {
            try {
                withToken(login, token -> {
                    api.markRead(token, messageId, read);
                    return null;
                });
                // Success or failure reaches the handler on the main thread; on failure the local
                // mark stays as set.
                onMain(handler, SimpleResultCallback::onSuccess);
            } catch (IOException | RuntimeException e) {
                LOG.e("mark read of " + messageId + " failed", e);
                onMain(handler, SimpleResultCallback::onError);
            }
        });
    }

    /** Moves the letter to the trash (or removes it from there) here at once, then on the server. */
    @Override
    public void deleteMessageById(long id) {
        // Looked up by the database id; an unknown id returns without any server call.
        MailMessage message = dao.findMessage(id);
        if (message == null) return;
        dao.delete(message, TRASH_FOLDER_ID);
        notifyChanged();
        mailThread.execute(() -> {
            try {
                // The letter's own account is used, not the active login, so a letter of an
                // unselected account is deleted under its own account; nobody is told of the
                // outcome.
                withToken(message.getAccountName(), token -> {
                    api.delete(token, message.getMailMessageId());
                    return null;
                });
            } catch (IOException | RuntimeException e) {
                LOG.e("delete of " + message.getMailMessageId() + " failed", e);
            }
        });
    }

    @Override
    public void clearCacheFor(String login) {
        // Observers are told after the dao clears the account, so open lists reload from what
        // remains.
        dao.clear(login);
        notifyChanged();
    }

    @Override
    public void removeAccountCache(String login) {
        // Same as clearCacheFor; the account in the AccountManager stays.
        clearCacheFor(login);
    }

    @Override
    public void registerContentObserver(ContentObserver contentObserver) {
        contentObservers.add(contentObserver);
    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {
        contentObservers.remove(contentObserver);
    }

    @Override
    public void registerObserver(ResourceObserver resourceObserver) {
        resourceObservers.add(resourceObserver);
    }

    @Override
    public void unregisterObserver(ResourceObserver resourceObserver) {
        resourceObservers.remove(resourceObserver);
    }

    @Override
    public void postToMailThread(Runnable runnable) {
        // Queued behind any pending server work, so the runnable runs after every task queued
        // before it.
        mailThread.execute(runnable);
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public boolean isInitialized() {
        // The manager is usable once constructed; nothing is loaded later.
        return true;
    }

    @Override
    public String normalizeEmail(String email) {
        // Locale.ROOT keeps lower-casing independent of the device language; example: " Ab.C "
        // becomes "ab.c".
        return email == null ? null : email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    // ---- the rest of the interface: no job of the app reaches these yet ----

    @Override
    public void addContextObserver(MailboxContextObserver observer) {
    }

    @Override
    public void fetchMessagesByIds(ContentDataManager contentDataManager, ValueHandler<ErrorMessageCallback> handler, String folderId, String... messageIds) throws AccessibilityException {
    }

    @Override
    public PinManager getPinManager() {
        return pinManager;
    }

    @Override
    public void setPortalMode(boolean enabled) {
        // Fire and forget: serverStatus turns failures into a status that is dropped here, and
        // with no account nothing is sent.
        String login = getActiveLogin();
        if (login == null) return;
        mailThread.execute(() -> serverStatus(login, token -> api.portalMode(token, enabled)));
    }

    /** Refuses while the app's PIN is set and not given since the app came back. */
    @Override
    public void checkAccessibility() throws AccessibilityException {
        if (pinManager.isLocked()) throw new AccessibilityException("locked by the PIN");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createSyncCommand(Bundle bundle) {
        return null;
    }

    @Override
    public void requestContactsSync(ContentResolver contentResolver, List<String> emails, AttachEntriesCallback callback) {
    }

    @Override
    public <P> boolean isFeatureAvailable(Feature<P> feature, P... args) {
        // Uses the active login, so the answer follows the selected account.
        return isFeatureAvailableFor(getActiveLogin(), feature, args);
    }

    @Override
    public ContentCache getContentCache() {
        return null;
    }

    @Override
    public void setAccountSetting(String login, boolean value, ValueHandler<CompletionListener> handler) {
    }

    @Override
    public Cancelable createAttachDownloadCommand(String login, String folderId, String messageId, String attachId, String fileName, String url, String contentType, String targetPath, long size, TransferListener listener) {
        return null;
    }

    @Override
    public void saveRecentSearch(RecentMailboxSearch recentMailboxSearch) {
    }

    @Override
    public void loadSearchSuggestions(SearchQuery query, ValueHandler<IntegersCallback> handler) {
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createSendOrderCommand(OrderPush orderPush) {
        return null;
    }

    @Override
    public Date getLastSyncDate() {
        return null;
    }

    @Override
    public MailThread getThread(ContentDataManager contentDataManager, String threadId) {
        return null;
    }

    @Override
    public void setNotificationsEnabled(boolean enabled, String login, BooleanListener listener) {
    }

    @Override
    public boolean isPushEnabled() {
        return false;
    }

    @Override
    public void logoutProfile(MailboxProfile mailboxProfile, LogoutListener logoutListener) {
        // Matches names exactly, unlike findProfile which ignores case; removeAccountExplicitly
        // also drops the account's stored token and password.
        for (Account account : accounts()) {
            if (account.name.equals(mailboxProfile.getLogin())) {
                accountManager().removeAccountExplicitly(account);
            }
        }
        // The selection is cleared only when it was this login, so getActiveLogin moves on to the
        // first remaining account.
        if (mailboxProfile.getLogin().equals(prefs().getString(KEY_ACTIVE_LOGIN, null))) {
            prefs().edit().remove(KEY_ACTIVE_LOGIN).apply();
        }
        // Called synchronously on the calling thread, telling whether any account remains.
        logoutListener.onLogout(mailboxProfile, accounts().length > 0);
    }

    @Override
    public void uploadAttachment(File file, AttachInformation attachInformation, ValueHandler<CompletionCallback> handler) {
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createRefreshCommand() {
        return null;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createPushCommand() {
        return null;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createLoadProfilesCommand() {
        return null;
    }

    @Override
    public void addUpdateListener(VoidCallback callback) {
    }

    @Override
    public void logoutAll(LogoutListener logoutListener, LogoutFinishedListener finishedListener) {
    }

    @Override
    public void setAccountState(String login, boolean value, AccountStateListener listener) {
    }

    @Override
    public KeyedRequest<String, MailMessage> createMessageRequest(ContentDataManager contentDataManager, String messageId, boolean flag) {
        return null;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> checkInstalledPackages(List<Configuration.PackageCheckerItem> items) {
        return null;
    }

    @Override
    public void setSyncEnabled(String login, boolean enabled) {
    }

    @Override
    public void emptyFolder(ContentDataManager contentDataManager, MailBoxFolder mailBoxFolder, ValueHandler<FolderOperationCallback> handler) throws AccessibilityException {
    }

    @Override
    public void loadMessageDetails(ContentDataManager contentDataManager, String messageId, ValueHandler<MailMessageCallback> handler) throws AccessibilityException {
    }

    @Override
    /** How the mail views show the address (login): from the server; an empty list when it can't tell. */
    public void loadViewItems(String login, ValueHandler<ViewsCallback> handler) {
        // The active account makes the request; the login parameter is the address being asked
        // about.
        String account = getActiveLogin();
        mailThread.execute(() -> {
            List<ViewItem> items = new ArrayList<>();
            try {
                // Any exception, a missing field included, ends the loop, and the items parsed
                // before it are still delivered. Example: when the third item lacks "muted", the
                // first two reach the handler.
                for (JsonElement e : withToken(account, token -> api.contactViews(token, login)).getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    items.add(new ViewItem(item.get("email").getAsString(), item.get("full").getAsBoolean(),
                            item.get("muted").getAsBoolean()));
                }
            } catch (Exception e) {
                LOG.e("loadViewItems failed", e);
            }
            // The handler completes once per call, with an empty or partial list after a failure.
            onMain(handler, l -> l.onCompleted(items));
        });
    }

    @Override
    public void addFilter(String login, List<String> from, BooleanListener listener) {
        // The caller's login makes the request, not the active one; the listener hears true or
        // onError on the main thread.
        mailThread.execute(() -> {
            try {
                withToken(login, token -> api.addFilter(token, from));
                mainHandler.post(() -> listener.onResult(true));
            } catch (Exception e) {
                LOG.e("addFilter failed", e);
                mainHandler.post(listener::onError);
            }
        });
    }

    @Override
    public void setMailboxEnabled(String email, boolean enabled, BooleanListener listener) {
        String account = getActiveLogin();
        mailThread.execute(() -> {
            try {
                // Enabled is sent as its opposite, mute: enabling sends mute false. On success the
                // listener hears the requested state back.
                withToken(account, token -> api.muteContact(token, email, !enabled));
                mainHandler.post(() -> listener.onResult(enabled));
            } catch (Exception e) {
                LOG.e("setMailboxEnabled failed", e);
                mainHandler.post(listener::onError);
            }
        });
    }

    @Override
    public Cancelable calculateAttachScales(List<MailAttacheEntry> entries, ValueHandler<AttachScalesCallback> handler) {
        return null;
    }

    @Override
    public void loadAdvertisingContent(AdvertisingContentInfo advertisingContentInfo, ValueHandler<AdvertisingContentCallback> handler) {
    }

    @Override
    public void sendAdsStatistic(AdsStatistic.ActionType actionType, Collection<AdvertisingUrl> urls, ValueHandler<CompletionListener> handler) {
    }

    @Override
    public void restoreMessage(ContentDataManager contentDataManager, long id, ValueHandler<CompletionCallback> handler) throws AccessibilityException {
    }

    @Override
    public void sendMessage(SendMessagePersistParamsImpl params, ValueHandler<SendMessageCallback> handler) {
    }

    @Override
    /** Fetches the letter's smart replies from the server; the listener hears them on the main thread. */
    public void attachSmartReplyListener(SmartReplyRequest request, String messageId, SmartReplyListener listener) {
        String login = getActiveLogin();
        // Without an account nothing is queued and the listener is not called.
        if (login == null) return;
        mailThread.execute(() -> {
            try {
                JsonObject answer = withToken(login, token -> api.smartReplies(token, messageId));
                List<String> replies = new ArrayList<>();
                answer.getAsJsonArray("replies").forEach(reply -> replies.add(reply.getAsString()));
                // Replies keep the server's order; the request goes back with the result so the
                // listener can match it to what it asked.
                SmartReplyInfo info = new SmartReplyInfo(replies, answer.get("sender").getAsString(), false, false);
                mainHandler.post(() -> listener.onSmartReplyLoaded(request, info));
            } catch (IOException | RuntimeException e) {
                // A failure is logged only; the listener hears nothing.
                LOG.e("smart replies of " + messageId + " failed", e);
            }
        });
    }

    @Override
    public void loadAttachMoney(int count, ValueHandler<AttachMoneyCallback> handler) {
    }

    @Override
    public void confirmAction(String login, SuccessCallback callback) {
    }

    @Override
    public void setProfileActive(MailboxContext mailboxContext, boolean active) {
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createMarkReadCommand() {
        return null;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createCheckCommand() {
        return null;
    }

    @Override
    public boolean isProfileSyncable(MailboxProfile mailboxProfile) {
        return false;
    }

    @Override
    public void renameMailbox(String login, ContentDataManager contentDataManager, String oldName, String newName, ValueHandler<ErrorStringCallback> handler) throws AccessibilityException {
    }

    @Override
    public void pauseSync() {
    }

    @Override
    public void addProfileChangeListener(ProfileChangeListener profileChangeListener) {
    }

    @Override
    public void removeContextObserver(MailboxContextObserver observer) {
    }

    @Override
    public void loadAttachLinks(ContentDataManager contentDataManager, MailMessageContent mailMessageContent, ValueHandler<AttachLinksCallback> handler) throws AccessibilityException {
    }

    @Override
    public void startSync() {
    }

    @Override
    public void reportBannerShown(AdvertisingBanner advertisingBanner, ValueHandler<CompletionListener> handler) {
    }

    @Override
    public boolean isFilterEnabled(String login, boolean value, AccountHelper.ResultListener listener) {
        return false;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createDeleteCommand(String login) {
        return null;
    }

    @Override
    /** Mutes (false) or unmutes the filter's folder. */
    public void setPushFilterEnabled(PushFilter pushFilter, boolean enabled) {
        // The flag is kept per account and folder; loadFilterAccessor reads it with default true,
        // so a folder never set counts as not muted. CommonDataManager's push filter storage
        // routes here as well.
        prefs().edit().putBoolean(pushFilterKey(pushFilter.getAccount(), pushFilter.getFolderId()), enabled).apply();
        notifyChanged();
    }

    @Override
    public void clearSmartReplyListener(SmartReplyRequest request, SmartReplyListener listener) {
    }

    @Override
    public void setPushFilterSilent(PushFilter pushFilter, boolean silent) {
    }

    @Override
    public void applyPalette(MailPalette mailPalette, String login, ValueHandler<StringCallback> handler) {
    }

    @Override
    public void addContextChangeListener(MailboxContextChangeListener listener) {
    }

    @Override
    public List<Filter> getFilters(String login) {
        return java.util.Collections.emptyList();
    }

    @Override
    public ObservableFuture<CommandStatus<?>> handleIntent(Intent intent) {
        return null;
    }

    @Override
    public void updateMailboxSettings(ContentDataManager contentDataManager, String first, String second, String third, ValueHandler<CompletionListener> handler) throws AccessibilityException {
    }

    @Override
    public Cancelable changeAvatar(MailboxContext mailboxContext, String filePath, ProgressObserver<ChangeAvatarCommand.Progress> progressObserver, ExecutionContext executionContext) {
        return null;
    }

    @Override
    public void loadMessageContent(ContentDataManager contentDataManager, String messageId, long id, ValueHandler<ContentCallback> handler) throws AccessibilityException {
    }

    /** The settings features (MetaThreadFeature) are there for each signed-in account. */
    @Override
    public <P> boolean isFeatureAvailableFor(String login, Feature<P> feature, P... args) {
        // Any feature type other than MetaThreadFeature is off, and so is every feature for a null
        // or unknown login.
        return feature instanceof MetaThreadFeature && login != null && findProfile(login) != null;
    }

    @Override
    public void registerProfileObserver(MailDataObserver mailDataObserver) {
    }

    @Override
    public void updatePaymentStatus(String login, String messageId, Long id, MailPaymentsMeta.Status status, MailPaymentsMeta.Type type, int value) {
    }

    @Override
    public void loadAdsBanner(AdvertisingContentInfo advertisingContentInfo, ValueHandler<AdsLoadCallback> handler) {
    }

    @Override
    public void performAccountOperation(ContentDataManager contentDataManager, MailboxContext mailboxContext, AccountOperation operation, AccountOperationCallback callback) throws AccessibilityException {
    }

    @Override
    public void forgetAccount(String login) {
        // Same as clearCacheFor: only the local data of the login goes.
        clearCacheFor(login);
    }

    @Override
    public void resendMessage(long id, SendMessagePersistParamsImpl params, ValueHandler<SendMessageCallback> handler) {
    }

    @Override
    public void setMessageReminder(String messageId, long time) {
        String login = getActiveLogin();
        if (login == null) return;
        // Stored locally only; removeMessageReminder passes 0 through this same path.
        dao.setReminder(login, messageId, time);
        notifyChanged();
    }

    @Override
    public void removeMessageReminder(String messageId) {
        setMessageReminder(messageId, 0L);
    }

    @Override
    public void updateFolderCount(String login, long count) {
    }

    @Override
    public void setAutoLogin(String login, boolean value) {
    }

    @Override
    public void sendRecoveryCode(ContentDataManager contentDataManager, String first, String second, ValueHandler<RequestProgressCallback> handler) throws AccessibilityException {
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createRegisterCommand(Bundle bundle) {
        return null;
    }

    @Override
    public void trackTransaction(MailItemTransactionCategory category, String login, boolean value) {
    }

    @Override
    public void setLastSyncDate(Date date) {
    }

    @Override
    public ObservableFuture<MailboxCommand<kotlin.Unit, kotlin.Unit>> createInitCommand() {
        return null;
    }

    @Override
    public ContentState getContentState() {
        return null;
    }

    @Override
    public void resolveAddress(ContentDataManager contentDataManager, String address, ValueHandler<RequestProgressCallback> handler) throws AccessibilityException {
    }

    @Override
    public void setProfileDefault(MailboxProfile mailboxProfile, boolean isDefault) {
    }

    @Override
    public void loadSubFolders(ContentDataManager contentDataManager, String folderId, boolean flag, ValueHandler<ResultCallback> handler) throws AccessibilityException {
    }

    @Override
    public void resetCache() {
    }

    @Override
    public void attachExecutionContext(String login, ExecutionContext executionContext) {
    }

    @Override
    public void syncAddressbookEmails(ContentDataManager contentDataManager, ValueHandler<StringCollectionCallback> handler, ProgressObserver<GetEmailsInAddressbookCmd.ProgressData> progressObserver, String... emails) throws AccessibilityException {
    }

    @Override
    public MailboxRepository getMailboxRepository() {
        return null;
    }

    @Override
    public void addAccount(Account account, String authTokenType, Bundle bundle) {
    }

    @Override
    public void removeFolderById(long id) {
    }

    @Override
    public boolean isFilterChecked(String login, boolean value, AccountHelper.ResultListener listener) {
        return false;
    }

    @Override
    public void setAutoSync(boolean enabled) {
    }

    @Override
    public void verifyRecoveryCode(ContentDataManager contentDataManager, String first, String second, ValueHandler<RequestProgressCallback> handler) throws AccessibilityException {
    }

    @Override
    public void checkAccountStatus(String login, ValueHandler<StatusCallback> handler) {
    }

    @Override
    public void loadFolders(String login, ValueHandler<FoldersCallback> handler) {
    }

    @Override
    public ObservableResult<CommandStatus<?>> loadContactByEmail(String email) throws AccessibilityException {
        // Looks the contact up in the database by "email"; loadContact does the same by
        // "server_id".
        return loadKeptContact("email", email);
    }

    @Override
    public ObservableResult<CommandStatus<?>> loadContact(String id) throws AccessibilityException {
        return loadKeptContact("server_id", id);
    }

    /** The active account's contact from the database: ContactCommand.Success, or NotFound. */
    private ObservableResult<CommandStatus<?>> loadKeptContact(String by, String value) {
        String account = getActiveLogin();
        return observe("loadContact " + value, () -> {
            // The active login is read when the call is made; with no account or no stored contact
            // the status is OK with NotFound, not an error.
            Contact contact = account == null ? null : dao.getContact(account, by, value);
            return new CommandStatus.OK<>(contact == null ? ContactCommand.NotFound.INSTANCE : new ContactCommand.Success(contact));
        });
    }

    private interface StatusWork {
        /**
         * Declares no checked exceptions, so only runtime exceptions can leave a StatusWork;
         * observe catches those.
         */
        CommandStatus<?> run();
    }

    private ObservableResult<CommandStatus<?>> observe(String command, StatusWork work) {
        // Made with no parent job, so only the task below completes it, on the mail thread.
        kotlinx.coroutines.CompletableDeferred<CommandStatus<?>> result = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
        mailThread.execute(() -> {
            try {
                // A runtime exception becomes ERROR with its message, so callers awaiting the
                // result are not left waiting.
                result.complete(work.run());
            } catch (RuntimeException e) {
                LOG.e(command + " failed", e);
                result.complete(new CommandStatus.ERROR<>(e.getMessage()));
            }
        });
        return new ObservableResult<CommandStatus<?>>() {
            @Override
            public kotlinx.coroutines.Deferred<CommandStatus<?>> future() {
                return result;
            }

            @Override
            public Object command() {
                // The label is returned as the command, so callers can tell requests apart; the
                // same text is used in the log.
                return command;
            }
        };
    }

    @Override
    public <T> void execute(FutureFactory<T> factory) {
    }

    @Override
    public AdsManager getAdsManager() {
        return null;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createUpdateCommand() {
        return null;
    }

    @Override
    public void setAccountFilter(String login, boolean value, AccountHelper.ResultListener listener) {
        mailThread.execute(() -> {
            // Network failures and refusals both count as not OK, so the listener's onError covers
            // both.
            boolean ok = serverStatus(login, token -> api.accountFilter(token, value)) instanceof CommandStatus.OK;
            mainHandler.post(() -> {
                if (ok) listener.onSuccess();
                else listener.onError();
            });
        });
    }

    @Override
    public void loadThreads(String login, String folderId, ValueHandler<ThreadsCallback> handler) {
    }

    @Override
    public void loadThreadMessages(ContentDataManager contentDataManager, String threadId,
            ValueHandler<ThreadMessagesCallback> handler) throws AccessibilityException {
        String login = requireLogin();
        mailThread.execute(() -> {
            try {
                JsonObject thread = withToken(login, token -> api.thread(token, threadId));
                List<MailMessage> messages = new ArrayList<>();
                // Letters kept in the database keep their id; others get negative ids counting
                // down from -1 so no two in the list share one. Example: a thread of three where
                // only the second is kept, as 42, gives -1, 42, -2.
                long id = 0;
                for (JsonElement e : thread.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    MailMessage kept = dao.findMessage(login, m.get("id").getAsString());
                    // Unread is the inverse of the server's read flag; snippet and attachments are
                    // optional, and any other missing field throws, sending the whole thread to
                    // onError. The letters are not stored.
                    messages.add(new MailMessage(kept != null ? kept.getId() : --id, login, m.get("id").getAsString(),
                            m.get("folder").getAsLong(), m.get("from").getAsString(), m.get("to").getAsString(),
                            m.get("subject").getAsString(), m.has("snippet") ? m.get("snippet").getAsString() : "",
                            m.get("body").getAsString(), new Date(m.get("date").getAsLong()), !m.get("read").getAsBoolean(),
                            m.has("attachments") ? m.getAsJsonArray("attachments").size() : 0, threadId));
                }
                // The list keeps the server's order.
                onMain(handler, callback -> callback.onSuccess(messages));
            } catch (IOException | RuntimeException e) {
                LOG.e("load of thread " + threadId + " failed", e);
                onMain(handler, ThreadMessagesCallback::onError);
            }
        });
    }

    @Override
    public HeaderRequest createHeaderRequest(ContentDataManager contentDataManager, HeaderInfo headerInfo) {
        return null;
    }

    @Override
    public void loadMessageBody(ContentDataManager contentDataManager, String messageId, ValueHandler<MessageCallback> handler, RequestInitiator requestInitiator, SelectMailContent.ContentType... contentTypes) throws AccessibilityException {
        String login = requireLogin();
        mailThread.execute(() -> {
            try {
                JsonObject m = withToken(login, token -> api.message(token, messageId));
                MailMessageContent content = toContent(login, m);
                onMain(handler, callback -> callback.onContentLoaded(content));
            } catch (MailApi.NotFoundException e) {
                // A letter the server reports as missing ends in onError without falling back to
                // the kept copy.
                onMain(handler, MessageCallback::onError);
            } catch (IOException | RuntimeException e) {
                // Off line: the letter as kept here, without its attachments
                MailMessage kept = dao.findMessage(login, messageId);
                // Reached for every other failure, malformed answers included; only when the
                // database has no copy does the handler hear onError.
                if (kept == null) {
                    LOG.e("load of letter " + messageId + " failed", e);
                    onMain(handler, MessageCallback::onError);
                } else {
                    MailMessageContent content = new MailMessageContent(messageId, login, kept.getFolderId(),
                            kept.getFrom(), kept.getTo(), kept.getSubject(), kept.getDate(), kept.getBody(),
                            new ArrayList<>(), new ArrayList<>());
                    onMain(handler, callback -> callback.onContentLoaded(content));
                }
            }
        });
    }

    /** A whole letter as the server gives it. */
    static MailMessageContent toContent(String login, JsonObject m) {
        // Every field other than attachments is required; a missing one throws a runtime exception
        // the callers catch.
        String id = m.get("id").getAsString();
        List<Attach> attaches = new ArrayList<>();
        if (m.has("attachments")) {
            for (JsonElement e : m.getAsJsonArray("attachments")) {
                JsonObject a = e.getAsJsonObject();
                // Every attachment is marked as a plain attachment, with the letter's id and
                // account.
                attaches.add(new Attach(a.get("id").getAsString(), login, id, a.get("name").getAsString(),
                        a.get("type").getAsString(), a.get("size").getAsLong(), Attach.Disposition.ATTACHMENT));
            }
        }
        return new MailMessageContent(id, login, m.get("folder").getAsLong(), m.get("from").getAsString(),
                m.get("to").getAsString(), m.get("subject").getAsString(), new Date(m.get("date").getAsLong()),
                m.get("body").getAsString(), attaches, new ArrayList<>());
    }

    @Override
    public MailboxState getMailboxState(MailboxContext mailboxContext) {
        return null;
    }

    @Override
    public void refreshMailbox(MailboxContext mailboxContext, ValueHandler<CompletionListener> handler) {
    }

    @Override
    public void saveAvatar(Bitmap bitmap, Uri uri, String login) {
    }

    @Override
    public void sendTaxiMeta(LinkedHashMap<String, Boolean> states, String messageId, MetaTaxi metaTaxi, TaxiCallback taxiCallback) {
    }

    @Override
    public void updateFilters(List<String> first, List<String> second, boolean flag) {
    }

    @Override
    public Cancelable uploadAvatar(String login, ContentDataManager contentDataManager, String filePath, ProgressObserver<ChangeAvatarCommand.Progress> progressObserver, ValueHandler<AvatarChangeCallback> handler) throws AccessibilityException {
        return null;
    }

    @Override
    public void checkProfileError(MailboxContext mailboxContext, PendingResultCallback callback, ContentDataManager contentDataManager) {
    }

    @Override
    public void searchMessages(String query, ContentDataManager contentDataManager, FilterParameters filterParameters, ValueHandler<StringListCallback> handler) throws AccessibilityException {
    }

    @Override
    public void saveAttachMoney(AttachMoney attachMoney, String messageId) {
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createCleanupCommand() {
        return null;
    }

    @Override
    public void deleteFolder(ContentDataManager contentDataManager, MailBoxFolder mailBoxFolder, ValueHandler<NamedErrorCallback> handler) throws AccessibilityException {
    }

    @Override
    /** Moves the letters (by id) to the folder (the first of the second list) here at once, then on the server. */
    public void moveMessages(ContentDataManager contentDataManager, List<String> first, List<String> second, ValueHandler<ArrayCallback> handler) throws AccessibilityException {
        String login = requireLogin();
        // Only the first entry of the second list is used, as the target folder; it must parse as
        // a number, which is checked on the calling thread.
        long folder = Long.parseLong(second.get(0));
        List<String> moved = new ArrayList<>();
        for (String id : first) {
            MailMessage message = dao.findMessage(login, id);
            // Ids not in the database or already in that folder are skipped and never sent to the
            // server.
            if (message != null && message.getFolderId() != folder) {
                dao.move(message, folder);
                moved.add(id);
            }
        }
        notifyChanged();
        mailThread.execute(() -> {
            List<String> done = new ArrayList<>();
            try {
                // Stops at the first failure: with a, b and c moved locally and b refused, done
                // holds only a and c is not sent; the local moves all stay.
                for (String id : moved) {
                    withToken(login, token -> {
                        api.move(token, id, folder);
                        return null;
                    });
                    done.add(id);
                }
            } catch (IOException | RuntimeException e) {
                LOG.e("move to folder " + folder + " failed", e);
            }
            // The handler gets the ids the server moved, then completion, in that order, on the
            // main thread.
            onMain(handler, callback -> {
                callback.onIdsReceived(done.toArray(new String[0]));
                callback.onCompleted();
            });
        });
    }

    @Override
    /** Keeps the folder the active account's list shows. */
    public void setCurrentFolder(MailBoxFolder mailBoxFolder) {
        String login = getActiveLogin();
        // Without an account nothing is stored and observers are not told.
        if (login == null) return;
        // Kept under the login's own key, so each account opens on its own folder;
        // getMailboxContext and getDefaultFilterFolder read it back.
        prefs().edit().putLong(KEY_CURRENT_FOLDER + login, mailBoxFolder.getId()).apply();
        notifyChanged();
    }

    @Override
    public MailboxSettings getMailboxSettings() {
        return null;
    }

    @Override
    public void copyMessages(ContentDataManager contentDataManager, List<String> first, List<String> second, boolean flag, ValueHandler<ProgressListener> handler) throws AccessibilityException {
    }

    @Override
    public void copyFile(File source, File target, ValueHandler<FileCallback> handler) {
    }

    @Override
    public void cleanUpStorage() {
    }

    @Override
    public void verifyPin(PinCode pinCode, PinVerifyListener listener) {
    }

    @Override
    public void removeProfileObserver(MailDataObserver mailDataObserver) {
    }

    @Override
    public void renameFolder(ContentDataManager contentDataManager, MailBoxFolder mailBoxFolder, ValueHandler<FolderOperationCallback> handler) throws AccessibilityException {
    }

    @Override
    public void loadAccountName(ValueHandler<StringSuccessCallback> handler) {
    }

    @Override
    public ObservableFuture<?> createMessageCommand(String messageId) {
        return null;
    }

    @Override
    public void checkPin(PinCode pinCode, PinCheckListener listener) {
    }

    @Override
    public void loadAdvertising(ValueHandler<AdvertisingCallback> handler) {
    }

    @Override
    public int getFolderUnreadCount(String login) {
        return 0;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createSendIntentCommand(Intent intent) {
        return null;
    }

    @Override
    public Cancelable createDownloadCommand(String login, String messageId, String attachId, long size, ChangeListener listener) {
        return null;
    }

    @Override
    public void removeUpdateListener(VoidCallback callback) {
    }

    @Override
    public void validateAccount(ContentDataManager contentDataManager, String login, ValueHandler<RequestProgressCallback> handler) throws AccessibilityException {
    }

    @Override
    public void setFolderVisible(String login, boolean visible) {
    }

    @Override
    public void fetchAddressbookEmails(ContentDataManager contentDataManager, ValueHandler<StringCollectionCallback> handler, ProgressObserver<GetEmailsInAddressbookCmd.ProgressData> progressObserver, String... emails) throws AccessibilityException {
    }

    @Override
    public boolean isAccountActive(String login) {
        return false;
    }

    @Override
    public Cancelable createUploadCommand(ValueHandler<FileResultCallback> handler) {
        return null;
    }

    @Override
    public void loadMessageWithBanners(ContentDataManager contentDataManager, HeaderInfo headerInfo, RequestInitiator requestInitiator, ValueHandler<MessageBannersCallback> handler, SelectMailContent.ContentType... contentTypes) throws AccessibilityException {
    }

    @Override
    public FoldersRequest createFoldersRequest(ContentDataManager contentDataManager, boolean flag) {
        return null;
    }

    @Override
    public void refreshAccount(String login) {
    }

    @Override
    public ContactsRequest<UsersLastSeenInfo> getAddressbookContacts(MailboxContext mailboxContext, List<String> emails) throws AccessibilityException {
        // The context's profile wins; without one the active account is used, and a missing one
        // throws on the caller's thread.
        String login = mailboxContext.getProfile() == null ? requireLogin() : mailboxContext.getProfile().getLogin();
        return request("getAddressbookContacts", () -> {
            JsonObject answer = withToken(login, token -> api.lastSeen(token, emails));
            // One timestamp for all users of the answer, taken when the answer is parsed.
            long now = System.currentTimeMillis();
            Map<String, UserLastSeenInfo> users = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : answer.getAsJsonObject("users").entrySet()) {
                JsonObject u = e.getValue().getAsJsonObject();
                // A missing or JSON null status becomes null; the map keeps the server's order of
                // users.
                users.put(e.getKey(), new UserLastSeenInfo(now, u.get("time").getAsLong(), u.get("online").getAsBoolean(),
                        u.has("status") && !u.get("status").isJsonNull() ? u.get("status").getAsString() : null));
            }
            return new UsersLastSeenInfo(users, Collections.emptyList());
        });
    }

    @Override
    public ContactsRequest<List<Contact>> getTopContacts(int limit) {
        String login = getActiveLogin();
        return request("getTopContacts", () -> {
            // Thrown inside the work, so no account gives an ERROR status, not an exception to the
            // caller.
            if (login == null) throw new AccessibilityException("no account signed in");
            JsonObject answer = withToken(login, api::contacts);
            // Contacts are stored first, then read back from the database with the limit, so the
            // result is what the dao keeps, not the raw answer.
            dao.storeContacts(login, answer.getAsJsonArray("contacts"));
            return dao.getContacts(login, limit);
        });
    }

    private interface Work<T> {
        /**
         * Unlike StatusWork this may throw checked exceptions, which request sorts into statuses.
         */
        T run() throws Exception;
    }

    /** Runs a request on the mail thread: OK with its data, NETWORK_ERROR when the server can't be reached, else ERROR. */
    private <T> ContactsRequest<T> request(String command, Work<T> work) {
        // No parent job; completed on the mail thread by the task below.
        CompletableDeferred<CommandStatus<T>> future = CompletableDeferredKt.CompletableDeferred(null);
        mailThread.execute(() -> {
            try {
                future.complete(new CommandStatus.OK<>(work.run()));
            } catch (java.net.ConnectException | java.net.SocketTimeoutException | java.net.UnknownHostException e) {
                LOG.e(command + " failed", e);
                future.complete(new CommandStatus.NETWORK_ERROR<>(null));
            } catch (Exception e) {
                LOG.e(command + " failed", e);
                future.complete(new CommandStatus.ERROR<>(null));
            }
        });
        // The command text goes with the future as its label; the same text is logged on failure.
        return new ContactsRequest<>(future, command);
    }

    @Override
    public void loadFilters(String login, ValueHandler<FiltersCallback> handler) {
    }

    @Override
    public ObservableResult<List<Contact>> loadContacts() throws AccessibilityException {
        return null;
    }

    @Override
    public void clearSyncStats() {
    }

    @Override
    public void loadSenderNames(List<String> emails, ValueHandler<StringsCompletionListener> handler) {
    }

    @Override
    public void stopPushService() {
    }

    @Override
    /** The push filters kept here: a folder is notified unless it was muted. */
    public void loadFilterAccessor(ValueHandler<FilterAccessorCallback> handler) {
        // The accessor reads the preferences on each lookup, so it reflects mute changes made
        // after it was handed out.
        FilterAccessor accessor = (account, folderId) ->
                new PushFilter(account, folderId, prefs().getBoolean(pushFilterKey(account, folderId), true));
        onMain(handler, callback -> callback.onSuccess(accessor));
    }

    private static String pushFilterKey(String account, long folderId) {
        // Example: account "user1" and folder 7 give "push_filter_user1/7".
        return KEY_PUSH_FILTER + account + "/" + folderId;
    }

    @Override
    /** Checks the senders against the active account's filters: FilterCheckCommand with those already covered. */
    public ObservableResult<CommandStatus<?>> searchEmails(FilterParameters filterParameters) throws AccessibilityException {
        // The active login is read when called; the check itself runs on the mail thread through
        // observe.
        String account = getActiveLogin();
        return observe("searchEmails", () -> {
            CommandStatus<?> status = serverStatus(account, token -> api.checkFilters(token, filterParameters.getEmails()));
            // NETWORK_ERROR and ERROR statuses are returned as they are; only an OK answer is
            // parsed.
            if (!(status instanceof CommandStatus.OK)) return status;
            // The data is the server JSON that serverStatus wrapped; its "existing" array names
            // the senders already covered.
            List<String> existing = new ArrayList<>();
            ((JsonObject) status.getData()).getAsJsonArray("existing").forEach(e -> existing.add(e.getAsString()));
            return new CommandStatus.OK<>(new FilterCheckCommand(existing));
        });
    }

    @Override
    /** Marks every unread letter of the folder read here at once, then on the server. */
    public void markFolderRead(MailBoxFolder mailBoxFolder, ValueHandler<CompletionListener> handler) {
        // The folder's own account is used, not the active login.
        String login = mailBoxFolder.getAccountName();
        List<String> unread = new ArrayList<>();
        for (MailMessage message : dao.getMessages(login, mailBoxFolder.getId())) {
            if (message.isUnread()) unread.add(message.getMailMessageId());
        }
        // Unread ids are collected before any is marked, and the database is updated before the
        // server is asked.
        for (String id : unread) dao.setRead(login, id, true);
        notifyChanged();
        mailThread.execute(() -> {
            try {
                // One request per letter; the loop stops at the first failure, and the handler
                // still completes.
                for (String id : unread) {
                    withToken(login, token -> {
                        api.markRead(token, id, true);
                        return null;
                    });
                }
            } catch (IOException | RuntimeException e) {
                LOG.e("mark read of folder " + mailBoxFolder.getId() + " failed", e);
            }
            onMain(handler, CompletionListener::onCompleted);
        });
    }

    @Override
    public boolean isDefaultAccount(String login) {
        return false;
    }

    @Override
    public void cancelPaymentsCache() {
    }

    @Override
    public PagedRequest<MailboxSearch, List<MailListItem<?>>> createSearchRequest(ContentDataManager contentDataManager, MailboxSearch mailboxSearch, boolean first, boolean second) {
        return null;
    }

    @Override
    public void createFilter(String login, String name, ValueHandler<FilterCallback> handler) {
    }

    @Override
    public ObservableResult<CommandStatus<?>> updateThreadStates(List<MetaThreadEnableState> states) throws AccessibilityException {
        String login = requireLogin();
        // Example: states (7, ENABLED) and (9, DISABLED) give
        // [{"folder":7,"state":"ENABLED"},{"folder":9,"state":"DISABLED"}]; the state names are
        // the enum constant names.
        com.google.gson.JsonArray body = new com.google.gson.JsonArray();
        for (MetaThreadEnableState state : states) {
            JsonObject item = new JsonObject();
            item.addProperty("folder", state.getFolderId());
            item.addProperty("state", state.getState().name());
            body.add(item);
        }
        // The login is checked on the caller's thread; the body text also labels the command.
        return observe("updateThreadStates " + body, () -> serverStatus(login, token -> api.threadStates(token, body.toString())));
    }

    /** Runs a settings request: OK, ERROR when the server refuses it, NETWORK_ERROR when it can't be reached. */
    private CommandStatus<?> serverStatus(String login, ServerCall<JsonObject> call) {
        try {
            // The server's JSON answer becomes the OK status's data, which searchEmails casts back
            // to a JsonObject.
            return new CommandStatus.OK<>(withToken(login, call));
        } catch (java.net.ConnectException | java.net.SocketTimeoutException | java.net.UnknownHostException e) {
            // The unreachable-server exceptions are caught before the general IOException, which
            // takes every other IO failure; runtime exceptions are not caught here.
            return new CommandStatus.NETWORK_ERROR<>(e.getMessage());
        } catch (IOException e) {
            LOG.e("settings request refused: " + e.getMessage());
            return new CommandStatus.ERROR<>(e.getMessage());
        }
    }

    @Override
    /** Deletes every letter of the folder (to the trash, or for good from it) here at once, then on the server. */
    public void clearFolder(MailBoxFolder mailBoxFolder, ValueHandler<CompletionListener> handler) {
        // The folder's account and its letters are read on the caller's thread; each letter goes
        // through dao.delete with the trash id, as in deleteMessageById.
        List<MailMessage> messages = dao.getMessages(mailBoxFolder.getAccountName(), mailBoxFolder.getId());
        for (MailMessage message : messages) dao.delete(message, TRASH_FOLDER_ID);
        notifyChanged();
        mailThread.execute(() -> {
            try {
                // Each letter is deleted under its own account; the first failure stops the rest.
                for (MailMessage message : messages) {
                    withToken(message.getAccountName(), token -> {
                        api.delete(token, message.getMailMessageId());
                        return null;
                    });
                }
            } catch (IOException | RuntimeException e) {
                LOG.e("delete of folder " + mailBoxFolder.getId() + " failed", e);
            }
            // Completion is reported even after a failure.
            onMain(handler, CompletionListener::onCompleted);
        });
    }

    @Override
    public boolean isAppInBackground() {
        return false;
    }

    @Override
    public void checkLoginStatus(String login, ValueHandler<BooleanCallback> handler) {
    }

    @Override
    public void submitBatch(List<BatchItem> items, ValueHandler<BatchResult> handler) {
    }

    @Override
    public void forgotPassword(ContentDataManager contentDataManager, String first, String second, String third, ValueHandler<RequestProgressCallback> handler) throws AccessibilityException {
    }

    @Override
    public ObservableResult<List<Contact>> loadRecentContacts(int limit) throws AccessibilityException {
        return null;
    }

    @Override
    public boolean hasPendingPush() {
        return false;
    }

    @Override
    public ObservableResult<List<Contact>> loadFrequentContacts(int limit) throws AccessibilityException {
        return null;
    }

    @Override
    public void changePassword(ContentDataManager contentDataManager, String first, String second, String third, ValueHandler<RequestProgressCallback> handler) throws AccessibilityException {
    }

    @Override
    public void sendSupportRequest(ContentDataManager contentDataManager, String first, String second, String third, ValueHandler<RequestCallback> handler) throws AccessibilityException {
    }

    @Override
    public void setMessageFlag(long id, String login, boolean value) {
    }

    @Override
    public void checkPushFilter(String login, boolean value, AccountHelper.ResultListener listener) {
    }

    @Override
    public void deleteFile(File file) {
    }

    @Override
    public MailBoxFolder getFolderForProfile(ContentDataManager contentDataManager, long id, MailboxProfile mailboxProfile) {
        return null;
    }

    @Override
    public Cancelable createAttachUploadCommand(Collection<AttachInformation> attaches, String login, String messageId, Uri fileUri, ProgressObserver<AttachUploadCommand.Progress> progressObserver, ValueHandler<AttachUploadCallback> handler) throws AccessibilityException {
        return null;
    }

    @Override
    public void setAccountName(String login, String name) {
    }

    @Override
    public void loadThumbnails(int count, ThumbnailsProvider provider, ValueHandler<ThumbnailsCallback> handler) {
    }

    @Override
    public long getLastSyncTime() {
        return 0;
    }

    @Override
    public void loadAliases(ValueHandler<AliasesListener> handler) {
    }

    @Override
    public void loadDraft(long id, ValueHandler<DraftSaveCallback> handler) {
    }

    @Override
    public void loadSearchResults(String query, ContentDataManager contentDataManager, FilterParameters filterParameters, String cursor, ValueHandler<ListPairCallback> handler) throws AccessibilityException {
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createSettingsCommand() {
        return null;
    }

    @Override
    public void updateProfile(ContentDataManager contentDataManager, String first, String second, String third, ValueHandler<StringResultCallback> handler) throws AccessibilityException {
    }

    @Override
    public ObservableFuture<List<SendMessagePersistParamsImpl>> createPendingMessagesCommand() {
        return null;
    }

    @Override
    public void clearSearchHistory() {
    }

    @Override
    public boolean isProfileActive(MailboxContext mailboxContext) {
        return false;
    }

    @Override
    public void attachFiles(ContentDataManager contentDataManager, ValueHandler<PairCallback> handler, Collection<Attach> attaches, String messageId) throws AccessibilityException {
    }

    @Override
    public RepositoryModule getRepositoryModule() {
        return null;
    }

    @Override
    public MailboxRequest createMailboxRequest(ContentDataManager contentDataManager) {
        return null;
    }

    @Override
    public boolean isPasswordSaved(String login) {
        return false;
    }

    @Override
    public void updateMessage(String login, long id, String messageId, CompletionCallback completionCallback) {
    }

    @Override
    public boolean isProfileDefault(MailboxProfile mailboxProfile) {
        return false;
    }

    @Override
    public void removeContextChangeListener(MailboxContextChangeListener listener) {
    }

    @Override
    public void loadHeaderContent(ContentDataManager contentDataManager, HeaderInfo headerInfo, ValueHandler<MessageContentCallback> handler, RequestInitiator requestInitiator, SelectMailContent.ContentType... contentTypes) throws AccessibilityException {
    }

    @Override
    public ObservableFuture<?> createPushSyncCommand(Set<PushFolderSyncWorker.SyncEntry> entries) {
        return null;
    }

    @Override
    public CommandQueue getCommandQueue() {
        return null;
    }

    @Override
    public void updateMessageFlags(ContentDataManager contentDataManager, String first, String second, String third, ValueHandler<StringRequestCallback> handler) throws AccessibilityException {
    }

    @Override
    public void removeProfile(MailboxProfile mailboxProfile) {
    }

    @Override
    public void removeAccountProfile(Account account, String authTokenType, Bundle bundle) {
    }

    @Override
    public void flushPendingChanges(ValueHandler<CompletionListener> handler) {
    }

    @Override
    public void uploadFile(String login, String name, Uri uri, String type, ValueHandler<UriCallback> handler) {
    }

    @Override
    /** Fetches the attachment's file from the server and writes it as the file in the directory uri. */
    public void saveAttachment(Uri uri, File file, AttachInformation attachInformation, ValueHandler<CompletionCallback> handler) {
        mailThread.execute(() -> {
            try {
                JsonObject a = withToken(attachInformation.getAccount(),
                        token -> api.attach(token, attachInformation.getMessageId(), attachInformation.getId()));
                // Only the file's name is used; the directory comes from the uri's path. Example:
                // uri path /x/y and file /tmp/a.pdf give /x/y/a.pdf.
                File target = new File(uri.getPath(), file.getName());
                File dir = target.getParentFile();
                // Missing directories are created; when that fails the IOException sends the
                // handler to onError.
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't make " + dir);
                // The attachment arrives as base64 text in "data"; Files.write creates the file or
                // overwrites an existing one.
                java.nio.file.Files.write(target.toPath(), android.util.Base64.decode(a.get("data").getAsString(), android.util.Base64.DEFAULT));
                onMain(handler, CompletionCallback::onSuccess);
            } catch (IOException | RuntimeException e) {
                LOG.e("save of attachment " + attachInformation.getName() + " failed", e);
                onMain(handler, CompletionCallback::onError);
            }
        });
    }

    @Override
    public PagedRequest<Long, List<MailListItem<?>>> createThreadRequest(ContentDataManager contentDataManager, Long id, boolean flag) {
        return null;
    }

    @Override
    public Cancelable executeCommand(ContentDataManager contentDataManager, Command command, ValueHandler<VoidResultCallback> handler) throws AccessibilityException {
        return null;
    }

    @Override
    public ObservableFuture<CommandStatus<?>> createPaymentCommand(UpdatePaymentMetaPushMessage message) {
        return null;
    }

    @Override
    public ObservableResult getAccountsList() throws AccessibilityException {
        return null;
    }
}
