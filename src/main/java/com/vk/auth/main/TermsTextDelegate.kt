/*
 * Builds the sign-up terms text shown with a button as a formatted string resource, inserting HTML
 * anchors for any custom terms links that AuthLibBridge.signUpModel supplies. The links provider
 * is captured once but invoked on every call, so hasCustomLinks, createTermsHtmlLinks and
 * createTermsText each read the list as it is at that moment. createTermsText picks one of three
 * format resources by link count: none, exactly one, or several.
 */
package com.vk.auth.main

import android.content.Context
import androidx.annotation.StringRes
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge

/**
 * Each id is a format resource used by createTermsText, chosen by how many custom links exist.
 */
internal class TermsTextDelegate(
    @StringRes private val termsCustomRes: Int = 0,
    @StringRes private val termsCustomSingleRes: Int = 0,
    @StringRes private val defaultTermsRes: Int = 0
) {

    companion object {

        fun forEnterPhone() = TermsTextDelegate(
            termsCustomRes = R.string.vk_auth_sign_up_terms_new_custom,
            termsCustomSingleRes = R.string.vk_auth_sign_up_terms_new_custom_single,
            defaultTermsRes = R.string.vk_auth_sign_up_terms_new,
        )
    }

    private val customTermsLinksProvider: () -> List<TermsLink> = AuthLibBridge.signUpModel.getCustomTermsLinks()

    private fun mapLinksToHtml(textForLink: (TermsLink) -> String): List<String> {
        // Keeps the provider's order and uses each link's url as the href. The label comes from
        // textForLink. An empty list yields an empty list.
        return customTermsLinksProvider().map { link ->
            "<a href=%s>%s</a>".format(link.url, textForLink(link))
        }
    }

    fun createTermsHtmlLinks(): List<String> {
        return mapLinksToHtml { it.termsHtmlLinkLabel }
    }

    fun createTermsText(
        context: Context,
        buttonText: String
    ): String {
        // Can be null; it is still passed as the last format argument.
        val appName = AuthLibBridge.getClientInfo()?.appName
        return when {
            hasCustomLinks() -> {
                val customLinks = mapLinksToHtml { it.termsTextLinkLabel }
                when {
                    // For links A, B and C, the second argument is "A, B" (the default
                    // joinToString separator is ", ") and the third is C. Exactly one link falls
                    // through to the single-link resource.
                    customLinks.size > 1 -> context.getString(
                        termsCustomRes,
                        buttonText,
                        customLinks.dropLast(1).joinToString(),
                        customLinks.last(),
                        appName
                    )
                    else -> context.getString(
                        termsCustomSingleRes,
                        buttonText,
                        customLinks.first(),
                        appName
                    )
                }
            }
            else -> {
                // The default resource receives only the button text and the app name.
                context.getString(
                    defaultTermsRes,
                    buttonText,
                    appName
                )
            }
        }
    }

    fun hasCustomLinks(): Boolean {
        return customTermsLinksProvider().isNotEmpty()
    }

}
