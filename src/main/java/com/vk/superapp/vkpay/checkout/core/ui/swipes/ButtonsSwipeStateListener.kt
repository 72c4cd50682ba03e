package com.vk.superapp.vkpay.checkout.core.ui.swipes

import android.view.View

/** Told when a row's buttons are scrolled open or shut. */
fun interface ButtonsSwipeStateListener : View.OnScrollChangeListener
