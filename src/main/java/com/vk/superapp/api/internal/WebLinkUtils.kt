/*
 * Resolves a mini-app link: reads the id after "/app", loads the app, then its embedded URL for
 * the same link.
 */
package com.vk.superapp.api.internal

import com.vk.superapp.api.dto.app.ResolvingResult
import com.vk.superapp.api.internal.requests.app.AppsGet
import com.vk.superapp.api.internal.requests.app.AppsGetEmbeddedUrl
import io.reactivex.rxjava3.core.Observable

/** Resolves a mini-app link (".../app{id}..." ) to the app and its embedded URL. */
internal object WebLinkUtils {

    private val APP_ID = Regex("/app(\\d+)")

    fun resolveAppByUrl(url: String): Observable<ResolvingResult> {
        // The first "/app" digits win, so "/app123_45" gives 123; no match, or digits too long for
        // a Long, end in an error Observable and no request.
        val id = APP_ID.find(url)?.groupValues?.get(1)?.toLongOrNull()
            ?: return Observable.error(IllegalArgumentException("Not a mini-app link: $url"))
        return AppsGet(id, null).toUiObservable().flatMap { app ->
            AppsGetEmbeddedUrl(id, url, id, null).toUiObservable().map { ResolvingResult(app, it) }
        }
    }
}
