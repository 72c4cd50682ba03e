package com.vk.superapp.browser.internal.bridges

/**
 * The bridge methods a page calls (window.AndroidBridge.NAME); the answers go back to the page as
 * NAME + "Result" or NAME + "Failed" events.
 */
enum class JsApiMethodType(val fullName: String) {
    GET_AUTH_TOKEN("VKWebAppGetAuthToken"),
    ADD_TO_COMMUNITY("VKWebAppAddToCommunity"),
    GET_FRIENDS("VKWebAppGetFriends"),
    SHOW_STORY_BOX("VKWebAppShowStoryBox"),
    OPEN_PAY_FORM("VKWebAppOpenPayForm"),
    CLOSE_APP("VKWebAppClose"),
    GET_PERSONAL_CARD("VKWebAppGetPersonalCard"),
    SHOW_COMMUNITY_WIDGET_PREVIEW_BOX("VKWebAppShowCommunityWidgetPreviewBox"),
    SHOW_NEW_POST_BOX("VKWebAppShowWallPostBox"),
    SHOW_INVITE_BOX("VKWebAppShowInviteBox"),
    SHARE("VKWebAppShare");

    fun getSuccessResult(): String = fullName + "Result"

    fun getFailedResult(): String = fullName + "Failed"
}
