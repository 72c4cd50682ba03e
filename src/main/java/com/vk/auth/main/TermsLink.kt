package com.vk.auth.main

/** A link of the terms text: where it goes and its labels in the HTML and the plain text. */
class TermsLink(val url: String, val termsHtmlLinkLabel: String, val termsTextLinkLabel: String)
