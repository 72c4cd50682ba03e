/*
 * Reports the life of one UI hint. buildShow records a start time and logs a SHOW action on the
 * caller's screen. buildClick or buildHide then log a click event carrying the milliseconds since
 * that show. startTime is the only shared state, so buildShow must run first for timeToClick to
 * mean anything.
 */
package com.vk.stat.model.builders

import android.os.SystemClock
import com.vk.stat.scheme.SchemeStat

class HintEventsBuilder(private val hintId: String) {
    /**
     * Zero until buildShow runs, so a click or hide before that reports the whole elapsed realtime
     * since boot.
     */
    private var startTime = 0L

    private fun sendHintAction(action: SchemeStat.TypeUiHintItem.Action) {
        val clickItem = SchemeStat.EventItem(type = SchemeStat.EventItem.Type.HINT)
        val type = SchemeStat.TypeClick.Type.TYPE_UI_HINT_ITEM
        // Example: shown at 10000 ms and clicked at 12500 ms gives timeToClick 2500.
        val clickHint = SchemeStat.TypeUiHintItem(
            hintId = hintId,
            clickType = action,
            timeToClick = (SystemClock.elapsedRealtime() - startTime).toInt()
        )
        val clickInfo = SchemeStat.TypeClick(item = clickItem, type = type, hint = clickHint)
        val builder = ClickEventBuilder()
        // Click and hide events always use screen NOWHERE, whatever screen the show used.
        builder.screen(SchemeStat.EventScreen.NOWHERE)
        builder.clickInfo(clickInfo)
        builder.build()
    }

    fun buildClick() {
        sendHintAction(SchemeStat.TypeUiHintItem.Action.CLICK)
    }

    fun buildHide() {
        sendHintAction(SchemeStat.TypeUiHintItem.Action.HIDE)
    }

    fun buildShow(sourceScreen: SchemeStat.EventScreen) {
        startTime = SystemClock.elapsedRealtime()
        ActionEventBuilder().action(
            sourceScreen,
            SchemeStat.TypeAction(
                type = SchemeStat.TypeAction.Type.TYPE_UI_HINT_ITEM,
                hintItem = SchemeStat.TypeUiHintItem(
                    hintId = hintId,
                    clickType = SchemeStat.TypeUiHintItem.Action.SHOW,
                    timeToClick = 0
                )
            )
        ).build()
    }
}
