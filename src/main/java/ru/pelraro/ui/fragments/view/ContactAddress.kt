package ru.pelraro.ui.fragments.view

/** The contact screens' names for a [ViewItem]. */
typealias ContactAddress = ViewItem

typealias ContactViewItem = ViewItem
