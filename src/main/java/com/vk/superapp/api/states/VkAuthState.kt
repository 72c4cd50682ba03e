package com.vk.superapp.api.states

import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.dto.auth.VkCheckSilentTokenStep
import com.vk.core.serialize.Serializer

/** How the user signs in: the OAuth grant and its fields, sent to the token endpoint. */
class VkAuthState private constructor(private val fields: Map<String, String>) : Serializer.StreamParcelableAdapter() {

    /** The silent-token checks the user put off; the server is told to skip them. */
    val skippedSilentTokenSteps: MutableList<VkCheckSilentTokenStep> = mutableListOf()

    val params: Map<String, String>
        get() = if (skippedSilentTokenSteps.isEmpty()) fields
        else fields + ("skipped_steps" to skippedSilentTokenSteps.joinToString(",") { it.value })

    /** The login and password of a password sign-in. */
    val authCredentials: VkAuthCredentials?
        get() = fields["username"]?.let { VkAuthCredentials(it, fields["password"]) }

    fun addSkippedStep(step: VkCheckSilentTokenStep) {
        skippedSilentTokenSteps.add(step)
    }

    /** Kept across a screen's re-creation (the code check screens hold the state they sign in with). */
    override fun serializeTo(s: Serializer) {
        s.writeInt(fields.size)
        fields.forEach { (k, v) -> s.writeString(k); s.writeString(v) }
        s.writeString(skippedSilentTokenSteps.joinToString(",") { it.name })
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<VkAuthState> {
            override fun createFromSerializer(s: Serializer): VkAuthState {
                val fields = linkedMapOf<String, String>()
                repeat(s.readInt()) { fields[s.readString()!!] = s.readString()!! }
                return VkAuthState(fields).apply {
                    s.readString()!!.split(",").filter { it.isNotEmpty() }.forEach { addSkippedStep(VkCheckSilentTokenStep.valueOf(it)) }
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<VkAuthState>(size)
        }

        fun empty() = VkAuthState(linkedMapOf())

        fun byLoginPassword(login: String, password: String) = VkAuthState(
            linkedMapOf("grant_type" to "password", "username" to login, "password" to password)
        )

        /** Sign-in resumed after the phone check that [sid] and [hash] prove. */
        fun forPhoneActivationSid(sid: String, hash: String) = VkAuthState(
            linkedMapOf("grant_type" to "phone_confirmation_sid", "sid" to sid, "hash" to hash)
        )

        /** Sign-in by another service's token (e.g. Facebook's). */
        fun byExternalService(service: String, token: String) = VkAuthState(
            linkedMapOf("grant_type" to "vk_external_auth", "vk_service" to service, "vk_external_token" to token)
        )

        /** Sign-in by the code another service's OAuth gave (with the PKCE verifier when it has one). */
        fun byExternalOAuthService(serviceName: String, accessCode: String, appId: String, redirectUri: String, codeVerifier: String?) = VkAuthState(
            linkedMapOf(
                "grant_type" to "vk_external_auth", "vk_service" to serviceName, "vk_external_code" to accessCode,
                "vk_external_client_id" to appId, "vk_external_redirect_uri" to redirectUri
            ).apply { codeVerifier?.let { put("code_verifier", it) } }
        )
    }
}
