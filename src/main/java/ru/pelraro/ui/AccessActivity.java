/*
 * Activity base that owns a headless AccessorFragment, added under the tag "accessor_fragment",
 * and routes access events to that fragment's processor. Subclasses choose the fragment type by
 * overriding createAccessor.
 */
package ru.pelraro.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import ru.pelraro.logic.content.BaseAccessEvent;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "AccessActivity")
public class AccessActivity extends BaseMailActivity {

	private AccessorFragment accessorFragment;

	protected AccessorFragment createAccessor() {
		return new AccessorFragment();
	}

	public AccessorFragment getAccessor() {
		return accessorFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the fragment is created and the transaction is run at once, so
		// getAccessor returns an attached fragment right after onCreate. After recreation, the
		// fragment manager has already restored the fragment, so it is looked up by tag instead of
		// being added a second time.
		if (savedInstanceState == null) {
			accessorFragment = createAccessor();
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(accessorFragment, "accessor_fragment");
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		} else {
			accessorFragment = (AccessorFragment) getSupportFragmentManager().findFragmentByTag("accessor_fragment");
		}

	}

	/**
	 * Passes an access event to the accessor fragment.
	 * @param event event to process
	 */
	public void postAccessEvent(BaseAccessEvent<?, ?> event) {
		accessorFragment.getAccessProcessor().process(event);
	}
}
