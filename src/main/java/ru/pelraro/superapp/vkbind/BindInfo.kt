/*
 * Pairs a mail login with the VK user id and access token bound to it.
 */
package ru.pelraro.superapp.vkbind

data class BindInfo(
    val mailLogin: String,
    val vkId: Int,
    val vkAccessToken: String
)
