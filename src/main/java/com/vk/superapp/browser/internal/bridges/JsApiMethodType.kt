/*
 * Names each bridge method a page can call and derives the names of the events that answer it. The
 * browser uses getSuccessResult or getFailedResult as the type of the event it dispatches, so the
 * page matches its replies by these strings.
 */
package com.vk.superapp.browser.internal.bridges

/**
 * The bridge methods a page calls (window.AndroidBridge.NAME); the answers go back to the page as
 * NAME + "Result" or NAME + "Failed" events.
 */
enum class JsApiMethodType(val fullName: String) {
    INIT("VKWebAppInit"),
    GET_USER_INFO("VKWebAppGetUserInfo"),
    GET_AUTH_TOKEN("VKWebAppGetAuthToken"),
    ADD_TO_COMMUNITY("VKWebAppAddToCommunity"),
    ADD_TO_FAVORITES("VKWebAppAddToFavorites"),
    GET_FRIENDS("VKWebAppGetFriends"),
    SHOW_STORY_BOX("VKWebAppShowStoryBox"),
    OPEN_PAY_FORM("VKWebAppOpenPayForm"),
    CLOSE_APP("VKWebAppClose"),
    GET_PERSONAL_CARD("VKWebAppGetPersonalCard"),
    SHOW_COMMUNITY_WIDGET_PREVIEW_BOX("VKWebAppShowCommunityWidgetPreviewBox"),
    /**
     * The page calls this one as VKWebAppShowWallPostBox, and its event names follow fullName, not
     * the constant's name.
     */
    SHOW_NEW_POST_BOX("VKWebAppShowWallPostBox"),
    SHOW_INVITE_BOX("VKWebAppShowInviteBox"),
    SHOW_LEADERBOARD_BOX("VKWebAppShowLeaderBoardBox"),
    SHOW_ORDER_BOX("VKWebAppShowOrderBox"),
    SHOW_REQUEST_BOX("VKWebAppShowRequestBox"),
    SHOW_IMAGES("VKWebAppShowImages"),
    OPEN_CODE_READER("VKWebAppOpenCodeReader"),
    SEND_PAYLOAD("VKWebAppSendPayload"),
    FLASH_SET_LEVEL("VKWebAppFlashSetLevel"),
    FLASH_GET_INFO("VKWebAppFlashGetInfo"),
    ALLOW_NOTIFICATIONS("VKWebAppAllowNotifications"),
    DENY_NOTIFICATIONS("VKWebAppDenyNotifications"),
    SET_VIEW_SETTINGS("VKWebAppSetViewSettings"),
    STORAGE_GET("VKWebAppStorageGet"),
    STORAGE_SET("VKWebAppStorageSet"),
    OAUTH_ACTIVATE("VKWebAppOAuthActivate"),
    SHARE("VKWebAppShare");

    /**
     * For example, SHARE gives "VKWebAppShareResult" here and "VKWebAppShareFailed" from
     * getFailedResult.
     */
    fun getSuccessResult(): String = fullName + "Result"

    fun getFailedResult(): String = fullName + "Failed"
}
