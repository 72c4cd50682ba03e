/*
 * Turns the configured mini app address into a ResolveState on resultState. A direct address is
 * passed through at once; otherwise the superapp API resolves it into an application plus its view
 * address, and any failure goes to errorState instead. Work starts in the constructor rather than
 * in onStart, and a request still pending is disposed in onStop.
 */
package ru.pelraro.miniapp.interaction

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.disposables.Disposable
import ru.pelraro.miniapp.bind.MiniappConfigHolder
import ru.pelraro.arch.interactor.BaseInteractor

class SuperappUrlResolver : BaseInteractor() {

    /**
     * Holds the request only so onStop can dispose it; it stays null when the address is direct.
     */
    private var subscription: Disposable? = null

    val resultState = createLiveData<ResolveState>()

    val errorState = createLiveData<Throwable>()

    init {
        if (MiniappConfigHolder.config.isUrlDirect) {
            resultState.value = ResolveState.Url(MiniappConfigHolder.config.appUrl)
        } else {
            resolveUrl(MiniappConfigHolder.config.appUrl)
        }
    }

    private fun resolveUrl(url: String) {
        subscription = superappApi.app
            .sendAppResolveByUrl(url)
            .subscribe(
                { resultState.value = ResolveState.App(it.app, it.embeddedUrl.viewUrl) },
                { errorState.value = it }
            )
    }

    override fun onStop() {
        subscription?.dispose()
        super.onStop()
    }


    /**
     * Url carries an address used as is; App carries the resolved application together with the
     * address taken from its embedded view.
     */
    sealed class ResolveState {
        data class Url(val url: String) : ResolveState()
        data class App(val app: WebApiApplication, val url: String) : ResolveState()
    }
}
