package ru.pelraro.ui.fragments.adapter;

/**
 * The letters of a smart sort meta-thread (mailings, social, news, to myself), shown as a folder's
 * letters are; its host is the list that opened the meta-thread.
 */
public class MetaThreadAdapter extends MessagesAdapter {

    private Object metaThreadHost;

    public void setMetaThreadHost(Object host) {
        metaThreadHost = host;
    }

    public Object getMetaThreadHost() {
        return metaThreadHost;
    }
}
