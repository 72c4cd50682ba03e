/*
 * Implements each SuperappApi sub-interface as a thin adapter. Each call builds one request object
 * from its arguments and converts it into an RxJava Observable or Single, so callers get a
 * reactive stream rather than a raw request. Some requests are converted through the shared
 * SuperappApiCore.apiManager, passed in explicitly, and others through the default conversion.
 * Where a Single is needed, the Observable is usually narrowed with singleOrError. Apart from the
 * VkPayCheckout setters, which write the global VkPayCheckoutConstants and VkPayCheckoutApiConfig
 * fields, the methods write no state of their own. All payments go through one private builder,
 * which reads a global test-merchant flag to choose a signed path or a direct path.
 */
package com.vk.superapp.api.contract

import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.account.AccountSignedResponse
import com.vk.superapp.api.dto.account.ProfileShortInfo
import com.vk.superapp.api.dto.app.AddToMainScreenSuggestion
import com.vk.superapp.api.dto.app.AppIntent
import com.vk.superapp.api.dto.app.AppLifecycleEvent
import com.vk.superapp.api.dto.app.AppPermissions
import com.vk.superapp.api.dto.app.AppsSearchResponse
import com.vk.superapp.api.dto.app.AppsSection
import com.vk.superapp.api.dto.app.GamesPage
import com.vk.superapp.api.dto.app.ResolvingResult
import com.vk.superapp.api.dto.app.VKAppsAndActivities
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebAppActivities
import com.vk.superapp.api.dto.app.WebAppEmbeddedUrl
import com.vk.superapp.api.dto.app.WebLeaderboardData
import com.vk.superapp.api.dto.app.WebOrder
import com.vk.superapp.api.dto.article.WebArticle
import com.vk.superapp.api.dto.assistant.AssistantSuggest
import com.vk.superapp.api.dto.assistant.MarusiaServerType
import com.vk.superapp.api.dto.auth.VkAuthAppCredentials
import com.vk.superapp.api.dto.auth.VkAuthAppScope
import com.vk.superapp.api.dto.auth.VkAuthConfirmPhoneResponse
import com.vk.superapp.api.dto.auth.VkAuthExchangeTokenInfo
import com.vk.superapp.api.dto.auth.VkAuthServiceCredentials
import com.vk.superapp.api.dto.auth.VkAuthSignUpResult
import com.vk.superapp.api.dto.auth.VkAuthSilentAuthProvider
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneCheckResponse
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import com.vk.superapp.api.dto.auth.VkConnectRemoteConfig
import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.model.VkExtraPaymentOptions
import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.api.dto.checkout.model.VkMerchantInfo
import com.vk.superapp.api.dto.checkout.model.VkPayWalletAuthMethod
import com.vk.superapp.api.dto.checkout.model.VkPayWithBoundCard
import com.vk.superapp.api.dto.checkout.model.VkPayWithNewCard
import com.vk.superapp.api.dto.checkout.model.VkPaymentToken
import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo
import com.vk.superapp.api.dto.checkout.request.PayOperationRequest
import com.vk.superapp.api.dto.checkout.response.CardDeleteResponse
import com.vk.superapp.api.dto.checkout.response.PaymentMethodsResponse
import com.vk.superapp.api.dto.checkout.response.TransactionStatusResponse
import com.vk.superapp.api.dto.checkout.response.VkCheckoutCreateWalletResponse
import com.vk.superapp.api.dto.checkout.response.biometric.TokenCreateResponse
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinCheckCodeResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinForgotResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinSetResponse
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.api.dto.group.WebGroupMessageStatus
import com.vk.superapp.api.dto.group.WebGroupShortInfo
import com.vk.superapp.api.dto.identity.WebCity
import com.vk.superapp.api.dto.identity.WebIdentityAddress
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.api.dto.identity.WebIdentityEmail
import com.vk.superapp.api.dto.identity.WebIdentityLabel
import com.vk.superapp.api.dto.identity.WebIdentityPhone
import com.vk.superapp.api.dto.notification.AppsNotificationsGetResponse
import com.vk.superapp.api.dto.user.WebUserShortInfo
import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.api.dto.widgets.actions.WebActionCallback
import com.vk.superapp.api.internal.WebLinkUtils
import com.vk.superapp.api.internal.extensions.toUiObservable
import com.vk.superapp.api.internal.requests.WebAuthApiCommand
import com.vk.superapp.api.internal.requests.account.AccountGetEmail
import com.vk.superapp.api.internal.requests.account.AccountGetPhoneNumber
import com.vk.superapp.api.internal.requests.account.AccountGetProfileShortInfo
import com.vk.superapp.api.internal.requests.account.IdentityGetCardRequest
import com.vk.superapp.api.internal.requests.account.NeedServicePolicyRequest
import com.vk.superapp.api.internal.requests.account.UsersGetInfoJson
import com.vk.superapp.api.internal.requests.app.AppUninstall
import com.vk.superapp.api.internal.requests.app.AppWidgetGetPreview
import com.vk.superapp.api.internal.requests.app.AppsAddToGroup
import com.vk.superapp.api.internal.requests.app.AppsAddToMainScreenDeviceShown
import com.vk.superapp.api.internal.requests.app.AppsAddToMenu
import com.vk.superapp.api.internal.requests.app.AppsBuyItem
import com.vk.superapp.api.internal.requests.app.AppsClearRecents
import com.vk.superapp.api.internal.requests.app.AppsConfirmPolicy
import com.vk.superapp.api.internal.requests.app.AppsGet
import com.vk.superapp.api.internal.requests.app.AppsGetCatalogActivities
import com.vk.superapp.api.internal.requests.app.AppsGetEmbeddedUrl
import com.vk.superapp.api.internal.requests.app.AppsGetFriendsList
import com.vk.superapp.api.internal.requests.app.AppsGetGameLeaderboard
import com.vk.superapp.api.internal.requests.app.AppsGetGamesMainPage
import com.vk.superapp.api.internal.requests.app.AppsGetGamesSection
import com.vk.superapp.api.internal.requests.app.AppsGetRecommendations
import com.vk.superapp.api.internal.requests.app.AppsGetScopes
import com.vk.superapp.api.internal.requests.app.AppsGetVKApps
import com.vk.superapp.api.internal.requests.app.AppsGetVKAppsAndActivities
import com.vk.superapp.api.internal.requests.app.AppsIsNotificationsAllowed
import com.vk.superapp.api.internal.requests.app.AppsNeedShowAddToMainScreen
import com.vk.superapp.api.internal.requests.app.AppsRemove
import com.vk.superapp.api.internal.requests.app.AppsRemoveFromMenu
import com.vk.superapp.api.internal.requests.app.AppsSendRequest
import com.vk.superapp.api.internal.requests.articles.ArticlesGetByLink
import com.vk.superapp.api.internal.requests.auth.AuthByExchangeToken
import com.vk.superapp.api.internal.requests.auth.AuthCheckPhone
import com.vk.superapp.api.internal.requests.auth.AuthClientLogout
import com.vk.superapp.api.internal.requests.auth.AuthExtendTokenCommand
import com.vk.superapp.api.internal.requests.auth.AuthGetAppScopes
import com.vk.superapp.api.internal.requests.auth.AuthGetCredentialsForApp
import com.vk.superapp.api.internal.requests.auth.AuthGetCredentialsForService
import com.vk.superapp.api.internal.requests.auth.AuthGetExchangeTokenInfo
import com.vk.superapp.api.internal.requests.auth.AuthGetSilentAuthProviders
import com.vk.superapp.api.internal.requests.auth.AuthGetVkConnectRemoteConfig
import com.vk.superapp.api.internal.requests.auth.AuthRequest
import com.vk.superapp.api.internal.requests.auth.AuthSignUp
import com.vk.superapp.api.internal.requests.auth.AuthValidatePhone
import com.vk.superapp.api.internal.requests.auth.AuthValidatePhoneCancel
import com.vk.superapp.api.internal.requests.auth.AuthValidatePhoneCheck
import com.vk.superapp.api.internal.requests.auth.AuthValidatePhoneConfirm
import com.vk.superapp.api.internal.requests.auth.CheckSilentTokenRequest
import com.vk.superapp.api.internal.requests.checkout.VkPayCheckoutApiConfig
import com.vk.superapp.api.internal.requests.checkout.bind.delete.CardDelete
import com.vk.superapp.api.internal.requests.checkout.devtools.GetMerchantSignature
import com.vk.superapp.api.internal.requests.checkout.methods.PaymentMethods
import com.vk.superapp.api.internal.requests.checkout.pay.PayOperation
import com.vk.superapp.api.internal.requests.checkout.pay.TokenCreate
import com.vk.superapp.api.internal.requests.checkout.pay.TransactionStatus
import com.vk.superapp.api.internal.requests.checkout.pin.PinCheckCode
import com.vk.superapp.api.internal.requests.checkout.pin.PinForgot
import com.vk.superapp.api.internal.requests.checkout.pin.PinSet
import com.vk.superapp.api.internal.requests.checkout.wallet.WalletCreate
import com.vk.superapp.api.internal.requests.explore.ExploreGetWidgetsTest
import com.vk.superapp.api.internal.requests.friends.FriendsGet
import com.vk.superapp.api.internal.requests.group.GroupsAllowMessages
import com.vk.superapp.api.internal.requests.group.GroupsGetById
import com.vk.superapp.api.internal.requests.group.GroupsGetByIdShortInfo
import com.vk.superapp.api.internal.requests.group.GroupsIsMember
import com.vk.superapp.api.internal.requests.group.GroupsIsMessagesAllowed
import com.vk.superapp.api.internal.requests.group.GroupsJoin
import com.vk.superapp.api.internal.requests.group.GroupsLeave
import com.vk.superapp.api.internal.requests.group.GroupsSendPayload
import com.vk.superapp.api.internal.requests.identity.DatabaseGetCities
import com.vk.superapp.api.internal.requests.identity.IdentityAddAddress
import com.vk.superapp.api.internal.requests.identity.IdentityAddEmail
import com.vk.superapp.api.internal.requests.identity.IdentityAddPhone
import com.vk.superapp.api.internal.requests.identity.IdentityDeleteAddress
import com.vk.superapp.api.internal.requests.identity.IdentityDeleteEmail
import com.vk.superapp.api.internal.requests.identity.IdentityDeletePhone
import com.vk.superapp.api.internal.requests.identity.IdentityEditAddress
import com.vk.superapp.api.internal.requests.identity.IdentityEditEmail
import com.vk.superapp.api.internal.requests.identity.IdentityEditPhone
import com.vk.superapp.api.internal.requests.identity.IdentityGetCard
import com.vk.superapp.api.internal.requests.identity.IdentityGetLabels
import com.vk.superapp.api.internal.requests.marusia.MarusiaGetCapabilities
import com.vk.superapp.api.internal.requests.marusia.MarusiaGetOnboarding
import com.vk.superapp.api.internal.requests.marusia.MarusiaGetServerType
import com.vk.superapp.api.internal.requests.marusia.MarusiaGetSuggests
import com.vk.superapp.api.internal.requests.notification.AppsAllowNotifications
import com.vk.superapp.api.internal.requests.notification.AppsDenyNotifications
import com.vk.superapp.api.internal.requests.notification.AppsNewNotificationsCountGet
import com.vk.superapp.api.internal.requests.notification.AppsNotificationsGet
import com.vk.superapp.api.internal.requests.notification.NotificationsHide
import com.vk.superapp.api.internal.requests.permission.AppsGetDevicePermissionsRequest
import com.vk.superapp.api.internal.requests.permission.AppsSetDevicePermissionsRequest
import com.vk.superapp.api.internal.requests.settings.ActivateExternalOAuthService
import com.vk.superapp.api.internal.requests.settings.DeactivateExternalOAuthService
import com.vk.superapp.api.internal.requests.stat.RetargetingHitRequest
import com.vk.superapp.api.internal.requests.stat.StatEventsAddAnonymouslyRequest
import com.vk.superapp.api.internal.requests.stat.StatEventsAddRequest
import com.vk.superapp.api.internal.requests.stat.StatsTrackEventsRequest
import com.vk.superapp.api.internal.requests.stat.StatsTrackVisitorRequest
import com.vk.superapp.api.internal.requests.storage.StorageGet
import com.vk.superapp.api.internal.requests.storage.StorageGetKeys
import com.vk.superapp.api.internal.requests.storage.StorageSet
import com.vk.superapp.api.internal.requests.users.UsersGetByIdShortInfo
import com.vk.superapp.api.internal.requests.utils.UtilsCheckName
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.api.internal.requests.vkrun.VkRunImport
import com.vk.superapp.api.internal.requests.vkrun.VkRunSetSteps
import com.vk.superapp.api.internal.requests.widgets.SendWidgetsCallbackEvent
import com.vk.superapp.api.internal.requests.common.CustomApiRequest
import com.vk.superapp.api.requests.app.WebAppsSearch
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.api.states.VkGetOauthTokenArgs
import com.vk.superapp.core.api.models.WebAuthAnswer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

/**
 * Has no state or members of its own and only groups the nested implementations. Each nested class
 * is internal and not inner, so it can be created without an outer instance and holds no reference
 * to one.
 */
public class DefaultSuperappApi {

    /**
     * Generic escape hatch for calling any API method by name, with the response kept as raw JSON.
     */
    internal class Common : SuperappApi.Common {

        override fun sendApiRequest(
            id: Long,
            url: String,
            method: String,
            params: Map<String, String>?
        ): Single<JSONObject> {
            // Builds a CustomApiRequest from the url, the method name and the optional params map,
            // which may be null. For this request type the conversion already yields something
            // returned as Single<JSONObject>, so no singleOrError step is needed.
            return CustomApiRequest.Builder.fromUrl(url)
                .withMethodName(method)
                .withParams(params)
                .build().toUiObservable()
        }
    }

    /**
     * Account-related reads. Most of them return Observable, while checkNeedServicePolicy and
     * sendGetProfileShortInfo return Single.
     */
    internal class Account : SuperappApi.Account {

        override fun checkNeedServicePolicy(userId: Long): Single<Boolean> {
            // toUiSingle produces the Single directly, with no Observable step in between.
            return NeedServicePolicyRequest(userId).toUiSingle()
        }

        override fun sendAccountGetEmail(userId: Long): Observable<AccountSignedResponse> {
            return AccountGetEmail(userId).toUiObservable()
        }

        override fun sendAccountGetPhoneNumber(userId: Long): Observable<AccountSignedResponse> {
            return AccountGetPhoneNumber(userId).toUiObservable()
        }

        override fun sendGetAccessToken(
            id: Long,
            args: VkGetOauthTokenArgs,
            tokenParamName: String?
        ): Observable<WebAuthAnswer> {
            // A null tokenParamName falls back to "access_token", so the command always receives a
            // non-null parameter name.
            val tokenParamNameOrDef: String = tokenParamName ?: "access_token"
            // The authorize endpoint is assembled at call time from the debug configuration's
            // OAuth host, with an https scheme and an /authorize path. A change to debugOAuthHost
            // therefore affects only calls made after it.
            val handlerUrl = "https://" + SuperappApiCore.debugConfig().debugOAuthHost + "/authorize"
            // Converted through the shared apiManager passed in explicitly, rather than through
            // the default conversion used by the other Account calls.
            return WebAuthApiCommand(handlerUrl, args, tokenParamNameOrDef).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun sendGetProfileShortInfo(): Single<ProfileShortInfo> {
            // singleOrError narrows the stream to a Single. It fails with NoSuchElementException
            // if the request completes without a value, and with IllegalArgumentException if it
            // emits more than one value.
            return AccountGetProfileShortInfo().toUiObservable().singleOrError()
        }

        override fun sendGetUserMyInfo(id: Long, userId: Long): Observable<JSONObject> {
            // Only userId is passed to the request, and the result stays a raw JSONObject for the
            // caller to read.
            return UsersGetInfoJson(userId).toUiObservable()
        }

        override fun sendIdentityGetCardRequest(id: Long): Observable<WebIdentityCardData> {
            // The request takes no arguments.
            return IdentityGetCardRequest().toUiObservable()
        }
    }

    /**
     * App-catalogue and per-app calls. Almost every method maps its arguments one-to-one onto a
     * request constructor and uses the default conversion.
     */
    internal class App : SuperappApi.App {

        override fun needShowAddToMainScreen(id: Long): Observable<AddToMainScreenSuggestion> {
            // The app id alone decides the suggestion that is fetched.
            return AppsNeedShowAddToMainScreen(id).toUiObservable()
        }

        override fun sendAddToMainScreenDeviceShown(
            id: Long,
            event: AppLifecycleEvent
        ): Observable<Boolean> {
            // Sends the lifecycle event together with the app id.
            return AppsAddToMainScreenDeviceShown(id, event).toUiObservable()
        }

        override fun sendAppInviteRequest(
            id: Long,
            userIds: List<Long>
        ): Observable<Boolean> {
            // Invite form of AppsSendRequest, which takes a list of user ids. sendAppRequest below
            // uses a different constructor of the same class, taking one user, a message and a
            // request key.
            return AppsSendRequest(id, userIds).toUiObservable()
        }

        override fun sendAppOrder(
            id: Long,
            itemCode: String?,
            itemName: String?,
            price: Int
        ): Observable<WebOrder> {
            // itemCode and itemName may be null and are forwarded as they are; price is an Int.
            return AppsBuyItem(id, itemCode, itemName, price).toUiObservable()
        }

        override fun sendAppRequest(
            id: Long,
            userId: Long,
            message: String,
            requestKey: String
        ): Observable<Boolean> {
            // Single-recipient form of AppsSendRequest. message and requestKey are both required
            // strings.
            return AppsSendRequest(id, userId, message, requestKey).toUiObservable()
        }

        override fun sendAppResolveByUrl(url: String): Observable<ResolvingResult> {
            // This method builds no request of its own. Resolving is delegated entirely to
            // WebLinkUtils.resolveAppByUrl, which already returns the Observable, so no conversion
            // step is applied here.
            return WebLinkUtils.resolveAppByUrl(url)
        }

        override fun sendAppUninstall(id: Long): Observable<Boolean> {
            return AppUninstall(id).toUiObservable()
        }

        override fun sendAppWidgetGetPreview(
            id: Long,
            groupId: Long,
            code: String,
            type: String
        ): Observable<JSONObject> {
            // All four values are forwarded positionally, in the same order as the parameters.
            return AppWidgetGetPreview(id, groupId, code, type).toUiObservable()
        }

        override fun sendAppsAddToMenu(id: Long): Observable<Boolean> {
            return AppsAddToMenu(id).toUiObservable()
        }

        override fun sendAppsClearRecents(key: String?): Observable<Boolean> {
            // A null key is passed through unchanged to AppsClearRecents.
            return AppsClearRecents(key).toUiObservable()
        }

        override fun sendAppsConfirmPolicy(id: Long): Observable<Boolean> {
            return AppsConfirmPolicy(id).toUiObservable()
        }

        override fun sendAppsGet(id: Long, fields: String?): Observable<WebApiApplication> {
            // fields is optional and forwarded as it is, next to the app id.
            return AppsGet(id, fields).toUiObservable()
        }

        override fun sendAppsGetRecommendations(
            query: String?,
            count: Int,
            offset: Int,
            limit: Int
        ): Observable<List<WebApiApplication>> {
            // query may be null; count, offset and limit are forwarded in parameter order.
            return AppsGetRecommendations(query, count, offset, limit).toUiObservable()
        }

        override fun sendAppsGetScopes(id: Long, name: String): Observable<Map<String, String>> {
            // The request is built from name alone.
            return AppsGetScopes(name).toUiObservable()
        }

        override fun sendAppsRemove(id: Long): Observable<Boolean> {
            return AppsRemove(id).toUiObservable()
        }

        override fun sendAppsRemoveFromMenu(id: Long): Observable<Boolean> {
            return AppsRemoveFromMenu(id).toUiObservable()
        }

        override fun sendAppsSearch(
            query: String,
            filters: Collection<String>,
            count: Int,
            offset: Int
        ): Observable<AppsSearchResponse> {
            // WebAppsSearch is taken from the public requests package rather than the internal
            // one, but it is converted in the same way. filters is passed as a Collection and is
            // not copied here.
            return WebAppsSearch(query, filters, count, offset).toUiObservable()
        }

        override fun sendGetAppsCatalogActivities(): Observable<List<WebAppActivities>> {
            // No-argument catalogue fetch that yields a list of activity groups.
            return AppsGetCatalogActivities().toUiObservable()
        }

        override fun sendGetEmbeddedUrl(
            id: Long,
            url: String,
            appId: Long,
            hash: String?
        ): Observable<WebAppEmbeddedUrl> {
            // hash may be null; url and appId are forwarded next to the id.
            return AppsGetEmbeddedUrl(id, url, appId, hash).toUiObservable()
        }

        override fun sendGetFriendsList(
            id: Long,
            count: Int,
            offset: Int
        ): Observable<List<WebUserShortInfo>> {
            // Paginated friends list for the given app, using count and offset.
            return AppsGetFriendsList(id, count, offset).toUiObservable()
        }

        override fun sendGetGameLeaderboard(id: Long): Observable<WebLeaderboardData> {
            // Leaderboard data for a single game, keyed by its id.
            return AppsGetGameLeaderboard(id).toUiObservable()
        }

        override fun sendGetGamesMainPage(): Observable<GamesPage> {
            // No-argument fetch of the games main page.
            return AppsGetGamesMainPage().toUiObservable()
        }

        override fun sendGetGamesSection(
            sectionId: String,
            count: Int,
            offset: Int
        ): Observable<AppsSection> {
            return AppsGetGamesSection(sectionId, offset, count).toUiObservable()
        }

        override fun sendGetVkApps(
            query: String?,
            latitude: Double,
            longitude: Double
        ): Observable<List<AppsSection>> {
            // AppsGetVKApps is given a leading null argument and receives query last, whereas
            // AppsGetVKAppsAndActivities below takes query first. Keep these argument positions in
            // step when editing either call.
            return AppsGetVKApps(null, latitude, longitude, query).toUiObservable()
        }

        override fun sendGetVkAppsAndActivities(
            query: String?,
            latitude: Double,
            longitude: Double
        ): Observable<VKAppsAndActivities> {
            // Uses the same query and coordinates as sendGetVkApps, but returns apps and
            // activities in one object.
            return AppsGetVKAppsAndActivities(query, latitude, longitude).toUiObservable()
        }
    }

    /**
     * Both overloads build the same UsersGetByIdShortInfo request from the id list alone, so they
     * return identical streams for the same userIds.
     */
    internal class Users :
        SuperappApi.Users {

        override fun sendGetUsersShortInfo(
            id: Long,
            userIds: List<Long>
        ): Observable<List<WebUserShortInfo>> {
            return UsersGetByIdShortInfo(userIds).toUiObservable()
        }

        override fun sendGetUsersShortInfo(userIds: List<Long>): Observable<List<WebUserShortInfo>> {
            // Overload without the leading id.
            return UsersGetByIdShortInfo(userIds).toUiObservable()
        }
    }

    /**
     * Single paginated friends fetch.
     */
    internal class Friends :
        SuperappApi.Friends {

        override fun sendGetFriends(
            count: Int,
            offset: Int
        ): Observable<List<WebUserShortInfo>> {
            // Named arguments keep the two Int values, count and offset, from being swapped.
            return FriendsGet(count = count, offset = offset).toUiObservable()
        }
    }

    /**
     * Community calls. Each builds one Groups* or Apps* request and uses the default conversion.
     */
    internal class Group :
        SuperappApi.Group {

        override fun sendAppsAddToGroup(id: Long, groupId: Long, enabled: Boolean): Observable<Boolean> {
            // enabled is forwarded together with the app id and the group id.
            return AppsAddToGroup(id, groupId, enabled).toUiObservable()
        }

        override fun sendGetGroupShortInfo(groupId: Long): Observable<WebGroupShortInfo> {
            return GroupsGetByIdShortInfo(groupId).toUiObservable()
        }

        override fun sendGroupsAllowMessages(
            groupId: Long,
            intents: List<AppIntent>,
            hash: String?
        ): Observable<Boolean> {
            // intents is passed as a list, and the optional hash may be null.
            return GroupsAllowMessages(
                groupId,
                intents,
                hash
            ).toUiObservable()
        }

        override fun sendGroupsGetById(groupId: Long): Observable<WebGroup> {
            return GroupsGetById(groupId).toUiObservable()
        }

        override fun sendGroupsIsMember(groupId: Long, userId: Long): Observable<Boolean> {
            // Membership check for one user in one group.
            return GroupsIsMember(
                groupId,
                userId
            ).toUiObservable()
        }

        override fun sendGroupsIsMessagesAllowed(
            groupId: Long,
            userId: Long,
            appId: Long,
            intents: List<AppIntent>
        ): Observable<WebGroupMessageStatus> {
            // Forwards the group, user, app and intents in parameter order and returns a status
            // object rather than a bare Boolean.
            return GroupsIsMessagesAllowed(
                groupId,
                userId,
                appId,
                intents
            ).toUiObservable()
        }

        override fun sendGroupsJoin(
            groupId: Long,
            notify: Boolean,
            hash: String?,
            type: Int,
            userId: Long,
            message: String?
        ): Observable<Boolean> {
            // All six arguments are forwarded positionally in the same order as the parameters.
            // hash and message are the only nullable ones.
            return GroupsJoin(
                groupId,
                notify,
                hash,
                type,
                userId,
                message
            ).toUiObservable()
        }

        override fun sendGroupsLeave(groupId: Long): Observable<Boolean> {
            // Leaves the group given by groupId.
            return GroupsLeave(groupId).toUiObservable()
        }

        override fun sendGroupsSendPayload(
            groupId: Long,
            userId: Long,
            payload: String,
            appId: Long
        ): Observable<Boolean> {
            // The payload string is forwarded unchanged, together with the group, user and app
            // ids.
            return GroupsSendPayload(groupId, userId, payload, appId).toUiObservable()
        }
    }

    /**
     * Mixes two return styles. The count, list and hide calls return Single through toUiSingle,
     * while the per-app allow, deny and query calls return Observable.
     */
    internal class Notification :
        SuperappApi.Notification {

        override fun getNewNotificationCount(): Single<Int> {
            // No arguments; yields the unread count as an Int.
            return AppsNewNotificationsCountGet().toUiSingle()
        }

        override fun getNotifications(
            startFrom: String?,
            count: Int,
            offset: Int,
            unread: Boolean,
            filter: Int?
        ): Single<AppsNotificationsGetResponse> {
            // startFrom and filter may be null. count, offset and the unread flag are forwarded in
            // parameter order.
            return AppsNotificationsGet(startFrom, count, offset, unread, filter).toUiSingle()
        }

        override fun hideNotification(notificationId: String?): Single<Boolean> {
            // notificationId is nullable and passed through to NotificationsHide as it is.
            return NotificationsHide(notificationId).toUiSingle()
        }

        override fun sendAppsAllowNotifications(id: Long): Observable<Boolean> {
            // Enables notifications for the app with this id.
            return AppsAllowNotifications(id).toUiObservable()
        }

        override fun sendAppsDenyNotifications(id: Long): Observable<Boolean> {
            // Disables notifications for the app with this id.
            return AppsDenyNotifications(id).toUiObservable()
        }

        override fun sendAppsIsNotificationsAllowed(id: Long): Observable<Boolean> {
            return AppsIsNotificationsAllowed(id).toUiObservable()
        }
    }

    /**
     * Device-permission state for mini apps.
     */
    internal class Permission :
        SuperappApi.Permission {

        override fun sendAppsGetDevicePermissionsRequest(id: Long): Observable<AppPermissions?> {
            // The declared element type is AppPermissions?, taken from the request's conversion.
            return AppsGetDevicePermissionsRequest(id).toUiObservable()
        }

        override fun sendAppsSetDevicePermissionsRequest(
            id: Long,
            name: String
        ): Observable<Boolean> {
            // Sets one permission, identified by name, for the given app id.
            return AppsSetDevicePermissionsRequest(id, name).toUiObservable()
        }
    }

    /**
     * Statistics uploads. events is always passed as one string.
     */
    internal class Stat :
        SuperappApi.Stat {

        override fun sendStatEventsAddRequest(events: String): Observable<Boolean> {
            return StatEventsAddRequest(events).toUiObservable()
        }

        override fun sendStatEventsAnonymouslyAddRequest(
            events: String,
            count: Int,
            clientSecret: String
        ): Observable<Boolean> {
            // Unlike the other Stat calls, the anonymous variant is converted through the shared
            // apiManager passed in explicitly. It also carries the event count and a client
            // secret.
            return StatEventsAddAnonymouslyRequest(
                events,
                count,
                clientSecret
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun sendStatsTrackEventsRequest(events: String): Observable<Any> {
            // The result is typed Any, so callers receive an untyped value.
            return StatsTrackEventsRequest(events).toUiObservable()
        }

        override fun sendStatsTrackVisitorRequest(id: Long): Observable<Boolean> {
            return StatsTrackVisitorRequest(id).toUiObservable()
        }
    }

    /**
     * The three methods here use expression bodies. Their return types are therefore inferred from
     * each request's toUiObservable result and must keep matching the SuperappApi.Storage
     * declarations.
     */
    internal class Storage :
        SuperappApi.Storage {
        override fun sendStorageGet(keys: Array<String>, id: Long, global: Boolean) =
            StorageGet(keys, id, global).toUiObservable()

        override fun sendStorageGetKeys(id: Long, global: Boolean, count: Int, offset: Int) =
            StorageGetKeys(id, global, count, offset).toUiObservable()

        override fun sendStorageSet(key: String, value: String, id: Long, global: Boolean) =
            StorageSet(key, value, id, global).toUiObservable()
    }

    /**
     * Advertisement calls.
     */
    internal class Advertisement :
        SuperappApi.Advertisement {

        override fun sendRequestBanner(params: Map<String, String>): Observable<String> {
            // Only this method creates its stream with Observable.create instead of converting a
            // request. RxJava runs the BannerEmitter subscribe logic once for each subscriber, so
            // each subscription repeats the work with the same params.
            return Observable.create(BannerEmitter(params))
        }

        override fun sendRetargetingHitRequest(params: SuperappApi.Advertisement.RetargetingHitParams): Observable<Boolean> {
            // The nested RetargetingHitParams object is handed to the request whole.
            return RetargetingHitRequest(params).toUiObservable()
        }
    }

    internal class Article :
        SuperappApi.Article {

        /**
         * Looks up articles for one url and returns them as a list.
         */
        override fun sendArticleGetByLink(url: String): Observable<List<WebArticle>> {
            return ArticlesGetByLink(url).toUiObservable()
        }
    }

    /**
     * Widget feed and widget action callbacks.
     */
    internal class Widgets : SuperappApi.Widgets {

        override fun getUniWidgets(): Observable<JSONObject> {
            // Returns the raw JSON from ExploreGetWidgetsTest without parsing it.
            return ExploreGetWidgetsTest().toUiObservable()
        }

        override fun sendCallbackEvent(
            peerId: String,
            id: Int,
            action: WebActionCallback
        ): Single<Boolean> {
            // Of the WebActionCallback, only action.payload is read here; it is sent with peerId
            // and the numeric id.
            return SendWidgetsCallbackEvent(
                peerId, id, action.payload
            ).toUiSingle()
        }
    }

    /**
     * Every network call here goes through SuperappApiCore.apiManager and is narrowed to a Single
     * with singleOrError. The pay* entry points differ only in which VkCheckoutPayMethod they use
     * and which optional fields they hand to payOperation.
     */
    internal class VkPayCheckout : SuperappApi.VkPayCheckout {

        override fun checkPinCode(
            code: String,
            pinForgotId: String
        ): Single<PinCheckCodeResponse> {
            // code and pinForgotId are sent together in one PinCheckCode request.
            return PinCheckCode(code, pinForgotId).toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun createToken(pin: String): Single<TokenCreateResponse> {
            // The device id is read from apiConfig at call time and sent with the PIN, so
            // TokenCreate always carries the current deviceId value.
            return TokenCreate(pin, SuperappApiCore.apiConfig.deviceId.value)
                .toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun createWallet(pin: String): Single<VkCheckoutCreateWalletResponse> {
            // Creates a wallet protected by the given PIN.
            return WalletCreate(pin)
                .toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun deleteBindCard(cardId: String): Single<CardDeleteResponse> {
            // Removes the bound card identified by cardId.
            return CardDelete(cardId)
                .toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun forgotPin(): Single<PinForgotResponse> {
            // Takes no arguments and returns the response as a Single.
            return PinForgot()
                .toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun getPaymentMethods(): Single<PaymentMethodsResponse> {
            // Fetches the available payment methods as one response.
            return PaymentMethods()
                .toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun payByCard(
            bindId: String,
            transactionInfo: VkTransactionInfo,
            merchantConfiguration: VkMerchantInfo,
            extraPaymentOptions: VkExtraPaymentOptions
        ): Single<PayOperationResponse> {
            // Bound-card payment uses method BIND_ID and fills in only bindId. Through
            // payOperation's defaults, cardData, walletAuthMethod, chargeAmount and paymentToken
            // stay null and saveCard stays false.
            return payOperation(
                this,
                VkCheckoutPayMethod.BIND_ID,
                bindId = bindId,
                transactionInfo = transactionInfo,
                merchantInfo = merchantConfiguration,
                extraOptions = extraPaymentOptions
            )
        }

        override fun payByGooglePay(
            token: String,
            transactionInfo: VkTransactionInfo,
            merchantConfiguration: VkMerchantInfo,
            extraPaymentOptions: VkExtraPaymentOptions
        ): Single<PayOperationResponse> {
            // The raw token string is wrapped in a VkPaymentToken tagged GOOGLE_PAY. The TOKEN
            // method is the only pay path that sets paymentToken.
            return payOperation(
                this,
                VkCheckoutPayMethod.TOKEN,
                paymentToken = VkPaymentToken(
                    token,
                    VkPaymentToken.TokenType.GOOGLE_PAY
                ),
                transactionInfo = transactionInfo,
                merchantInfo = merchantConfiguration,
                extraOptions = extraPaymentOptions
            )
        }

        override fun payByNewCard(
            cardData: VkFullCardData,
            transactionInfo: VkTransactionInfo,
            merchantConfiguration: VkMerchantInfo,
            saveCard: Boolean,
            extraPaymentOptions: VkExtraPaymentOptions
        ): Single<PayOperationResponse> {
            // NEW_CARD is the only method that forwards the caller's saveCard flag; every other
            // pay* call leaves it at the default of false.
            return payOperation(
                this,
                VkCheckoutPayMethod.NEW_CARD,
                cardData = cardData,
                transactionInfo = transactionInfo,
                merchantInfo = merchantConfiguration,
                saveCard = saveCard,
                extraOptions = extraPaymentOptions
            )
        }

        override fun payByWallet(
            authMethod: VkPayWalletAuthMethod,
            transactionInfo: VkTransactionInfo,
            merchantConfiguration: VkMerchantInfo,
            extraPaymentOptions: VkExtraPaymentOptions
        ): Single<PayOperationResponse> {
            // WALLET payment sets walletAuthMethod only; bindId, cardData and chargeAmount stay
            // null.
            return payOperation(
                this,
                VkCheckoutPayMethod.WALLET,
                walletAuthMethod = authMethod,
                transactionInfo = transactionInfo,
                merchantInfo = merchantConfiguration,
                extraOptions = extraPaymentOptions
            )
        }

        override fun payByWalletWithCard(
            vkPayWithCardData: VkPayWithBoundCard,
            transactionInfo: VkTransactionInfo,
            merchantConfiguration: VkMerchantInfo,
            extraPaymentOptions: VkExtraPaymentOptions
        ): Single<PayOperationResponse> {
            // Unpacks VkPayWithBoundCard into bindId, authMethod and chargeAmount, all sent under
            // WALLET_BIND_ID. For example, a bound card with chargeAmount 100 yields a request
            // that carries its bindId, the wallet auth method and chargeAmount 100, alongside the
            // transaction and merchant info.
            return payOperation(
                this,
                VkCheckoutPayMethod.WALLET_BIND_ID,
                bindId = vkPayWithCardData.bindId,
                walletAuthMethod = vkPayWithCardData.authMethod,
                chargeAmount = vkPayWithCardData.chargeAmount,
                transactionInfo = transactionInfo,
                merchantInfo = merchantConfiguration,
                extraOptions = extraPaymentOptions
            )
        }

        override fun payByWalletWithNewCard(
            vkPayWithNewCardData: VkPayWithNewCard,
            transactionInfo: VkTransactionInfo,
            merchantConfiguration: VkMerchantInfo,
            extraPaymentOptions: VkExtraPaymentOptions
        ): Single<PayOperationResponse> {
            // Mirrors payByWalletWithCard but sends full cardData instead of a bindId, under
            // WALLET_NEW_CARD. saveCard stays at its default of false.
            return payOperation(
                this,
                VkCheckoutPayMethod.WALLET_NEW_CARD,
                cardData = vkPayWithNewCardData.cardData,
                walletAuthMethod = vkPayWithNewCardData.authMethod,
                chargeAmount = vkPayWithNewCardData.chargeAmount,
                transactionInfo = transactionInfo,
                merchantInfo = merchantConfiguration,
                extraOptions = extraPaymentOptions
            )
        }

        override fun setDomain(domain: String) {
            // Writes a global field of VkPayCheckoutConstants rather than instance state, so the
            // new domain is seen by every VkPayCheckout instance in the process.
            VkPayCheckoutConstants.mailMoneyDomain = domain
        }

        override fun setEndpoint(endpoint: String) {
            // Same global write as setDomain, but for the base URL field.
            VkPayCheckoutConstants.mailMoneyBaseUrl = endpoint
        }

        override fun setPin(
            code: String,
            pin: String,
            pinForgotId: String
        ): Single<PinSetResponse> {
            // Sends the confirmation code, the new PIN and the pinForgotId in one request.
            return PinSet(code, pin, pinForgotId).toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun transactionStatus(
            method: VkCheckoutPayMethod,
            transactionId: String,
            attempt: Int
        ): Single<TransactionStatusResponse> {
            // Takes the same VkCheckoutPayMethod enum used to start payments, plus the transaction
            // id and an attempt counter that are forwarded unchanged.
            return TransactionStatus(method, transactionId, attempt).toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun useMockUser(vkId: Int, useMock: Boolean) {
            // The id is stored even when useMock is false, so the last id passed stays recorded
            // while mocking is off.
            VkPayCheckoutApiConfig.mockedUserId = vkId
            VkPayCheckoutApiConfig.useMockedUser = useMock
        }

        override fun useTestMerchant(useTestMerchant: Boolean) {
            // payOperation reads this flag when it runs to decide whether a payment first fetches
            // a merchant signature.
            VkPayCheckoutApiConfig.useTestMerchant = useTestMerchant
        }

        /**
         * Builds one PayOperationRequest from the chosen method and whichever optional fields the
         * caller set, leaving the rest null. currency is copied from transactionInfo and deviceId
         * is read from apiConfig, so neither is a parameter. checkout is the instance whose
         * payInternal runs the direct path, and every caller in this class passes this.
         */
        private fun payOperation(
            checkout: VkPayCheckout,
            method: VkCheckoutPayMethod,
            bindId: String? = null,
            cardData: VkFullCardData? = null,
            walletAuthMethod: VkPayWalletAuthMethod? = null,
            transactionInfo: VkTransactionInfo,
            merchantInfo: VkMerchantInfo?,
            chargeAmount: Int? = null,
            saveCard: Boolean = false,
            paymentToken: VkPaymentToken? = null,
            extraOptions: VkExtraPaymentOptions? = null
        ): Single<PayOperationResponse> {
            val request = PayOperationRequest(
                checkoutType = method,
                saveCard = saveCard,
                bindId = bindId,
                cardData = cardData,
                currency = transactionInfo.currency,
                merchantInfo = merchantInfo,
                transactionInfo = transactionInfo,
                walletAuthMethod = walletAuthMethod,
                chargeAmount = chargeAmount,
                deviceId = SuperappApiCore.apiConfig.deviceId.value,
                paymentToken = paymentToken,
                extraOptions = extraOptions
            )
            // With a test merchant the request gets a merchant signature before it is paid
            return if (VkPayCheckoutApiConfig.useTestMerchant) {
                // The flag is read when payOperation is called, not when the Single is subscribed,
                // so toggling useTestMerchant later does not change a Single that has already been
                // built. On this path the signature response is narrowed with singleOrError and
                // handed to PayOperationSignature, which gets the same request object, via
                // doOnSuccess. flatMap then hands it to PayOperationFinish, which receives the
                // checkout and method and produces the final Single. Because doOnSuccess comes
                // before flatMap, the signature step always runs before the finish step.
                GetMerchantSignature(request = request)
                    .toUiObservable(SuperappApiCore.apiManager)
                    .singleOrError()
                    .doOnSuccess(PayOperationSignature(request = request))
                    .flatMap(PayOperationFinish(checkout = checkout, request = request, checkoutMethod = method))
            } else {
                // Direct path, with no signature step: the built request goes straight to
                // payInternal with the same method.
                checkout.payInternal(
                    request = request,
                    method = method
                )
            }
        }

        /**
         * Declared internal rather than private, so code outside this class in the same module can
         * call it. Each emitted item is passed through PayInternalMapper, which is given the
         * method, before singleOrError narrows the stream, so the mapper runs before the Single is
         * formed.
         */
        internal fun payInternal(
            request: PayOperationRequest,
            method: VkCheckoutPayMethod
        ): Single<PayOperationResponse> = PayOperation(request = request)
            .toUiObservable(SuperappApiCore.apiManager)
            .map(PayInternalMapper(method = method))
            .singleOrError()
    }

    /**
     * Sign-in, sign-up and phone-validation calls. Most of them attach SuperappApiCore.apiAppId,
     * and many also apiAppSecret; both are read at call time. Most are converted through the
     * shared apiManager.
     */
    internal class VkAuth : SuperappApi.VkAuth {

        override fun auth(
            authState: VkAuthState,
            oAuthBaseUrl: String,
            sid: String?,
            silent: Boolean,
            extraToken: String?,
            isNewUser: Boolean,
            libverifySupport: Boolean
        ): Observable<AuthResult> {
            // Several arguments are renamed on the way in: sid becomes sessionId and extraToken
            // becomes silentToken. App id and secret come from SuperappApiCore rather than from
            // the caller.
            return AuthRequest(
                authState = authState,
                baseOAuthUrl = oAuthBaseUrl,
                sessionId = sid,
                appId = SuperappApiCore.apiAppId,
                appSecret = SuperappApiCore.apiAppSecret,
                silent = silent,
                silentToken = extraToken,
                isNewUser = isNewUser,
                libverifySupport = libverifySupport
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun authByExchangeToken(
            oAuthBaseUrl: String,
            id: Long,
            exchangeToken: String
        ): Single<AuthResult> {
            // The Long id is narrowed with toInt, which keeps only the low 32 bits; for example,
            // 2147483648 arrives as -2147483648. No app secret is sent here, only apiAppId.
            return AuthByExchangeToken(
                oAuthBaseUrl = oAuthBaseUrl,
                id = id.toInt(),
                exchangeToken = exchangeToken,
                appId = SuperappApiCore.apiAppId
            ).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }

        override fun checkPhone(phone: String, force: Boolean): Single<Boolean> {
            // Positional order is phone, app id, app secret, then force.
            return AuthCheckPhone(
                phone,
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret,
                force
            ).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }

        override fun checkSilentToken(
            authState: VkAuthState,
            oauthUrl: String,
            silentToken: String,
            uuid: String
        ): Observable<AuthResult> {
            // Argument order differs from auth above: oauthUrl, app id and app secret come first
            // and authState comes last.
            return CheckSilentTokenRequest(
                oauthUrl,
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret,
                silentToken,
                uuid,
                authState
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun confirmPhone(
            phone: String?,
            sid: String,
            code: String?,
            token: String?,
            secret: String?,
            isRepeat: Boolean
        ): Observable<VkAuthConfirmPhoneResponse> {
            // token is sent as validate_token and secret as validate_session.
            return AuthValidatePhoneConfirm(
                phone = phone,
                sid = sid,
                code = code,
                token = token,
                session = secret,
                clientId = SuperappApiCore.apiAppId,
                clientSecret = SuperappApiCore.apiAppSecret
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun extendPartialToken(
            oauthHost: String,
            partialToken: String,
            password: String,
            extendHash: String
        ): Observable<AuthResult> {
            // The token endpoint is built from oauthHost with an https scheme and a /token path.
            // Only apiAppId is attached, without the app secret.
            return AuthExtendTokenCommand(
                baseOAuthUrl = "https://$oauthHost/token",
                appId = SuperappApiCore.apiAppId,
                partialToken = partialToken,
                password = password,
                extendHash = extendHash
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun getAppScopes(): Observable<List<VkAuthAppScope>> {
            // Needs no caller arguments; the app id and secret alone identify the request.
            return AuthGetAppScopes(
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun getCredentialsForApp(id: Long): Single<List<VkAuthAppCredentials>> {
            // Uses the default conversion rather than apiManager, then narrows the stream to a
            // Single.
            return AuthGetCredentialsForApp(id).toUiObservable().singleOrError()
        }

        override fun getCredentialsForService(
            uuid: String,
            id: Long,
            version: Int,
            packageName: String,
            digestHash: String,
            signature: String?
        ): Single<List<VkAuthServiceCredentials>> {
            // The timestamp is in whole seconds: currentTimeMillis is integer-divided by 1000, so
            // 12_345 ms becomes 12. id is narrowed with toInt, and version is sent as text, so 7
            // becomes "7". Like getCredentialsForApp, this call uses the default conversion.
            return AuthGetCredentialsForService(
                uuid,
                System.currentTimeMillis() / 1000,
                id.toInt(),
                packageName,
                digestHash,
                version.toString()
            ).toUiObservable().singleOrError()
        }

        override fun getExchangeTokenInfo(exchangeToken: String): Single<VkAuthExchangeTokenInfo> {
            // Both the exchange token and the app credentials are sent, and the result is narrowed
            // to a Single.
            return AuthGetExchangeTokenInfo(
                exchangeToken,
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret
            ).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }

        override fun getSilentAuthProviders(): Single<List<VkAuthSilentAuthProvider>> {
            // Lists silent-auth providers for this app's id and secret.
            return AuthGetSilentAuthProviders(
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret
            ).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }

        override fun getVkConnectConfig(appId: Int): Single<VkConnectRemoteConfig> {
            // appId here is the caller's argument, not SuperappApiCore.apiAppId, so a different
            // app's config can be requested.
            return AuthGetVkConnectRemoteConfig(appId).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }

        override fun logout(): Observable<Boolean> {
            // Only apiAppId is sent; the result stays an Observable.
            return AuthClientLogout(SuperappApiCore.apiAppId)
                .toUiObservable(SuperappApiCore.apiManager)
        }

        override fun signUp(
            firstName: String?,
            lastName: String?,
            login: String?,
            sex: Int,
            birthday: String?,
            phone: String?,
            sid: String,
            hash: String?,
            isSilent: Boolean,
            uuid: String?,
            password: String?
        ): Observable<VkAuthSignUpResult> {
            // Thirteen positional arguments. The app id and secret are inserted between hash and
            // isSilent, so the order here does not follow the method signature.
            return AuthSignUp(
                firstName,
                lastName,
                login,
                sex,
                birthday,
                phone,
                sid,
                hash,
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret,
                isSilent,
                uuid,
                password
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun validatePhone(
            phone: String?,
            sid: String?,
            isResend: Boolean,
            needCode: Boolean,
            needPassword: Boolean,
            isSignUp: Boolean
        ): Observable<VkAuthValidatePhoneResult> {
            // The app id and secret are inserted after isResend, ahead of the three need and
            // sign-up flags.
            return AuthValidatePhone(
                phone,
                sid,
                isResend,
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret,
                needCode,
                needPassword,
                isSignUp
            ).toUiObservable(SuperappApiCore.apiManager)
        }

        override fun validatePhoneCancel(
            sid: String,
            reason: AuthValidatePhoneCancel.Reason
        ): Single<Void?> {
            // Built with named arguments, so sessionId and reason cannot be swapped.
            val request = AuthValidatePhoneCancel(
                sessionId = sid,
                reason = reason,
                appId = SuperappApiCore.apiAppId,
                appSecret = SuperappApiCore.apiAppSecret
            )
            // forceRemoveAccessToken(false) is called on the request object before it is
            // converted.
            request.forceRemoveAccessToken(false)
            return request.toUiObservable(SuperappApiCore.apiManager)
                .singleOrError()
        }

        override fun validatePhoneCheck(
            isResend: Boolean,
            id: Long?
        ): Single<VkAuthValidatePhoneCheckResponse> {
            // id is nullable and passed last. This call uses toUiSingle rather than apiManager.
            return AuthValidatePhoneCheck(
                isResend,
                SuperappApiCore.apiAppId,
                SuperappApiCore.apiAppSecret,
                id
            ).toUiSingle()
        }

    }

    /**
     * Two overload pairs: one takes the first and last name separately, the other a single
     * fullName. Each picks the matching constructor of UtilsCheckName or UtilsGuessUserSex, and
     * all four are converted through apiManager.
     */
    internal class VkUtils : SuperappApi.VkUtils {

        override fun checkName(
            firstName: String,
            lastName: String,
            type: Int,
            hash: String?,
        ): Observable<Boolean> {
            // type and the optional hash are forwarded after the two name parts.
            return UtilsCheckName(firstName, lastName, type, hash)
                .toUiObservable(SuperappApiCore.apiManager)
        }

        override fun guessUserSex(
            firstName: String,
            lastName: String,
            type: Int,
            hash: String?,
        ): Observable<UtilsGuessUserSex.Gender?> {
            // The stream's element is a nullable Gender.
            return UtilsGuessUserSex(firstName, lastName, type, hash)
                .toUiObservable(SuperappApiCore.apiManager)
        }

        override fun checkName(fullName: String, type: Int, hash: String?): Observable<Boolean> {
            // Whole-name form of checkName.
            return UtilsCheckName(fullName, type, hash)
                .toUiObservable(SuperappApiCore.apiManager)
        }

        override fun guessUserSex(
            fullName: String,
            type: Int,
            hash: String?,
        ): Observable<UtilsGuessUserSex.Gender?> {
            // Whole-name form of guessUserSex, with the same nullable Gender result.
            return UtilsGuessUserSex(fullName, type, hash)
                .toUiObservable(SuperappApiCore.apiManager)
        }
    }

    /**
     * Links and unlinks external OAuth services.
     */
    internal class Settings : SuperappApi.Settings {

        override fun sendActivateExternalOAuthService(
            externalCode: String,
            vkExternalClient: String,
            redirectUri: String,
            service: String,
            codeVerifier: String?
        ): Observable<Boolean> {
            // Five values are forwarded positionally; only codeVerifier may be null.
            return ActivateExternalOAuthService(
                externalCode,
                vkExternalClient,
                redirectUri,
                service,
                codeVerifier
            ).toUiObservable()
        }

        override fun sendDeactivateExternalOAuthService(service: String): Observable<Boolean> {
            // Unlinks the service named by the string.
            return DeactivateExternalOAuthService(service).toUiObservable()
        }
    }

    /**
     * Step-counter uploads, both converted through apiManager and narrowed to a Single.
     */
    internal class VkRun : SuperappApi.VkRun {

        override fun importSteps(steps: List<StepCounterInfo>): Single<List<StepCounterInfo>> {
            // The whole list is sent in one request, and the response is again a list of
            // StepCounterInfo.
            return VkRunImport(steps).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }

        override fun setSteps(steps: Int, distance: Float): Single<VkRunSetSteps.VkRunStepsResponse> {
            // Sends a single total of steps with a Float distance.
            return VkRunSetSteps(steps, distance).toUiObservable(SuperappApiCore.apiManager).singleOrError()
        }
    }

    /**
     * Every call returns a Single through toUiSingle. The edit methods take a whole DTO and unpack
     * it field by field, and the delete methods take only the numeric id.
     */
    internal class Identity : SuperappApi.Identity {

        override fun addAddress(
            label: WebIdentityLabel,
            specifiedAddress: String,
            countryId: Int,
            cityId: Int,
            postalCode: String
        ): Single<WebIdentityAddress> {
            // Forwards label, address text, country, city and postal code in parameter order.
            return IdentityAddAddress(
                label,
                specifiedAddress,
                countryId,
                cityId,
                postalCode
            ).toUiSingle()
        }

        override fun addEmail(label: WebIdentityLabel, email: String): Single<WebIdentityEmail> {
            // Adds an email under the given label.
            return IdentityAddEmail(label, email).toUiSingle()
        }

        override fun addPhone(
            label: WebIdentityLabel,
            phoneNumber: String
        ): Single<WebIdentityPhone> {
            // Adds a phone number under the given label.
            return IdentityAddPhone(label, phoneNumber).toUiSingle()
        }

        override fun deleteAddress(id: Int): Single<Boolean> {
            // Deletes the address with this id.
            return IdentityDeleteAddress(id).toUiSingle()
        }

        override fun deleteEmail(id: Int): Single<Boolean> {
            return IdentityDeleteEmail(id).toUiSingle()
        }

        override fun deletePhone(id: Int): Single<Boolean> {
            return IdentityDeletePhone(id).toUiSingle()
        }

        override fun editAddress(address: WebIdentityAddress): Single<WebIdentityAddress> {
            // Unpacks the address DTO with id first, followed by the same fields addAddress takes.
            return IdentityEditAddress(
                address.id,
                address.label,
                address.specifiedAddress,
                address.countryId,
                address.cityId,
                address.postalCode
            ).toUiSingle()
        }

        override fun editEmail(email: WebIdentityEmail): Single<WebIdentityEmail> {
            // Sends id, label and email taken from the DTO.
            return IdentityEditEmail(email.id, email.label, email.email).toUiSingle()
        }

        override fun editPhone(phone: WebIdentityPhone): Single<WebIdentityPhone> {
            // Sends id, label and phone number taken from the DTO.
            return IdentityEditPhone(phone.id, phone.label, phone.phoneNumber).toUiSingle()
        }

        override fun getCard(): Single<WebIdentityCardData> {
            // No-argument fetch of the whole identity card.
            return IdentityGetCard().toUiSingle()
        }

        override fun getCities(countryId: Int, query: String?): Single<List<WebCity>> {
            // query is nullable and passed by name after countryId.
            return DatabaseGetCities(countryId, query = query).toUiSingle()
        }

        override fun getLabels(type: String): Single<List<WebIdentityLabel>> {
            // type is a string forwarded as it is.
            return IdentityGetLabels(type).toUiSingle()
        }
    }

    /**
     * Four calls with no arguments, each returning a Single through toUiSingle.
     */
    internal class Marusia : SuperappApi.Marusia {

        override fun getMarusiaCapabilities(): Single<String> {
            // The capabilities come back as a plain String.
            return MarusiaGetCapabilities().toUiSingle()
        }

        override fun getOnboarding(): Single<Boolean> {
            return MarusiaGetOnboarding().toUiSingle()
        }

        override fun getServerType(): Single<MarusiaServerType> {
            // Returns a MarusiaServerType value rather than raw text.
            return MarusiaGetServerType().toUiSingle()
        }

        override fun getSuggests(): Single<List<AssistantSuggest>> {
            return MarusiaGetSuggests().toUiSingle()
        }
    }

}
