package com.vk.api.sdk.chain

/** What a chain of calls hands on to a retry (a captcha answer, a validation result). */
class ChainArgs {
    var captchaSid: String? = null
    var captchaKey: String? = null
}
