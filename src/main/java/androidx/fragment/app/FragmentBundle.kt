package androidx.fragment.app

import android.os.Bundle

/**
 * The app's reading of a saved activity state: each fragment's saved state with the fragment's
 * class name. It lives in this package because the fragment manager's saved state is package-private.
 */
class FragmentBundle(val readableName: String, val bundle: Bundle)

private const val SAVED_STATE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
private const val FRAGMENTS_TAG = "android:support:fragments"

/**
 * The saved states of the fragments in this activity or fragment state, child fragments included.
 */
fun Bundle.getFragmentsStateList(): List<FragmentBundle> {
    val registry = getBundle(SAVED_STATE_REGISTRY_KEY) ?: this
    val fragments = registry.getBundle(FRAGMENTS_TAG)?.getParcelable<FragmentManagerState>(FRAGMENTS_TAG)
        ?: getParcelable<FragmentManagerState>(FRAGMENTS_TAG)
        ?: return emptyList()
    return fragments.mActive.orEmpty().flatMap { state ->
        val saved = state.mSavedFragmentState ?: Bundle()
        listOf(FragmentBundle(state.mClassName.substringAfterLast('.'), saved)) + saved.getFragmentsStateList()
    }
}
