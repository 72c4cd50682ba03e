/*
 * Gives mailbox fragments the mail data, a presenter factory and one access processor per
 * fragment, made on first use and paused and resumed along with the fragment. Activity results
 * arrive with int request codes and are turned into RequestCode values. They are then passed to
 * onActivityResultHandled, which does nothing unless a subclass overrides it. Back presses are not
 * consumed here.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.pelraro.interactor.AppInteractorFactory;
import ru.pelraro.logic.content.AccessProcessor;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.presenter.PresenterFactory;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.BackPressedHandler;

/**
 * Base of the mailbox screens: the mail data, and the access processor that runs the screen's
 * access events while it is resumed (queued ones run on resume). Activity results arrive as
 * request codes.
 */
public abstract class MailboxBaseFragment extends Fragment implements BackPressedHandler {

    private AccessProcessor accessProcessor;

    public CommonDataManager getDataManager() {
        // Looked up on every call, and requireContext throws if the fragment is not attached.
        return CommonDataManager.from(requireContext());
    }

    public PresenterFactory getPresenterFactory() {
        return new PresenterFactory.Default(new AppInteractorFactory(requireContext()));
    }

    public AccessProcessor getAccessProcessor() {
        // Created lazily because building it needs a context, which exists only once the fragment
        // is attached. The same processor is then kept for the fragment's life.
        if (accessProcessor == null) {
            accessProcessor = new AccessProcessor(requireContext());
        }
        return accessProcessor;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumed after super.onResume and paused before super.onPause, so the processor runs only
        // inside the fragment's resumed window.
        getAccessProcessor().resume();
    }

    @Override
    public void onPause() {
        getAccessProcessor().pause();
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void startActivityForResult(Intent intent, RequestCode requestCode) {
        // Sends the enum's int id, and onActivityResult maps it back with RequestCode.from.
        startActivityForResult(intent, requestCode.id());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultHandled(RequestCode.from(requestCode), resultCode, data);
    }

    public void onActivityResultHandled(RequestCode requestCode, int resultCode, Intent data) {
    }
}
