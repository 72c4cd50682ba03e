/*
 * Holds the client's legal links. The secondary constructor leaves both links empty and supplies a
 * custom link provider instead.
 */
package com.vk.auth.main

data class VkClientLegalInfo(
    val clientUserAgreementLink: String,
    val clientPrivacyPolicyLink: String
) {
    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy.
     */
    var customLinks: (() -> List<TermsLink>) = { emptyList<TermsLink>() }

    constructor(
        linksProvider: () -> List<TermsLink>
    ) : this("", "") {
        this.customLinks = linksProvider
    }
}
