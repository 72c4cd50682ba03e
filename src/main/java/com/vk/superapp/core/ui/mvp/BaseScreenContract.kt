package com.vk.superapp.core.ui.mvp

/** A screen split into a passive view and a presenter that follows the screen's lifecycle. */
interface BaseScreenContract {

    interface View<P>

    interface Presenter {
        fun onCreate() {}
        fun onViewCreated() {}
        fun onStart() {}
        fun onResume() {}
        fun onPause() {}
        fun onStop() {}
        fun onDestroyView() {}
        fun onDestroy() {}
        fun release() {}
        /** True when the presenter has handled the back press. */
        fun onBackPressed(): Boolean = false
    }
}
