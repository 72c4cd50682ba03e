/*
 * Groups the API calls into twenty nested interfaces, each reached through a property of the same
 * purpose. Every call returns an RxJava Single, which gives one value or an error, or an
 * Observable, which may give several. The exceptions are four setters of VkPayCheckout that return
 * nothing. Several groups take a Long id first, and paged lists take count and offset.
 */
package com.vk.superapp.api.contract

import com.vk.auth.api.models.AuthResult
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
import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.model.VkExtraPaymentOptions
import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.api.dto.checkout.model.VkMerchantInfo
import com.vk.superapp.api.dto.checkout.model.VkPayWalletAuthMethod
import com.vk.superapp.api.dto.checkout.model.VkPayWithBoundCard
import com.vk.superapp.api.dto.checkout.model.VkPayWithNewCard
import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo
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
import com.vk.superapp.api.internal.requests.auth.AuthValidatePhoneCancel
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.api.internal.requests.vkrun.VkRunSetSteps
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.api.states.VkGetOauthTokenArgs
import com.vk.superapp.core.api.models.WebAuthAnswer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

/** The superapp's VK API, by purpose; DefaultSuperappApi holds the implementations. */
internal interface SuperappApi {
    /**
     * Each property is typed by the nested interface of the same name below, so a call reads as,
     * for example, common.sendApiRequest.
     */
    val common: Common
    val account: Account
    val app: App
    val users: Users
    val friends: Friends
    val group: Group
    val notification: Notification
    val permission: Permission
    /**
     * Typed by the nested Stat interface below, not by anything of the stats package.
     */
    val stat: Stat
    /**
     * Typed by the nested Storage below, a key and value store of strings, not by the event
     * Storage of the stats package.
     */
    val storage: Storage
    val advertisement: Advertisement
    val article: Article
    val widgets: Widgets
    val vkpayCheckout: VkPayCheckout
    /**
     * The property names differ from the types here: auth is VkAuth, utils is VkUtils, and
     * vkpayCheckout is VkPayCheckout.
     */
    val auth: VkAuth
    val utils: VkUtils
    val settings: Settings
    val vkRun: VkRun
    val identity: Identity
    val marusia: Marusia

    interface Common {
        /**
         * The one untyped call: the method name and a params map, which may be null, are passed as
         * they are, and the answer comes back as a raw JSONObject for the caller to read.
         */
        fun sendApiRequest(id: Long, url: String, method: String, params: Map<String, String>?): Single<JSONObject>
    }

    /**
     * Mixes result types: the first and fifth calls are Single, the rest Observable.
     */
    interface Account {
        fun checkNeedServicePolicy(userId: Long): Single<Boolean>
        fun sendAccountGetEmail(userId: Long): Observable<AccountSignedResponse>
        fun sendAccountGetPhoneNumber(userId: Long): Observable<AccountSignedResponse>
        /**
         * tokenParamName may be null; the request arguments come in one VkGetOauthTokenArgs.
         */
        fun sendGetAccessToken(id: Long, args: VkGetOauthTokenArgs, tokenParamName: String?): Observable<WebAuthAnswer>
        fun sendGetProfileShortInfo(): Single<ProfileShortInfo>
        /**
         * Takes two Long ids, id and userId, and gives the answer as a raw JSONObject.
         */
        fun sendGetUserMyInfo(id: Long, userId: Long): Observable<JSONObject>
        fun sendIdentityGetCardRequest(id: Long): Observable<WebIdentityCardData>
    }

    /**
     * Every call here returns an Observable.
     */
    interface App {
        fun needShowAddToMainScreen(id: Long): Observable<AddToMainScreenSuggestion>
        fun sendAddToMainScreenDeviceShown(id: Long, event: AppLifecycleEvent): Observable<Boolean>
        fun sendAppInviteRequest(id: Long, userIds: List<Long>): Observable<Boolean>
        /**
         * itemCode and itemName may be null, while price is a required Int.
         */
        fun sendAppOrder(id: Long, itemCode: String?, itemName: String?, price: Int): Observable<WebOrder>
        fun sendAppRequest(id: Long, userId: Long, message: String, requestKey: String): Observable<Boolean>
        fun sendAppResolveByUrl(url: String): Observable<ResolvingResult>
        fun sendAppUninstall(id: Long): Observable<Boolean>
        /**
         * The preview comes back as a raw JSONObject, not a typed model.
         */
        fun sendAppWidgetGetPreview(id: Long, groupId: Long, code: String, type: String): Observable<JSONObject>
        fun sendAppsAddToMenu(id: Long): Observable<Boolean>
        /**
         * key may be null.
         */
        fun sendAppsClearRecents(key: String?): Observable<Boolean>
        fun sendAppsConfirmPolicy(id: Long): Observable<Boolean>
        fun sendAppsGet(id: Long, fields: String?): Observable<WebApiApplication>
        /**
         * Takes three Ints, count, offset and limit, besides a query that may be null.
         */
        fun sendAppsGetRecommendations(query: String?, count: Int, offset: Int, limit: Int): Observable<List<WebApiApplication>>
        fun sendAppsGetScopes(id: Long, name: String): Observable<Map<String, String>>
        fun sendAppsRemove(id: Long): Observable<Boolean>
        fun sendAppsRemoveFromMenu(id: Long): Observable<Boolean>
        /**
         * filters is any Collection of strings, so a list or a set both fit.
         */
        fun sendAppsSearch(query: String, filters: Collection<String>, count: Int, offset: Int): Observable<AppsSearchResponse>
        fun sendGetAppsCatalogActivities(): Observable<List<WebAppActivities>>
        /**
         * hash may be null; two Long ids are passed, id and appId.
         */
        fun sendGetEmbeddedUrl(id: Long, url: String, appId: Long, hash: String?): Observable<WebAppEmbeddedUrl>
        fun sendGetFriendsList(id: Long, count: Int, offset: Int): Observable<List<WebUserShortInfo>>
        fun sendGetGameLeaderboard(id: Long): Observable<WebLeaderboardData>
        fun sendGetGamesMainPage(): Observable<GamesPage>
        fun sendGetGamesSection(sectionId: String, count: Int, offset: Int): Observable<AppsSection>
        /**
         * Takes the same parameters as the next call, but gives only a list of sections.
         */
        fun sendGetVkApps(query: String?, latitude: Double, longitude: Double): Observable<List<AppsSection>>
        /**
         * Same parameters as the call above, with both apps and activities in one
         * VKAppsAndActivities.
         */
        fun sendGetVkAppsAndActivities(query: String?, latitude: Double, longitude: Double): Observable<VKAppsAndActivities>
    }

    interface Users {
        /**
         * Two overloads that differ only by the leading Long id.
         */
        fun sendGetUsersShortInfo(id: Long, userIds: List<Long>): Observable<List<WebUserShortInfo>>
        fun sendGetUsersShortInfo(userIds: List<Long>): Observable<List<WebUserShortInfo>>
    }

    interface Friends {
        /**
         * Paged by count and offset alone, with no id.
         */
        fun sendGetFriends(count: Int, offset: Int): Observable<List<WebUserShortInfo>>
    }

    /**
     * Every call here returns an Observable.
     */
    interface Group {
        fun sendAppsAddToGroup(id: Long, groupId: Long, enabled: Boolean): Observable<Boolean>
        fun sendGetGroupShortInfo(groupId: Long): Observable<WebGroupShortInfo>
        /**
         * hash may be null; intents is a list of AppIntent.
         */
        fun sendGroupsAllowMessages(groupId: Long, intents: List<AppIntent>, hash: String?): Observable<Boolean>
        fun sendGroupsGetById(groupId: Long): Observable<WebGroup>
        fun sendGroupsIsMember(groupId: Long, userId: Long): Observable<Boolean>
        fun sendGroupsIsMessagesAllowed(groupId: Long, userId: Long, appId: Long, intents: List<AppIntent>): Observable<WebGroupMessageStatus>
        /**
         * Takes six parameters; hash and message may be null, and type is a plain Int.
         */
        fun sendGroupsJoin(groupId: Long, notify: Boolean, hash: String?, type: Int, userId: Long, message: String?): Observable<Boolean>
        fun sendGroupsLeave(groupId: Long): Observable<Boolean>
        fun sendGroupsSendPayload(groupId: Long, userId: Long, payload: String, appId: Long): Observable<Boolean>
    }

    /**
     * The first three calls are Single and take no app id; the last three are Observable and take
     * one.
     */
    interface Notification {
        fun getNewNotificationCount(): Single<Int>
        /**
         * startFrom and filter may be null, while count, offset and unread are required.
         */
        fun getNotifications(startFrom: String?, count: Int, offset: Int, unread: Boolean, filter: Int?): Single<AppsNotificationsGetResponse>
        fun hideNotification(notificationId: String?): Single<Boolean>
        fun sendAppsAllowNotifications(id: Long): Observable<Boolean>
        fun sendAppsDenyNotifications(id: Long): Observable<Boolean>
        fun sendAppsIsNotificationsAllowed(id: Long): Observable<Boolean>
    }

    interface Permission {
        /**
         * The element type itself is nullable, so the Observable may deliver a null
         * AppPermissions.
         */
        fun sendAppsGetDevicePermissionsRequest(id: Long): Observable<AppPermissions?>
        fun sendAppsSetDevicePermissionsRequest(id: Long, name: String): Observable<Boolean>
    }

    interface Stat {
        fun sendStatEventsAddRequest(events: String): Observable<Boolean>
        /**
         * Unlike the call above, it also takes a count and a clientSecret; events is one String in
         * both.
         */
        fun sendStatEventsAnonymouslyAddRequest(events: String, count: Int, clientSecret: String): Observable<Boolean>
        /**
         * The element type is Any, so callers get an untyped result.
         */
        fun sendStatsTrackEventsRequest(events: String): Observable<Any>
        fun sendStatsTrackVisitorRequest(id: Long): Observable<Boolean>
    }

    interface Storage {
        /**
         * keys is an Array, not a List; global is passed on with each of the three calls.
         */
        fun sendStorageGet(keys: Array<String>, id: Long, global: Boolean): Observable<Map<String, String>>
        fun sendStorageGetKeys(id: Long, global: Boolean, count: Int, offset: Int): Observable<List<String>>
        fun sendStorageSet(key: String, value: String, id: Long, global: Boolean): Observable<Boolean>
    }

    interface Advertisement {
        fun sendRequestBanner(params: Map<String, String>): Observable<String>
        /**
         * All hit fields travel in one RetargetingHitParams.
         */
        fun sendRetargetingHitRequest(params: RetargetingHitParams): Observable<Boolean>

        /** A retargeting pixel hit: the pixel code, the event and its target group. */
        data class RetargetingHitParams(val pixelCode: String, val event: String?, val targetGroupId: Long?, val priceListId: Long?, val productsEvent: String?, val productsParams: String?)
    }

    interface Article {
        fun sendArticleGetByLink(url: String): Observable<List<WebArticle>>
    }

    interface Widgets {
        /**
         * Takes no parameters and gives the answer as a raw JSONObject.
         */
        fun getUniWidgets(): Observable<JSONObject>
        /**
         * peerId is a String while id is an Int; the result is a Single.
         */
        fun sendCallbackEvent(peerId: String, id: Int, action: WebActionCallback): Single<Boolean>
    }

    /**
     * Every payment call is a Single. setDomain, setEndpoint, useMockUser and useTestMerchant
     * return nothing.
     */
    interface VkPayCheckout {
        fun checkPinCode(code: String, pinForgotId: String): Single<PinCheckCodeResponse>
        fun createToken(pin: String): Single<TokenCreateResponse>
        fun createWallet(pin: String): Single<VkCheckoutCreateWalletResponse>
        fun deleteBindCard(cardId: String): Single<CardDeleteResponse>
        fun forgotPin(): Single<PinForgotResponse>
        fun getPaymentMethods(): Single<PaymentMethodsResponse>
        /**
         * The six pay calls share the trailing transactionInfo, merchantConfiguration and
         * extraPaymentOptions; they differ by their first argument.
         */
        fun payByCard(bindId: String, transactionInfo: VkTransactionInfo, merchantConfiguration: VkMerchantInfo, extraPaymentOptions: VkExtraPaymentOptions): Single<PayOperationResponse>
        fun payByGooglePay(token: String, transactionInfo: VkTransactionInfo, merchantConfiguration: VkMerchantInfo, extraPaymentOptions: VkExtraPaymentOptions): Single<PayOperationResponse>
        /**
         * The only pay call with a saveCard flag, placed before extraPaymentOptions.
         */
        fun payByNewCard(cardData: VkFullCardData, transactionInfo: VkTransactionInfo, merchantConfiguration: VkMerchantInfo, saveCard: Boolean, extraPaymentOptions: VkExtraPaymentOptions): Single<PayOperationResponse>
        fun payByWallet(authMethod: VkPayWalletAuthMethod, transactionInfo: VkTransactionInfo, merchantConfiguration: VkMerchantInfo, extraPaymentOptions: VkExtraPaymentOptions): Single<PayOperationResponse>
        fun payByWalletWithCard(vkPayWithCardData: VkPayWithBoundCard, transactionInfo: VkTransactionInfo, merchantConfiguration: VkMerchantInfo, extraPaymentOptions: VkExtraPaymentOptions): Single<PayOperationResponse>
        fun payByWalletWithNewCard(vkPayWithNewCardData: VkPayWithNewCard, transactionInfo: VkTransactionInfo, merchantConfiguration: VkMerchantInfo, extraPaymentOptions: VkExtraPaymentOptions): Single<PayOperationResponse>
        /**
         * A plain setter with no Rx type.
         */
        fun setDomain(domain: String)
        fun setEndpoint(endpoint: String)
        fun setPin(code: String, pin: String, pinForgotId: String): Single<PinSetResponse>
        /**
         * attempt is an Int passed along with the method and the transaction id.
         */
        fun transactionStatus(method: VkCheckoutPayMethod, transactionId: String, attempt: Int): Single<TransactionStatusResponse>
        fun useMockUser(vkId: Int, useMock: Boolean)
        /**
         * A plain setter with no Rx type.
         */
        fun useTestMerchant(useTestMerchant: Boolean)
    }

    /**
     * Mixes Observable and Single results across its calls.
     */
    interface VkAuth {
        /**
         * Takes seven parameters; sid and extraToken may be null, and oAuthBaseUrl is passed as a
         * String.
         */
        fun auth(authState: VkAuthState, oAuthBaseUrl: String, sid: String?, silent: Boolean, extraToken: String?, isNewUser: Boolean, libverifySupport: Boolean): Observable<AuthResult>
        fun authByExchangeToken(oAuthBaseUrl: String, id: Long, exchangeToken: String): Single<AuthResult>
        fun checkPhone(phone: String, force: Boolean): Single<Boolean>
        fun checkSilentToken(authState: VkAuthState, oauthUrl: String, silentToken: String, uuid: String): Observable<AuthResult>
        fun confirmPhone(phone: String?, sid: String, code: String?, token: String?, secret: String?, isRepeat: Boolean): Observable<VkAuthConfirmPhoneResponse>
        fun extendPartialToken(oauthHost: String, partialToken: String, password: String, extendHash: String): Observable<AuthResult>
        fun getAppScopes(): Observable<List<VkAuthAppScope>>
        fun getCredentialsForApp(id: Long): Single<List<VkAuthAppCredentials>>
        /**
         * signature may be null; the other five parameters are required.
         */
        fun getCredentialsForService(uuid: String, id: Long, version: Int, packageName: String, digestHash: String, signature: String?): Single<List<VkAuthServiceCredentials>>
        fun getExchangeTokenInfo(exchangeToken: String): Single<VkAuthExchangeTokenInfo>
        fun getSilentAuthProviders(): Single<List<VkAuthSilentAuthProvider>>
        fun getVkConnectConfig(appId: Int): Single<VkConnectRemoteConfig>
        fun logout(): Observable<Boolean>
        /**
         * Takes eleven parameters. Only sid is required among the strings; sex is an Int and
         * isSilent a Boolean.
         */
        fun signUp(firstName: String?, lastName: String?, login: String?, sex: Int, birthday: String?, phone: String?, sid: String, hash: String?, isSilent: Boolean, uuid: String?, password: String?): Observable<VkAuthSignUpResult>
        /**
         * phone and sid may both be null here, unlike in confirmPhone, where sid is required.
         */
        fun validatePhone(phone: String?, sid: String?, isResend: Boolean, needCode: Boolean, needPassword: Boolean, isSignUp: Boolean): Observable<VkAuthValidatePhoneResult>
        /**
         * Single<Void?> carries no value to use, only success or an error.
         */
        fun validatePhoneCancel(sid: String, reason: AuthValidatePhoneCancel.Reason): Single<Void?>
        /**
         * id may be null.
         */
        fun validatePhoneCheck(isResend: Boolean, id: Long?): Single<VkAuthValidatePhoneCheckResponse>
    }

    /**
     * Two overload pairs: one takes first and last names apart and the other one full name, with
     * the same type and hash after them.
     */
    interface VkUtils {
        fun checkName(firstName: String, lastName: String, type: Int, hash: String?): Observable<Boolean>
        /**
         * The element type is nullable, so a null Gender may be delivered.
         */
        fun guessUserSex(firstName: String, lastName: String, type: Int, hash: String?): Observable<UtilsGuessUserSex.Gender?>
        fun checkName(fullName: String, type: Int, hash: String?): Observable<Boolean>
        fun guessUserSex(fullName: String, type: Int, hash: String?): Observable<UtilsGuessUserSex.Gender?>
    }

    interface Settings {
        /**
         * codeVerifier may be null; the other four strings are required.
         */
        fun sendActivateExternalOAuthService(externalCode: String, vkExternalClient: String, redirectUri: String, service: String, codeVerifier: String?): Observable<Boolean>
        fun sendDeactivateExternalOAuthService(service: String): Observable<Boolean>
    }

    interface VkRun {
        /**
         * Returns a list of the same StepCounterInfo type it takes.
         */
        fun importSteps(steps: List<StepCounterInfo>): Single<List<StepCounterInfo>>
        /**
         * steps is an Int while distance is a Float.
         */
        fun setSteps(steps: Int, distance: Float): Single<VkRunSetSteps.VkRunStepsResponse>
    }

    /**
     * Every call here is a Single. The add calls take a WebIdentityLabel, the delete calls an Int
     * id, and the edit calls the whole object, returning that same type.
     */
    interface Identity {
        /**
         * countryId and cityId are Ints; the postal code is a required String.
         */
        fun addAddress(label: WebIdentityLabel, specifiedAddress: String, countryId: Int, cityId: Int, postalCode: String): Single<WebIdentityAddress>
        fun addEmail(label: WebIdentityLabel, email: String): Single<WebIdentityEmail>
        fun addPhone(label: WebIdentityLabel, phoneNumber: String): Single<WebIdentityPhone>
        fun deleteAddress(id: Int): Single<Boolean>
        fun deleteEmail(id: Int): Single<Boolean>
        fun deletePhone(id: Int): Single<Boolean>
        fun editAddress(address: WebIdentityAddress): Single<WebIdentityAddress>
        fun editEmail(email: WebIdentityEmail): Single<WebIdentityEmail>
        fun editPhone(phone: WebIdentityPhone): Single<WebIdentityPhone>
        fun getCard(): Single<WebIdentityCardData>
        /**
         * query may be null, while countryId is required.
         */
        fun getCities(countryId: Int, query: String?): Single<List<WebCity>>
        fun getLabels(type: String): Single<List<WebIdentityLabel>>
    }

    /**
     * Every call here is a Single and takes no parameters.
     */
    interface Marusia {
        /**
         * The capabilities come back as a plain String, not a typed model.
         */
        fun getMarusiaCapabilities(): Single<String>
        fun getOnboarding(): Single<Boolean>
        fun getServerType(): Single<MarusiaServerType>
        fun getSuggests(): Single<List<AssistantSuggest>>
    }
}
