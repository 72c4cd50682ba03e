package com.vk.superapp.ext

import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.superapp.utils.styledSak

/** The sheet drawn under the superapp kit's theme. */
fun ModalBottomSheet.Builder.styledSak(): ModalBottomSheet.Builder = styled { it.styledSak() }
