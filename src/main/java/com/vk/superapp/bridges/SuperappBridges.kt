/*
 * Builds the one SuperappApi object the kit reaches through superappApi. The lazy delegate creates
 * a DefaultSuperappApiBridge on first read, and that bridge creates one DefaultSuperappApi section
 * of each kind while it is constructed. The sections are held in vals, so every later read of
 * superappApi.users, superappApi.storage and the rest returns the same section object. Nothing
 * here is created before that first access.
 */
package com.vk.superapp.bridges

import com.vk.superapp.api.contract.DefaultSuperappApi
import com.vk.superapp.api.contract.SuperappApi

/** The superapp API the kit's screens call: DefaultSuperappApi's parts over SuperappApiCore. */
internal val superappApi: SuperappApi by lazy { DefaultSuperappApiBridge() }

/**
 * All twenty sections are created eagerly in the constructor, so the first read of superappApi
 * builds every one of them, even if only one is needed.
 */
private class DefaultSuperappApiBridge : SuperappApi {
    override val common: SuperappApi.Common = DefaultSuperappApi.Common()
    override val account: SuperappApi.Account = DefaultSuperappApi.Account()
    override val app: SuperappApi.App = DefaultSuperappApi.App()
    override val users: SuperappApi.Users = DefaultSuperappApi.Users()
    override val friends: SuperappApi.Friends = DefaultSuperappApi.Friends()
    override val group: SuperappApi.Group = DefaultSuperappApi.Group()
    override val notification: SuperappApi.Notification = DefaultSuperappApi.Notification()
    override val permission: SuperappApi.Permission = DefaultSuperappApi.Permission()
    override val stat: SuperappApi.Stat = DefaultSuperappApi.Stat()
    override val storage: SuperappApi.Storage = DefaultSuperappApi.Storage()
    override val advertisement: SuperappApi.Advertisement = DefaultSuperappApi.Advertisement()
    override val article: SuperappApi.Article = DefaultSuperappApi.Article()
    override val widgets: SuperappApi.Widgets = DefaultSuperappApi.Widgets()
    override val vkpayCheckout: SuperappApi.VkPayCheckout = DefaultSuperappApi.VkPayCheckout()
    override val auth: SuperappApi.VkAuth = DefaultSuperappApi.VkAuth()
    override val utils: SuperappApi.VkUtils = DefaultSuperappApi.VkUtils()
    override val settings: SuperappApi.Settings = DefaultSuperappApi.Settings()
    override val vkRun: SuperappApi.VkRun = DefaultSuperappApi.VkRun()
    override val identity: SuperappApi.Identity = DefaultSuperappApi.Identity()
    override val marusia: SuperappApi.Marusia = DefaultSuperappApi.Marusia()
}
