/*
 * Shows one attachment page and, for the page the gallery opens on, can animate it from the
 * thumbnail's rectangle to the page's full size. newInstance stores the attachment, the rectangle
 * and the current flag in the arguments, and picks ImageAttachFragment for image attachments. Once
 * the view is laid out, the class asks its hooks for a layer drawable and animators. Here the
 * hooks give none, so nothing is animated unless a subclass supplies them.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.RectEvaluator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.ui.fragments.adapter.AttachAdapterUtils;
import ru.pelraro.ui.fragments.view.attachment.presenter.AttachPresenterBuilder;

/**
 * A page of the attachments gallery: the attachment's name, type and size ("Loading…" while the
 * letter is not loaded). Opened on the tapped attachment, the page grows out of the thumbnail's
 * place on the opening screen: subclasses draw the layers and give the animators.
 */
public class AttachFragment extends Fragment {
    private static final String ARG_ATTACH = "attach";
    private static final String ARG_PREVIEW = "preview_rect";
    private static final String ARG_CURRENT = "current";

    public static AttachFragment newInstance(AttachInformation attach, Rect previewInfo, boolean current) {
        // A null attachment can't be checked for image type, so it always gets the plain page.
        AttachFragment fragment = attach != null && AttachAdapterUtils.isImage(attach)
                ? new ImageAttachFragment() : new AttachFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the page can rebuild itself after the fragment is recreated.
        args.putSerializable(ARG_ATTACH, attach);
        args.putParcelable(ARG_PREVIEW, previewInfo);
        args.putBoolean(ARG_CURRENT, current);
        fragment.setArguments(args);
        return fragment;
    }

    public AttachInformation getAttachInfo() {
        return (AttachInformation) requireArguments().getSerializable(ARG_ATTACH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attach_fragment, container, false);
        AttachInformation attach = getAttachInfo();
        TextView name = view.findViewById(R.id.attach_name);
        TextView info = view.findViewById(R.id.attach_info);
        TextView extension = view.findViewById(R.id.preview_default_extension);
        // A page whose attachment is not known yet shows only the loading text.
        if (attach == null) {
            name.setText(R.string.reading_attach_loading);
        } else {
            name.setText(attach.getName());
            info.setText(new AttachPresenterBuilder(requireContext()).build().describe(attach));
            // The extension is what follows the last dot, upper-cased: "report.v2.pdf" gives
            // "PDF", and a name without a dot or ending in a dot gives an empty text.
            int dot = attach.getName().lastIndexOf('.');
            extension.setText(dot < 0 ? "" : attach.getName().substring(dot + 1).toUpperCase());
        }
        // Subclasses add their own views here, before the view is returned.
        onAttachViewCreated(view);
        return view;
    }

    /**
     * The page opened on grows out of its thumbnail's place, once laid out, when its preview can
     * be shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Rect from = requireArguments().getParcelable(ARG_PREVIEW);
        // Runs only on first creation, when a thumbnail rectangle was passed, and for the page the
        // gallery opened on; a restored page appears without animating.
        if (savedInstanceState == null && from != null && requireArguments().getBoolean(ARG_CURRENT)) {
            // Posting waits for layout so the view has a size. By then the fragment may have been
            // removed, hence the isAdded check.
            view.post(() -> {
                if (isAdded() && isReadyToAnimate() && isPreviewAvailable()) {
                    animateOpen(view, from);
                }
            });
        }
    }

    private void animateOpen(View view, Rect from) {
        Drawable layers = createLayerDrawable();
        if (layers == null) return;
        // The layers are drawn in the view's overlay while the animation runs and removed when it
        // ends.
        view.getOverlay().add(layers);
        AnimatorSet set = new AnimatorSet();
        // The target is the whole view in its own coordinates, from (0, 0) to its width and
        // height.
        set.playTogether(getOpenAnimators(from, new Rect(0, 0, view.getWidth(), view.getHeight())));
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getOverlay().remove(layers);
            }
        });
        set.start();
    }

    protected void onAttachViewCreated(View view) {
    }

    protected List<Animator> getOpenAnimators(Rect fromRect, Rect toRect) {
        return new ArrayList<>();
    }

    protected List<Animator> getCloseAnimators(Rect fromRect, Rect toRect) {
        return new ArrayList<>();
    }

    protected Animator createBoundsAnimator(Drawable drawable, Rect from, Rect to, long duration) {
        // Animates the drawable's bounds between the two rectangles with RectEvaluator and passes
        // each frame's rectangle to updateBounds.
        ObjectAnimator animator = ObjectAnimator.ofObject(drawable, "bounds", new RectEvaluator(), from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> updateBounds((Rect) a.getAnimatedValue()));
        return animator;
    }

    protected void updateBounds(Rect bounds) {
    }

    protected boolean isReadyToAnimate() {
        // A width above zero shows the view has been laid out.
        return getView() != null && getView().getWidth() > 0;
    }

    /** The layers drawn over the page while it opens or closes; none here. */
    protected Drawable createLayerDrawable() {
        return null;
    }

    public boolean isPreviewAvailable() {
        return getAttachInfo() != null;
    }

    protected long getOpenDuration() {
        // In milliseconds, as Animator durations are.
        return 300;
    }

    protected long getCloseDuration() {
        return 300;
    }

    /** How far a close has gone, 0 to 1; a page not being closed is at 0. */
    protected float getCloseProgress() {
        return 0f;
    }
}
