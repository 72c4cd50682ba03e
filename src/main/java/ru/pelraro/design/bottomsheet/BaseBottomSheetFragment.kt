package ru.pelraro.design.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The base of the app's bottom sheets: a dialog fragment shown as a sheet from the bottom.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment()
