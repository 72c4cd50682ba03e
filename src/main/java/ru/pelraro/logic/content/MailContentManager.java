/*
 * Declares the contract of a mail service: accounts and profiles, folders and messages, attachment
 * transfer, contacts, advertising, PIN checks, sync and push, plus the callback interfaces those
 * operations report through. Many asynchronous operations take a ValueHandler<X>. Their outcome is
 * a ListenerCall<X> handed to ValueHandler.handle, and the handler chooses whether and when to
 * apply it to an X listener. Operations that work on local content take a ContentDataManager and
 * declare AccessibilityException in their throws clause, so callers have to handle it. Command
 * factories return ObservableFuture values, mostly over CommandStatus<?>; transfers, scale
 * calculation, avatar changes and executeCommand return a Cancelable; observers are attached and
 * detached through matching add/remove and register/unregister pairs.
 */
package ru.pelraro.logic.content;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.pelraro.async.observe.ObservableResult;
import ru.pelraro.executor.result.ContactsRequest;
import ru.pelraro.attach.upload.UploadedAttach;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.AdsResponse;
import ru.pelraro.data.cmd.server.AttachUploadCommand;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.dao.ResourceObserver;
import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.AdvertisingUrl;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.filemanager.thumbnails.ThumbnailsProvider;
import ru.pelraro.logic.cmd.CalcImageAttachSizes;
import ru.pelraro.logic.cmd.CommandQueue;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.AccountHelper;
import ru.pelraro.logic.plates.taxi.TaxiPlateInfo;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandProgress;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutionContext;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.mailbox.cmd.ObservableFuture;
import ru.pelraro.mailbox.cmd.ProgressObserver;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinManager;
import ru.pelraro.pin.check.PinCheckListener;
import ru.pelraro.pin.check.PinVerifyListener;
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
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.fastreply.SmartReplyRequest;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;
import ru.pelraro.ui.fragments.view.ViewItem;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;

public interface MailContentManager {

    /**
     * Takes one login, like removeAccountCache; resetCache takes none, so pick the method whose
     * scope matches what must be dropped.
     */
    void clearCacheFor(String login);

    /**
     * The outcome is a ListenerCall<CompletionListener>, whose single onCompleted carries no data,
     * so success and failure cannot be told apart through this handler. The folder is addressed by
     * its String id, unlike the long ids taken by getFolderById and getUnreadCount.
     */
    void refreshFolder(ContentDataManager contentDataManager, String folderId,
            ValueHandler<CompletionListener> handler) throws AccessibilityException;

    MailboxContext getMailboxContext();

    /**
     * Detach with removeContextObserver, passing the same observer instance.
     * MailboxContextChangeListener has its own separate pair, addContextChangeListener and
     * removeContextChangeListener.
     */
    void addContextObserver(MailboxContextObserver observer);

    /**
     * messageIds is varargs and so must come last, after folderId. A call with no ids is legal
     * Java and passes an empty array. The outcome is either onError with a message String or
     * onSuccess.
     */
    void fetchMessagesByIds(ContentDataManager contentDataManager, ValueHandler<ErrorMessageCallback> handler,
            String folderId, String... messageIds) throws AccessibilityException;

    PinManager getPinManager();

    /**
     * The future is typed over CommandStatus<?>, so code reading the status payload cannot rely on
     * its type without a cast.
     */
    ObservableFuture<CommandStatus<?>> createSyncCommand(Bundle bundle);

    /**
     * The callback is passed directly rather than through a ValueHandler, so which thread runs
     * onEntriesLoaded is up to the implementation and not the caller.
     */
    void requestContactsSync(ContentResolver contentResolver, List<String> emails, AttachEntriesCallback callback);

    String getAuthToken();

    String getActiveLogin();

    <P> boolean isFeatureAvailable(Feature<P> feature, P... args);

    ContentCache getContentCache();

    /**
     * Only completion is reported; CompletionListener carries neither the stored value nor an
     * error.
     */
    void setAccountSetting(String login, boolean value, ValueHandler<CompletionListener> handler);

    /**
     * Both TransferListener methods receive a single long, and the expected size is supplied up
     * front. Keep the returned Cancelable as the handle for stopping the download later.
     */
    Cancelable createAttachDownloadCommand(String login, String folderId, String messageId, String attachId,
            String fileName, String url, String contentType, String targetPath, long size, TransferListener listener);

    /**
     * clearSearchHistory takes no argument, so it clears more than one entry saved through this
     * method.
     */
    void saveRecentSearch(RecentMailboxSearch recentMailboxSearch);

    /**
     * IntegersCallback has only onSuccess, so a failed lookup has no way to reach the caller
     * through this handler.
     */
    void loadSearchSuggestions(SearchQuery query, ValueHandler<IntegersCallback> handler);

    ObservableFuture<CommandStatus<?>> createSendOrderCommand(OrderPush orderPush);

    /**
     * The same moment is also exposed as a long through getLastSyncTime; setLastSyncDate takes a
     * Date.
     */
    Date getLastSyncDate();

    MailboxProfile getProfile(String login);

    /**
     * Returns synchronously and declares no exception, unlike loadThreadMessages, which fetches
     * and reports through a handler.
     */
    MailThread getThread(ContentDataManager contentDataManager, String threadId);

    /**
     * BooleanListener reports either onResult with a boolean or onError, and it is passed directly
     * rather than through a ValueHandler.
     */
    void setNotificationsEnabled(boolean enabled, String login, BooleanListener listener);

    /** Turns on or off the notifications of letters from the address (a contact's mute). */
    void setMailboxEnabled(String email, boolean enabled, BooleanListener listener);

    boolean isPushEnabled();

    /**
     * LogoutListener.onLogout hands back the MailboxProfile together with a boolean, so one
     * listener can serve logouts of several profiles.
     */
    void logoutProfile(MailboxProfile mailboxProfile, LogoutListener logoutListener);

    void uploadAttachment(File file, AttachInformation attachInformation, ValueHandler<CompletionCallback> handler);

    ObservableFuture<CommandStatus<?>> createRefreshCommand();

    ObservableFuture<CommandStatus<?>> createPushCommand();

    ObservableFuture<CommandStatus<?>> createLoadProfilesCommand();

    /**
     * VoidCallback.onUpdated carries no data; detach the same instance with removeUpdateListener.
     */
    void addUpdateListener(VoidCallback callback);

    /**
     * Takes two listeners. LogoutListener reports a MailboxProfile with a boolean, while
     * LogoutFinishedListener.onLogoutFinished carries nothing.
     */
    void logoutAll(LogoutListener logoutListener, LogoutFinishedListener finishedListener);

    /**
     * Both AccountStateListener methods echo the login and value back, so a listener shared by
     * several calls can tell which request succeeded or failed.
     */
    void setAccountState(String login, boolean value, AccountStateListener listener);

    /**
     * The request is keyed by String and yields a MailMessage. Unlike most methods taking a
     * ContentDataManager, it declares no exception.
     */
    KeyedRequest<String, MailMessage> createMessageRequest(ContentDataManager contentDataManager, String messageId,
            boolean flag);

    ObservableFuture<CommandStatus<?>> checkInstalledPackages(List<Configuration.PackageCheckerItem> items);

    void setSyncEnabled(String login, boolean enabled);

    /**
     * FolderOperationCallback can report onStatus messages as well as a final onError or
     * onSuccess, so a caller sees intermediate text before the end.
     */
    void emptyFolder(ContentDataManager contentDataManager, MailBoxFolder mailBoxFolder,
            ValueHandler<FolderOperationCallback> handler) throws AccessibilityException;

    void loadMessageDetails(ContentDataManager contentDataManager, String messageId,
            ValueHandler<MailMessageCallback> handler) throws AccessibilityException;

    /**
     * ViewsCallback has only onCompleted with the item list, so no error path exists here.
     */
    void loadViewItems(String login, ValueHandler<ViewsCallback> handler);

    /**
     * Returns a Cancelable in addition to taking the handler. The result arrives as
     * CalcImageAttachSizes.AttachScalesData through onScalesCalculated, or as onError.
     */
    Cancelable calculateAttachScales(List<MailAttacheEntry> entries, ValueHandler<AttachScalesCallback> handler);

    /**
     * Takes the same AdvertisingContentInfo as loadAdsBanner, but reports an AdvertisingContent<?>
     * instead of an AdsResponse.
     */
    void loadAdvertisingContent(AdvertisingContentInfo advertisingContentInfo,
            ValueHandler<AdvertisingContentCallback> handler);

    void sendAdsStatistic(AdsStatistic.ActionType actionType, Collection<AdvertisingUrl> urls,
            ValueHandler<CompletionListener> handler);

    /**
     * Addresses the message by a long id, while methods such as markMessageRead use a String
     * messageId; the two are not interchangeable types.
     */
    void restoreMessage(ContentDataManager contentDataManager, long id, ValueHandler<CompletionCallback> handler)
            throws AccessibilityException;

    /**
     * resendMessage takes the same params plus a long id. Both report through SendMessageCallback,
     * whose onSent hands the params back.
     */
    void sendMessage(SendMessagePersistParamsImpl params, ValueHandler<SendMessageCallback> handler);

    /**
     * Detach with clearSmartReplyListener using the same request and listener. onSmartReplyLoaded
     * passes the request back, so one listener can serve several requests.
     */
    void attachSmartReplyListener(SmartReplyRequest request, String messageId, SmartReplyListener listener);

    /**
     * count is a plain int; the loaded items arrive as a List<AttachMoney> in onSuccess, or as
     * onError.
     */
    void loadAttachMoney(int count, ValueHandler<AttachMoneyCallback> handler);

    void confirmAction(String login, SuccessCallback callback);

    /**
     * Takes a long folder id and declares AccessibilityException; getFolderUnreadCount instead
     * takes only a login and declares nothing.
     */
    int getUnreadCount(ContentDataManager contentDataManager, long folderId) throws AccessibilityException;

    void deleteMessageById(long id);

    /**
     * isProfileActive reads the same MailboxContext-based state back.
     */
    void setProfileActive(MailboxContext mailboxContext, boolean active);

    ObservableFuture<CommandStatus<?>> createMarkReadCommand();

    ObservableFuture<CommandStatus<?>> createCheckCommand();

    boolean isProfileSyncable(MailboxProfile mailboxProfile);

    /**
     * Here the login comes before the ContentDataManager, the reverse of most methods in this
     * interface. ErrorStringCallback reports either onError with a message or onSuccess.
     */
    void renameMailbox(String login, ContentDataManager contentDataManager, String oldName, String newName,
            ValueHandler<ErrorStringCallback> handler) throws AccessibilityException;

    /**
     * startSync takes no arguments either.
     */
    void pauseSync();

    void addProfileChangeListener(ProfileChangeListener profileChangeListener);

    MailboxProfile findProfile(String login);

    void removeContextObserver(MailboxContextObserver observer);

    /**
     * AttachLinksCallback delivers a List<AttachLink> in onSuccess or a bare onError.
     */
    void loadAttachLinks(ContentDataManager contentDataManager, MailMessageContent mailMessageContent,
            ValueHandler<AttachLinksCallback> handler) throws AccessibilityException;

    void startSync();

    void reportBannerShown(AdvertisingBanner advertisingBanner, ValueHandler<CompletionListener> handler);

    /**
     * Returns a boolean immediately and also takes a ResultListener, so the caller gets a
     * synchronous answer and can also receive a later result; isFilterChecked, setAccountFilter
     * and checkPushFilter take the same listener type.
     */
    boolean isFilterEnabled(String login, boolean value, AccountHelper.ResultListener listener);

    ObservableFuture<CommandStatus<?>> createDeleteCommand(String login);

    /**
     * setPushFilterSilent toggles a separate boolean on the same PushFilter.
     */
    void setPushFilterEnabled(PushFilter pushFilter, boolean enabled);

    void clearSmartReplyListener(SmartReplyRequest request, SmartReplyListener listener);

    void setPushFilterSilent(PushFilter pushFilter, boolean silent);

    /**
     * SimpleResultCallback has the same two methods as ResultCallback and CompletionCallback, but
     * the types are distinct, so a listener written for one cannot be passed where another is
     * expected.
     */
    void markMessageRead(ContentDataManager contentDataManager, String messageId, boolean read,
            ValueHandler<SimpleResultCallback> handler) throws AccessibilityException;

    /**
     * StringCallback has only onResult, so no failure can be reported through this handler.
     */
    void applyPalette(MailPalette mailPalette, String login, ValueHandler<StringCallback> handler);

    void addContextChangeListener(MailboxContextChangeListener listener);

    /**
     * Returns the filters synchronously; loadFilters delivers them asynchronously through
     * FiltersCallback with an onError path.
     */
    List<Filter> getFilters(String login);

    ObservableFuture<CommandStatus<?>> handleIntent(Intent intent);

    void updateMailboxSettings(ContentDataManager contentDataManager, String first, String second, String third,
            ValueHandler<CompletionListener> handler) throws AccessibilityException;

    /**
     * Takes an ExecutionContext, whereas uploadAvatar takes a ContentDataManager and a
     * ValueHandler<AvatarChangeCallback>. Both take a ProgressObserver over
     * ChangeAvatarCommand.Progress and return a Cancelable.
     */
    Cancelable changeAvatar(MailboxContext mailboxContext, String filePath,
            ProgressObserver<ChangeAvatarCommand.Progress> progressObserver, ExecutionContext executionContext);

    /**
     * Takes both a String messageId and a long id. ContentCallback has only onContentLoaded, so a
     * failure does not reach this handler.
     */
    void loadMessageContent(ContentDataManager contentDataManager, String messageId, long id,
            ValueHandler<ContentCallback> handler) throws AccessibilityException;

    <P> boolean isFeatureAvailableFor(String login, Feature<P> feature, P... args);

    void removeAccountCache(String login);

    /**
     * Detach with removeProfileObserver. MailDataObserver reports both updates and selection of a
     * MailboxProfile.
     */
    void registerProfileObserver(MailDataObserver mailDataObserver);

    /**
     * id is a boxed Long and may be null, unlike the primitive long ids elsewhere; status and type
     * come from MailPaymentsMeta.
     */
    void updatePaymentStatus(String login, String messageId, Long id, MailPaymentsMeta.Status status,
            MailPaymentsMeta.Type type, int value);

    void loadAdsBanner(AdvertisingContentInfo advertisingContentInfo, ValueHandler<AdsLoadCallback> handler);

    /**
     * AccountOperationCallback is passed directly and has five outcomes, including onAccessDenied
     * and onCancelled, alongside a separate onProfileChanged.
     */
    void performAccountOperation(ContentDataManager contentDataManager, MailboxContext mailboxContext,
            AccountOperation operation, AccountOperationCallback callback) throws AccessibilityException;

    void forgetAccount(String login);

    void resendMessage(long id, SendMessagePersistParamsImpl params, ValueHandler<SendMessageCallback> handler);

    void updateFolderCount(String login, long count);

    /** Keeps a reminder on the active account's letter at the given moment. */
    void setMessageReminder(String messageId, long time);

    void removeMessageReminder(String messageId);

    void setAutoLogin(String login, boolean value);

    /**
     * RequestProgressCallback reports onProgress with a status and a current/total pair, so 3 of
     * 10 arrives as ("…", 3, 10), or onRequestError with a RequestError.
     */
    void sendRecoveryCode(ContentDataManager contentDataManager, String first, String second,
            ValueHandler<RequestProgressCallback> handler) throws AccessibilityException;

    ObservableFuture<CommandStatus<?>> createRegisterCommand(Bundle bundle);

    void trackTransaction(MailItemTransactionCategory category, String login, boolean value);

    void setLastSyncDate(Date date);

    /**
     * Both type arguments of MailboxCommand are kotlin.Unit, so the command takes no meaningful
     * input and produces no meaningful result value.
     */
    ObservableFuture<MailboxCommand<kotlin.Unit, kotlin.Unit>> createInitCommand();

    /**
     * getAllFolders has the same signature, so the difference lies in the implementation and not
     * in the contract.
     */
    List<MailBoxFolder> getFolders(ContentDataManager contentDataManager) throws AccessibilityException;

    ContentState getContentState();

    void resolveAddress(ContentDataManager contentDataManager, String address,
            ValueHandler<RequestProgressCallback> handler) throws AccessibilityException;

    void setProfileDefault(MailboxProfile mailboxProfile, boolean isDefault);

    /**
     * ResultCallback reports only onError or onSuccess, with no data.
     */
    void loadSubFolders(ContentDataManager contentDataManager, String folderId, boolean flag,
            ValueHandler<ResultCallback> handler) throws AccessibilityException;

    void resetCache();

    void attachExecutionContext(String login, ExecutionContext executionContext);

    /**
     * fetchAddressbookEmails has an identical parameter list. emails is varargs and therefore
     * last; an empty call passes an empty array.
     */
    void syncAddressbookEmails(ContentDataManager contentDataManager, ValueHandler<StringCollectionCallback> handler,
            ProgressObserver<GetEmailsInAddressbookCmd.ProgressData> progressObserver, String... emails)
            throws AccessibilityException;

    MailboxRepository getMailboxRepository();

    /**
     * removeAccountProfile takes the same three parameters.
     */
    void addAccount(Account account, String authTokenType, Bundle bundle);

    void removeFolderById(long id);

    boolean isFilterChecked(String login, boolean value, AccountHelper.ResultListener listener);

    void setAutoSync(boolean enabled);

    void verifyRecoveryCode(ContentDataManager contentDataManager, String first, String second,
            ValueHandler<RequestProgressCallback> handler) throws AccessibilityException;

    void checkAccountStatus(String login, ValueHandler<StatusCallback> handler);

    void loadFolders(String login, ValueHandler<FoldersCallback> handler);

    /**
     * Returns an ObservableResult rather than taking a handler; loadContact has the same shape but
     * takes an id.
     */
    ObservableResult<CommandStatus<?>> loadContactByEmail(String email) throws AccessibilityException;

    ObservableResult<CommandStatus<?>> loadContact(String id) throws AccessibilityException;

    <T> void execute(FutureFactory<T> factory);

    AdsManager getAdsManager();

    ObservableFuture<CommandStatus<?>> createUpdateCommand();

    void setAccountFilter(String login, boolean value, AccountHelper.ResultListener listener);

    /**
     * Accepts any Runnable; the interface does not state when it runs.
     */
    void postToMailThread(Runnable runnable);

    void loadThreads(String login, String folderId, ValueHandler<ThreadsCallback> handler);

    /** Fetches the letters of the thread from the server. */
    void loadThreadMessages(ContentDataManager contentDataManager, String threadId,
            ValueHandler<ThreadMessagesCallback> handler) throws AccessibilityException;

    /**
     * Synchronous lookup by login and messageId, with no exception declared.
     */
    MailMessage findMessage(String login, String messageId);

    HeaderRequest createHeaderRequest(ContentDataManager contentDataManager, HeaderInfo headerInfo);

    /**
     * contentTypes is varargs after the RequestInitiator, so passing no types is legal and gives
     * an empty array.
     */
    void loadMessageBody(ContentDataManager contentDataManager, String messageId, ValueHandler<MessageCallback> handler,
            RequestInitiator requestInitiator, SelectMailContent.ContentType... contentTypes)
            throws AccessibilityException;

    /**
     * Synchronous; checkProfileError reports a MailboxState asynchronously through
     * PendingResultCallback instead.
     */
    MailboxState getMailboxState(MailboxContext mailboxContext);

    void refreshMailbox(MailboxContext mailboxContext, ValueHandler<CompletionListener> handler);

    void saveAvatar(Bitmap bitmap, Uri uri, String login);

    List<MailboxProfile> getProfiles();

    MailBoxFolder getFolderById(ContentDataManager contentDataManager, long id);

    /**
     * states is a LinkedHashMap, which keeps its entries in insertion order.
     */
    void sendTaxiMeta(LinkedHashMap<String, Boolean> states, String messageId, MetaTaxi metaTaxi,
            TaxiCallback taxiCallback);

    void updateFilters(List<String> first, List<String> second, boolean flag);

    /**
     * AvatarChangeCallback separates a typed ChangeAvatarError in onAvatarError from a plain
     * String message in onError.
     */
    Cancelable uploadAvatar(String login, ContentDataManager contentDataManager, String filePath,
            ProgressObserver<ChangeAvatarCommand.Progress> progressObserver, ValueHandler<AvatarChangeCallback> handler)
            throws AccessibilityException;

    void checkProfileError(MailboxContext mailboxContext, PendingResultCallback callback,
            ContentDataManager contentDataManager);

    /**
     * The folder is addressed by a long id together with a login.
     */
    FolderContentRequest createFolderRequest(ContentDataManager contentDataManager, long folderId, String login);

    /**
     * StringListCallback can report onStatus and onWarning messages before ending in onError or
     * onSuccess with the ids.
     */
    void searchMessages(String query, ContentDataManager contentDataManager, FilterParameters filterParameters,
            ValueHandler<StringListCallback> handler) throws AccessibilityException;

    void saveAttachMoney(AttachMoney attachMoney, String messageId);

    ObservableFuture<CommandStatus<?>> createCleanupCommand();

    /**
     * NamedErrorCallback reports either onError with a message or onSuccess.
     */
    void deleteFolder(ContentDataManager contentDataManager, MailBoxFolder mailBoxFolder,
            ValueHandler<NamedErrorCallback> handler) throws AccessibilityException;

    /**
     * ArrayCallback delivers ids as a String[] through onIdsReceived, separately from onCompleted.
     */
    void moveMessages(ContentDataManager contentDataManager, List<String> first, List<String> second,
            ValueHandler<ArrayCallback> handler) throws AccessibilityException;

    String normalizeEmail(String email);

    void setCurrentFolder(MailBoxFolder mailBoxFolder);

    MailboxSettings getMailboxSettings();

    /**
     * ProgressListener reports onProgress(current, total) and then onFinished.
     */
    void copyMessages(ContentDataManager contentDataManager, List<String> first, List<String> second, boolean flag,
            ValueHandler<ProgressListener> handler) throws AccessibilityException;

    /**
     * FileCallback delivers the resulting File through onFileReady, or a bare onError.
     */
    void copyFile(File source, File target, ValueHandler<FileCallback> handler);

    void cleanUpStorage();

    /**
     * checkPin takes the same PinCode with a PinCheckListener instead of a PinVerifyListener.
     */
    void verifyPin(PinCode pinCode, PinVerifyListener listener);

    void removeProfileObserver(MailDataObserver mailDataObserver);

    void renameFolder(ContentDataManager contentDataManager, MailBoxFolder mailBoxFolder,
            ValueHandler<FolderOperationCallback> handler) throws AccessibilityException;

    void loadAccountName(ValueHandler<StringSuccessCallback> handler);

    /**
     * The future is typed over an unbounded wildcard, so its result cannot be used without a cast.
     */
    ObservableFuture<?> createMessageCommand(String messageId);

    void checkPin(PinCode pinCode, PinCheckListener listener);

    boolean hasMailbox(String login);

    void loadAdvertising(ValueHandler<AdvertisingCallback> handler);

    int getFolderUnreadCount(String login);

    ObservableFuture<CommandStatus<?>> createSendIntentCommand(Intent intent);

    /**
     * Detach with unregisterContentObserver; ResourceObserver instances use the separate
     * registerObserver and unregisterObserver pair.
     */
    void registerContentObserver(ContentObserver contentObserver);

    /**
     * ChangeListener.onCompleted reports the path, name and size of the downloaded file, and
     * onProgress reports a single long along the way.
     */
    Cancelable createDownloadCommand(String login, String messageId, String attachId, long size,
            ChangeListener listener);

    void removeUpdateListener(VoidCallback callback);

    void unregisterObserver(ResourceObserver resourceObserver);

    void selectAccount(String login);

    /**
     * Same parameters and exception as getFolders.
     */
    List<MailBoxFolder> getAllFolders(ContentDataManager contentDataManager) throws AccessibilityException;

    void validateAccount(ContentDataManager contentDataManager, String login,
            ValueHandler<RequestProgressCallback> handler) throws AccessibilityException;

    void setFolderVisible(String login, boolean visible);

    void fetchAddressbookEmails(ContentDataManager contentDataManager, ValueHandler<StringCollectionCallback> handler,
            ProgressObserver<GetEmailsInAddressbookCmd.ProgressData> progressObserver, String... emails)
            throws AccessibilityException;

    boolean isAccountActive(String login);

    /**
     * FileResultCallback reports onFileReady with a File, or onError.
     */
    Cancelable createUploadCommand(ValueHandler<FileResultCallback> handler);

    /**
     * MessageBannersCallback delivers the content together with separate top and bottom
     * BannersContent; onLoadFailed carries a boolean.
     */
    void loadMessageWithBanners(ContentDataManager contentDataManager, HeaderInfo headerInfo,
            RequestInitiator requestInitiator, ValueHandler<MessageBannersCallback> handler,
            SelectMailContent.ContentType... contentTypes) throws AccessibilityException;

    FoldersRequest createFoldersRequest(ContentDataManager contentDataManager, boolean flag);

    boolean isInitialized();

    void registerObserver(ResourceObserver resourceObserver);

    void refreshAccount(String login);

    /**
     * Returns a ContactsRequest over UsersLastSeenInfo for the given emails.
     */
    ContactsRequest<UsersLastSeenInfo> getAddressbookContacts(MailboxContext mailboxContext, List<String> emails)
            throws AccessibilityException;

    /** The account's top contacts, at most {@code limit}, fetched from the server and kept. */
    ContactsRequest<List<Contact>> getTopContacts(int limit);

    void loadFilters(String login, ValueHandler<FiltersCallback> handler);

    /**
     * loadRecentContacts and loadFrequentContacts return the same ObservableResult<List<Contact>>
     * type but take an int limit.
     */
    ObservableResult<List<Contact>> loadContacts() throws AccessibilityException;

    void clearSyncStats();

    void loadSenderNames(List<String> emails, ValueHandler<StringsCompletionListener> handler);

    void stopPushService();

    void loadFilterAccessor(ValueHandler<FilterAccessorCallback> handler);

    ObservableResult<CommandStatus<?>> searchEmails(FilterParameters filterParameters) throws AccessibilityException;

    void markFolderRead(MailBoxFolder mailBoxFolder, ValueHandler<CompletionListener> handler);

    boolean isDefaultAccount(String login);

    void cancelPaymentsCache();

    /**
     * The pages are keyed by a MailboxSearch, and each page is a List<MailListItem<?>>.
     */
    PagedRequest<MailboxSearch, List<MailListItem<?>>> createSearchRequest(ContentDataManager contentDataManager,
            MailboxSearch mailboxSearch, boolean first, boolean second);

    void createFilter(String login, String name, ValueHandler<FilterCallback> handler);

    ObservableResult<CommandStatus<?>> updateThreadStates(List<MetaThreadEnableState> states) throws AccessibilityException;

    /**
     * Takes no ContentDataManager and declares nothing, unlike emptyFolder, which reports through
     * FolderOperationCallback.
     */
    void clearFolder(MailBoxFolder mailBoxFolder, ValueHandler<CompletionListener> handler);

    List<MailboxProfile> getActiveProfiles();

    boolean hasActiveAccounts();

    boolean isAccountExists(String login);

    boolean isAppInBackground();

    void checkLoginStatus(String login, ValueHandler<BooleanCallback> handler);

    /**
     * Here the handler's type argument is BatchResult itself, so the ListenerCall passed to handle
     * is applied to a BatchResult rather than to a callback interface.
     */
    void submitBatch(List<BatchItem> items, ValueHandler<BatchResult> handler);

    void forgotPassword(ContentDataManager contentDataManager, String first, String second, String third,
            ValueHandler<RequestProgressCallback> handler) throws AccessibilityException;

    ObservableResult<List<Contact>> loadRecentContacts(int limit) throws AccessibilityException;

    boolean hasPendingPush();

    ObservableResult<List<Contact>> loadFrequentContacts(int limit) throws AccessibilityException;

    void changePassword(ContentDataManager contentDataManager, String first, String second, String third,
            ValueHandler<RequestProgressCallback> handler) throws AccessibilityException;

    void sendSupportRequest(ContentDataManager contentDataManager, String first, String second, String third,
            ValueHandler<RequestCallback> handler) throws AccessibilityException;

    void setMessageFlag(long id, String login, boolean value);

    void checkPushFilter(String login, boolean value, AccountHelper.ResultListener listener);

    void unregisterContentObserver(ContentObserver contentObserver);

    Application getApplication();

    void deleteFile(File file);

    MailBoxFolder getFolderForProfile(ContentDataManager contentDataManager, long id, MailboxProfile mailboxProfile);

    /**
     * AttachUploadCallback reports onStarted, then onUploaded with a map of UploadedAttach values
     * keyed by String, or onError.
     */
    Cancelable createAttachUploadCommand(Collection<AttachInformation> attaches, String login, String messageId,
            Uri fileUri, ProgressObserver<AttachUploadCommand.Progress> progressObserver,
            ValueHandler<AttachUploadCallback> handler) throws AccessibilityException;

    void setAccountName(String login, String name);

    /**
     * The thumbnails arrive as an ArrayList<ThumbnailViewModel>, and there is no error path.
     */
    void loadThumbnails(int count, ThumbnailsProvider provider, ValueHandler<ThumbnailsCallback> handler);

    long getLastSyncTime();

    void loadAliases(ValueHandler<AliasesListener> handler);

    /**
     * DraftSaveCallback delivers SendMessagePersistParamsImpl through onDraftLoaded, or onError.
     */
    void loadDraft(long id, ValueHandler<DraftSaveCallback> handler);

    /**
     * The cursor parameter has the same String type as the cursor each ListPairCallback method
     * reports.
     */
    void loadSearchResults(String query, ContentDataManager contentDataManager, FilterParameters filterParameters,
            String cursor, ValueHandler<ListPairCallback> handler) throws AccessibilityException;

    ObservableFuture<CommandStatus<?>> createSettingsCommand();

    void updateProfile(ContentDataManager contentDataManager, String first, String second, String third,
            ValueHandler<StringResultCallback> handler) throws AccessibilityException;

    /**
     * The result is a list of SendMessagePersistParamsImpl, the type sendMessage and resendMessage
     * take.
     */
    ObservableFuture<List<SendMessagePersistParamsImpl>> createPendingMessagesCommand();

    void clearSearchHistory();

    boolean hasLoggedInAccounts();

    boolean isProfileActive(MailboxContext mailboxContext);

    /**
     * PairCallback.onAttached hands back a list of ids with the messageId, and it also has
     * onCancelled and onError.
     */
    void attachFiles(ContentDataManager contentDataManager, ValueHandler<PairCallback> handler,
            Collection<Attach> attaches, String messageId) throws AccessibilityException;

    RepositoryModule getRepositoryModule();

    MailboxRequest createMailboxRequest(ContentDataManager contentDataManager);

    boolean isPasswordSaved(String login);

    /**
     * CompletionCallback is passed directly rather than through a ValueHandler.
     */
    void updateMessage(String login, long id, String messageId, CompletionCallback completionCallback);

    boolean isProfileDefault(MailboxProfile mailboxProfile);

    void removeContextChangeListener(MailboxContextChangeListener listener);

    void loadHeaderContent(ContentDataManager contentDataManager, HeaderInfo headerInfo,
            ValueHandler<MessageContentCallback> handler, RequestInitiator requestInitiator,
            SelectMailContent.ContentType... contentTypes) throws AccessibilityException;

    /**
     * entries is a Set, so entries that are equal under their equals method count once.
     */
    ObservableFuture<?> createPushSyncCommand(Set<PushFolderSyncWorker.SyncEntry> entries);

    CommandQueue getCommandQueue();

    void updateMessageFlags(ContentDataManager contentDataManager, String first, String second, String third,
            ValueHandler<StringRequestCallback> handler) throws AccessibilityException;

    void removeProfile(MailboxProfile mailboxProfile);

    void removeAccountProfile(Account account, String authTokenType, Bundle bundle);

    void flushPendingChanges(ValueHandler<CompletionListener> handler);

    /**
     * UriCallback delivers a Uri through onUriReady, or onError.
     */
    void uploadFile(String login, String name, Uri uri, String type, ValueHandler<UriCallback> handler);

    void saveAttachment(Uri uri, File file, AttachInformation attachInformation,
            ValueHandler<CompletionCallback> handler);

    /**
     * The key is a boxed Long, so null is a possible key value.
     */
    PagedRequest<Long, List<MailListItem<?>>> createThreadRequest(ContentDataManager contentDataManager, Long id,
            boolean flag);

    /**
     * Returns a Cancelable and also reports onError or onSuccess through VoidResultCallback.
     */
    Cancelable executeCommand(ContentDataManager contentDataManager, Command command,
            ValueHandler<VoidResultCallback> handler) throws AccessibilityException;

    ObservableFuture<CommandStatus<?>> createPaymentCommand(UpdatePaymentMetaPushMessage message);

    /**
     * ObservableResult is used as a raw type here, so callers get no compile-time check on its
     * result.
     */
    ObservableResult getAccountsList() throws AccessibilityException;

    interface AttachEntriesCallback {
        void onEntriesLoaded(List<MailAttacheEntry> entries);
    }

    interface LogoutFinishedListener {
        void onLogoutFinished();
    }

    interface StoppableCommandListener {
        /**
         * onStopped carries no data, so progress is only visible through onProgress calls made
         * before it.
         */
        void onProgress(CommandProgress progress);

        void onStopped();
    }

    interface AliasesListener {
        void onCompleted(List<Alias> aliases);
    }

    interface PendingResultCallback {
        void onStateLoaded(MailboxState state);

        void onError();
    }

    interface ThreadsCallback {
        void onError();

        void onSuccess(List<MailThreadRepresentation> threads);
    }

    interface SuccessCallback {
        void onSuccess();
    }

    interface HeaderEventListener {
        /**
         * onEventError carries a boolean alongside the HeaderEventError, so callers can branch on
         * it.
         */
        void onEvent(long id);

        void onEventError(HeaderEventError error, boolean fatal);
    }

    interface FileCallback {
        void onFileReady(File file);

        void onError();
    }

    interface TaxiCallback {
        void onTaxiInfo(TaxiPlateInfo info);
    }

    interface TransferListener {
        void onProgress(long value);

        void onUpdate(long value);
    }

    interface ChangeListener {
        void onProgress(long value);

        void onCompleted(String path, String name, long size);
    }

    interface SmartReplyListener {
        void onSmartReplyLoaded(SmartReplyRequest request, SmartReplyInfo info);
    }

    interface UriCallback {
        void onUriReady(Uri uri);

        void onError();
    }

    interface AttachUploadCallback {
        void onStarted();

        void onUploaded(Map<String, UploadedAttach> attaches);

        void onError();
    }

    interface SendMessageCallback {
        void onSent(SendMessagePersistParamsImpl params);

        void onError();
    }

    interface StringCollectionCallback {
        void onEmailsLoaded(Collection<String> emails);
    }

    interface RequestCallback {
        void onRequestError(RequestError error);

        void onSuccess();
    }

    interface RequestProgressCallback {
        void onRequestError(RequestError error);

        void onProgress(String status, int current, int total);
    }

    interface MessageBannersCallback {
        /**
         * onLoadFailed takes a boolean, while the success path carries the content with both
         * banner sets.
         */
        void onContentLoaded(MailMessageContent content, BannersContent topBanners, BannersContent bottomBanners);

        void onLoadFailed(boolean flag);
    }

    interface VoidResultCallback {
        void onError();

        void onSuccess();
    }

    interface DraftSaveCallback {
        void onDraftLoaded(SendMessagePersistParamsImpl params);

        void onError();
    }

    interface BooleanCallback {
        void onResult(boolean value);
    }

    /**
     * StringResultCallback has the same two methods, but the types are distinct and not
     * interchangeable.
     */
    interface StringRequestCallback {
        void onRequestError(RequestError error);

        void onSuccess(String result);
    }

    interface StringResultCallback {
        void onRequestError(RequestError error);

        void onSuccess(String result);
    }

    interface ListPairCallback {
        /**
         * Both methods carry ids and a cursor; onFirstResults and onMoreResults let a listener
         * tell the first batch from later ones.
         */
        void onFirstResults(List<String> ids, String cursor);

        void onMoreResults(List<String> ids, String cursor);
    }

    interface StringListCallback {
        void onStatus(String message);

        void onWarning(String message);

        void onError(String message);

        void onSuccess(List<String> ids);
    }

    interface AvatarChangeCallback {
        void onStatus(String message);

        void onAvatarError(ChangeAvatarError error);

        void onError(String message);

        void onSuccess();
    }

    interface AccountOperationCallback {
        void onProfileChanged(MailboxProfile profile);

        void onAccessDenied();

        void onCancelled();

        void onError();

        void onSuccess();
    }

    interface ErrorStringCallback {
        void onError(String message);

        void onSuccess();
    }

    interface NamedErrorCallback {
        void onError(String message);

        void onSuccess();
    }

    interface ResultCallback {
        void onError();

        void onSuccess();
    }

    interface SimpleResultCallback {
        void onError();

        void onSuccess();
    }

    interface StatusCallback {
        void onStatus(String message);

        void onError(String message);

        void onSuccess();
    }

    interface ErrorMessageCallback {
        void onError(String message);

        void onSuccess();
    }

    interface FolderOperationCallback {
        void onStatus(String message);

        void onError(String message);

        void onSuccess();
    }

    interface PairCallback {
        void onAttached(List<String> ids, String messageId);

        void onCancelled();

        void onError();
    }

    interface AttachLinksCallback {
        void onError();

        void onSuccess(List<AttachLink> links);
    }

    /**
     * Unlike MessageCallback, this one separates onNotFound from onError.
     */
    interface MessageContentCallback {
        void onContentLoaded(MailMessageContent content);

        void onNotFound();

        void onError();
    }

    interface MessageCallback {
        void onContentLoaded(MailMessageContent content);

        void onError();
    }

    /** The letters of a thread, oldest first. */
    interface ThreadMessagesCallback {
        void onError();

        void onSuccess(List<MailMessage> messages);
    }

    interface MailMessageCallback {
        void onError();

        void onSuccess(MailMessage message);
    }

    interface CompletionCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Has one abstract method, so a lambda such as () -> refresh() can implement it.
     */
    interface CompletionListener {
        void onCompleted();
    }

    /**
     * A single invocation to be performed on a listener of type {@code T}.
     */
    interface ListenerCall<T> {
        /**
         * Has one abstract method, so a lambda such as l -> l.onCompleted() is a
         * ListenerCall<CompletionListener>.
         */
        void call(T listener);
    }

    /**
     * Delivers listener invocations, letting the caller decide where and whether they run.
     */
    interface ValueHandler<T> {
        /**
         * Also a single-method type. A handler c -> c.call(myListener) applies the call
         * immediately, one that stores c applies it later, and one that ignores c drops the
         * outcome.
         */
        void handle(ListenerCall<T> call);
    }

    interface ProgressListener {
        void onFinished();

        void onProgress(int current, int total);
    }

    interface ArrayCallback {
        void onCompleted();

        void onIdsReceived(String[] ids);
    }

    interface VoidCallback {
        void onUpdated();
    }

    interface ProfileChangeListener {
        void onProfileAdded(MailboxProfile profile);

        void onProfileRemoved(MailboxProfile profile);
    }

    interface MailDataObserver {
        void onProfileUpdated(MailboxProfile profile);

        void onProfileSelected(MailboxProfile profile);
    }

    interface BooleanListener {
        void onResult(boolean value);

        void onError();
    }

    interface MailboxContextChangeListener {
        void onMailboxContextChanged(MailboxContext mailboxContext);
    }

    interface AccountStateListener {
        /**
         * Called with the same login and value that were passed to setAccountState.
         */
        void onStateChanged(String login, boolean value);

        void onStateFailed(String login, boolean value);
    }

    interface ViewsCallback {
        void onCompleted(List<ViewItem> items);
    }

    interface FutureFactory<T> {
        /**
         * execute takes this factory rather than a ready future, so the future is made only when
         * create is called.
         */
        ObservableFuture<T> create();
    }

    interface LogoutListener {
        void onLogout(MailboxProfile profile, boolean flag);
    }

    interface StringsCompletionListener {
        void onCompleted(List<String> names);
    }

    interface StringCallback {
        void onResult(String value);
    }

    interface AdvertisingCallback {
        void onParametersLoaded(AdvertisingParameters parameters);
    }

    interface AttachMoneyCallback {
        void onError();

        void onSuccess(List<AttachMoney> attachMoney);
    }

    interface FileResultCallback {
        void onFileReady(File file);

        void onError();
    }

    interface FilterCallback {
        void onFilterCreated(Filter filter);

        void onError();
    }

    interface FiltersCallback {
        void onError();

        void onSuccess(List<Filter> filters);
    }

    interface FoldersCallback {
        void onError();

        void onSuccess(List<MailBoxFolder> folders);
    }

    interface StringSuccessCallback {
        void onSuccess(String value);
    }

    interface IntegersCallback {
        void onSuccess(List<Integer> values);
    }

    interface ThumbnailsCallback {
        /**
         * The list type is ArrayList, so an implementation cannot hand over a different List.
         */
        void onThumbnailsLoaded(ArrayList<ThumbnailViewModel> thumbnails);
    }

    interface ContentCallback {
        void onContentLoaded(MailMessageContent content);
    }

    interface FilterAccessorCallback {
        void onError();

        void onSuccess(FilterAccessor filterAccessor);
    }

    interface AdvertisingContentCallback {
        void onError();

        void onSuccess(AdvertisingContent<?> content);
    }

    interface AdsLoadCallback {
        void onLoaded(AdsResponse response);

        void onError();
    }

    interface AttachScalesCallback {
        void onScalesCalculated(CalcImageAttachSizes.AttachScalesData data);

        void onError();
    }
}
