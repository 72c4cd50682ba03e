/*
 * Loads a short profile, turns it into VkPassportContract.Data and shows it in the view, or shows
 * the error on failure. lastData keeps the latest result, so attaching a view displays it at once
 * before a new load starts. setData replaces it and redraws only when the value differs. reload
 * disposes any pending request before starting another, and setLoadEnabled blocks reloads that are
 * not forced.
 */
package com.vk.auth.passport

import com.vk.superapp.api.dto.account.ProfileShortInfo
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Single

open class VkBasePassportPresenter(
    protected val view: VkPassportContract.View,
    protected val router: VkPassportContract.Router
) : VkPassportContract.Presenter {

    private var reloadDisposable: Disposable? = null
    private var lastData: VkPassportContract.Data = VkPassportContract.Data.UNKNOWN
    private var loadEnabled = true

    override fun onAttachView() {
        view.showData(lastData)
        reload(false)
    }

    override fun onDetachView() {
        reloadDisposable?.dispose()
    }

    override fun onManageClick() {
        router.openPassportVkUi()
    }

    protected open fun loadShortInfo(useCache: Boolean): Single<ProfileShortInfo> {
        return superappApi.account.sendGetProfileShortInfo()
    }

    override fun reload(force: Boolean) {
        // A forced reload runs even when loading is disabled, while the non-forced call from
        // onAttachView is skipped.
        if (!loadEnabled && !force) return
        reloadDisposable?.dispose()
        // A forced reload passes false, asking subclasses that override loadShortInfo not to use a
        // cache.
        val loadShortInfo = loadShortInfo(!force)
        reloadDisposable = loadShortInfo
            .map {
                VkPassportContract.Data(
                    it.phone,
                    it.fullName,
                    it.photo200,
                    it.email,
                )
            }
            .doOnSuccess {
                // Stored before the view is updated, so a later onAttachView shows this value
                // straight away.
                lastData = it
            }
            .subscribe(
                {
                    view.showData(it)
                },
                {
                    view.showError(it)
                }
            )
    }

    override fun setData(data: VkPassportContract.Data) {
        if (lastData != data) {
            lastData = data
            view.showData(data)
        }
    }

    override fun setLoadEnabled(loadEnabled: Boolean) {
        this.loadEnabled = loadEnabled
    }
}
