package com.vk.auth.enterpassword

import androidx.fragment.app.Fragment

/** The sign-up's password screen. */
class EnterPasswordFragment : Fragment()
