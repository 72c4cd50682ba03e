/*
 * Sets a row's click state for read-only mode, where only the main view keeps a listener.
 */
package ru.pelraro.ui.fragments.mailbox;

public class ReadOnlyModeController extends ClickStateController {

    public ReadOnlyModeController(ClickStateHost host) {
        super(host);
    }

    @Override
    public void apply() {
        host.getMainView().setOnClickListener(host.getListenerProvider().getMainClickListener());
        // The secondary view loses its listener; the extra and additional views keep theirs but
        // become non-clickable.
        host.getSecondaryView().setOnClickListener(null);
        host.getSecondaryView().setClickable(false);
        host.getExtraView().setClickable(false);
        host.getAdditionalView().setClickable(false);
    }
}
