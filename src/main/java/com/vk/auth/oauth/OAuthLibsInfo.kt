/*
 * Detects which optional OAuth service libraries are on the classpath by probing one known class
 * per service through reflection.
 */
package com.vk.auth.oauth

object OAuthLibsInfo {

    private val dependencyClassNames = mapOf(
        VkOAuthService.MAILRU to "com.vk.oauth.mail.VkMailOAuthHelper",
        VkOAuthService.OK to "com.vk.oauth.ok.VkOkAuthActivity",
        VkOAuthService.SBER to "com.vk.auth.oauth.sber.VkSberOauthManager"
    )

    fun getOAuthDependencies(): List<VkOAuthService> = dependencyClassNames
        .filter { (_, className) -> isClassAvailable(className) }
        .keys
        .toList()

    /**
     * A service with no entry in the map reports false instead of throwing.
     */
    fun isDependencyAdded(service: VkOAuthService): Boolean = dependencyClassNames
        .get(service)?.let { className -> isClassAvailable(className) } ?: false

    /**
     * Any Throwable from Class.forName, such as ClassNotFoundException, counts as the class being
     * absent.
     */
    private fun isClassAvailable(className: String): Boolean = runCatching {
        Class.forName(className)
    }.isSuccess
}
