package com.vk.superapp.bridges.dto

/** An alert the kit asks the host to show: a dialog with a title, message and its two actions. */
sealed class VkAlertData {

    enum class DialogType { CONFIRMATION, INFO }

    /** A button; its payload tells the caller which was chosen. */
    class Action(val title: String, val payload: Int)

    class Dialog(
        val title: String,
        val message: String,
        val type: DialogType,
        val positive: Action,
        val negative: Action?
    ) : VkAlertData()
}
