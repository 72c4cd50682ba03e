package ru.pelraro.miniapp.bind;

import ru.pelraro.util.log.Log;

/**
 * The mail app's handler of the mini app bind events (registered for BindAccessorFragment by
 * MailApplication): it logs each one.
 */
public final class MiniappBindLog implements MiniappBindCallback {

    private static final Log LOG = Log.getLog(MiniappBindLog.class);

    @Override
    public void miniappShown() {
        LOG.i("mini app shown");
    }

    @Override
    public void miniappCheckBindSuccess() {
        LOG.i("VK binding checked");
    }

    @Override
    public void miniappCheckBindError() {
        LOG.w("VK binding check failed");
    }

    @Override
    public void miniappSetBindSuccess() {
        LOG.i("VK account bound");
    }

    @Override
    public void miniappSetBindError() {
        LOG.w("VK account binding failed");
    }
}
