package ru.pelraro.ui.attachmentsgallery;

import android.graphics.Rect;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.AttachInformation;

/**
 * One page of the gallery: the attachment it shows (none while it is not known), where its
 * thumbnail was on the opening screen, and the page's fragment, made when first shown.
 */
public abstract class AbstractAttachHolder {
    private final Rect previewInfo;
    private final boolean current;
    private Fragment fragment;

    protected AbstractAttachHolder(Rect previewInfo, boolean current) {
        this.previewInfo = previewInfo;
        this.current = current;
    }

    public abstract AttachInformation getAttach();

    /** 1 for a page that holds its attachment, 0 for one still waiting for it. */
    public int getAttachCount() {
        return getAttach() == null ? 0 : 1;
    }

    public String getAttachName() {
        return getAttach() == null ? "" : getAttach().getName();
    }

    public Rect getPreviewInfo() {
        return previewInfo;
    }

    /** True for the page the gallery was opened on. */
    public boolean isCurrent() {
        return current;
    }

    public Fragment getFragment() {
        if (fragment == null) {
            fragment = AttachFragment.newInstance(getAttach(), previewInfo, current);
        }
        return fragment;
    }

    public void clearFragment() {
        fragment = null;
    }
}
