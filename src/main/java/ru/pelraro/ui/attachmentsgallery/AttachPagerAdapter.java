/*
 * Holds one holder per page and gives the pager each holder's fragment, title and position. The
 * first holders come from the AttachSource: only the tapped position has an attachment, and that
 * one page is marked current. setHolders swaps in a new list, after which getItemPosition keeps a
 * page only where a holder still holds its fragment.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.AttachInformation;

/**
 * The gallery's pages, one holder each, made from what the opening screen knows (the source); the
 * holders are replaced once the letter is loaded.
 */
public class AttachPagerAdapter<S extends AttachSource> extends FragmentStatePagerAdapter {

    private final Context context;
    private final S source;
    private final String account;
    private final String mailId;
    private final String from;
    private final Fragment owner;
    private final boolean hasEmptyAttach;
    private List<AbstractAttachHolder> holders = new ArrayList<>();

    public AttachPagerAdapter(Context context, FragmentManager fragmentManager, S source, String account,
            String mailId, String from, Fragment owner, boolean hasEmptyAttach) {
        super(fragmentManager);
        this.context = context;
        this.source = source;
        this.account = account;
        this.mailId = mailId;
        this.from = from;
        this.owner = owner;
        this.hasEmptyAttach = hasEmptyAttach;
        // Holders made here carry no thumbnail rectangle, so AttachFragment does not run its
        // opening animation for them.
        for (int i = 0; i < source.getCount(); i++) {
            AttachInformation attach = source.getAttach(i);
            holders.add(new AttachHolder(attach, null, attach != null));
        }
    }

    /** A page with its attachment (null while it is not known). */
    public static class AttachHolder extends AbstractAttachHolder {
        private final AttachInformation attach;

        public AttachHolder(AttachInformation attach, Rect previewInfo, boolean current) {
            super(previewInfo, current);
            this.attach = attach;
        }

        @Override
        public AttachInformation getAttach() {
            return attach;
        }
    }

    public List<AbstractAttachHolder> getHolders() {
        return holders;
    }

    /**
     * After this notification the pager asks getItemPosition about each page it shows.
     */
    public void setHolders(List<AbstractAttachHolder> holders) {
        this.holders = holders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return holders.get(position).getFragment();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        for (int i = 0; i < holders.size(); i++) {
            // Compares by identity. getFragment makes a fragment for a holder that has none, so a
            // new holder never matches a page already shown; that page gets POSITION_NONE and is
            // rebuilt.
            if (holders.get(i).getFragment() == object) return i;
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title for pages whose attachment is not known.
        return holders.get(position).getAttachName();
    }
}
