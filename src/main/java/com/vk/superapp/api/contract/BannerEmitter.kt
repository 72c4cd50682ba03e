package com.vk.superapp.api.contract

import com.vk.superapp.api.internal.WebApiRequest
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import org.json.JSONObject

/** Asks the ads service for a banner with the mini app's params and emits it as JSON text. */
internal class BannerEmitter(private val params: Map<String, String>) : ObservableOnSubscribe<String> {

    private class AdsGetBanner(params: Map<String, String>) : WebApiRequest<String>("adsint.getBanner") {
        init {
            params.forEach { (k, v) -> param(k, v) }
        }

        override fun parse(r: JSONObject): String = r.get("response").toString()
    }

    override fun subscribe(emitter: ObservableEmitter<String>) {
        AdsGetBanner(params).toUiObservable().subscribe(emitter::onNext, emitter::tryOnError, emitter::onComplete)
    }
}
