package com.vk.core.extensions

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Puts the subscription into [disposable], so that it goes when that is cleared or disposed. */
fun Disposable.addTo(disposable: CompositeDisposable): Disposable = apply { disposable.add(this) }
