/*
 * Base for attachment fragments whose open and close animation stacks a subclass-supplied content
 * drawable under a bitmap snapshot of the attachment container inside a LayerDrawable.
 * createLayerDrawable must run before the animators and updateBounds, because they use the two
 * drawables that createDrawables assigns. Opening moves both layers' bounds from the source rect
 * to the target rect while the snapshot fades out over 200 ms. Closing moves them back and fades
 * the snapshot in, timed by the close progress.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ui.fragments.adapter.AttachAdapterUtils;
import ru.pelraro.ui.fragments.view.attachment.presenter.AttachPresenter;
import ru.pelraro.ui.fragments.view.attachment.presenter.AttachPresenterBuilder;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "BaseAttachFragment")
public abstract class BaseAttachFragment extends AttachFragment {

    static {
        Log.getLog(BaseAttachFragment.class);
    }

    /**
     * Built in onCreate, so subclasses can rely on it only from then on.
     */
    protected AttachPresenter presenter;
    /**
     * Set in onAttachViewCreated; it is null before that, which isReadyToAnimate and
     * isPreviewAvailable depend on.
     */
    private View attachContainer;
    private Drawable contentDrawable;
    private Drawable snapshotDrawable;

    private AttachPresenter createPresenter() {
        return new AttachPresenterBuilder(getContext()).build();
    }

    // Draws the container into a bitmap with the icons and the thumbnail hidden.
    private Drawable createSnapshotDrawable(View view) {
        // Uses the view's current size; Bitmap.createBitmap rejects a zero width or height, which
        // isReadyToAnimate guards against.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.findViewById(R.id.preview_default_extension).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.attachment_icon).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.attachment_attachlink_icon).setVisibility(View.INVISIBLE);
        ImageView attachThumbnail = (ImageView) view.findViewById(R.id.attachment_thumbnail);
        Drawable thumbnailDrawable = attachThumbnail.getDrawable();
        // The thumbnail image is removed only while drawing and restored right after, so the
        // snapshot lacks it.
        attachThumbnail.setImageDrawable(null);
        view.findViewById(R.id.attachment_thumbnail).setBackgroundResource(0);
        view.draw(canvas);
        attachThumbnail.setImageDrawable(thumbnailDrawable);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    protected List<Animator> getOpenAnimators(Rect fromRect, Rect toRect) {
        List<Animator> animators = new ArrayList<>(super.getOpenAnimators(
                fromRect, toRect));
        // Starting the content at the source rect makes the first frame line up with the place the
        // attach opened from.
        contentDrawable.setBounds(fromRect);
        animators.add(createBoundsAnimator(contentDrawable, fromRect, toRect, getOpenDuration()));
        animators.add(createBoundsAnimator(snapshotDrawable, fromRect, toRect, getOpenDuration()));
        animators.add(createFadeOutAnimator(snapshotDrawable));
        return animators;
    }

    @Override
    protected void onAttachViewCreated(View view) {
        super.onAttachViewCreated(view);
        attachContainer = view.findViewById(R.id.attach_container);
    }

    @Override
    protected void updateBounds(Rect bounds) {
        contentDrawable.setBounds(bounds);
        snapshotDrawable.setBounds(bounds);
    }

    /**
     * True only once the container exists and has been laid out with a nonzero size.
     */
    @Override
    protected boolean isReadyToAnimate() {
        return attachContainer != null && attachContainer.getHeight() != 0 && attachContainer.getWidth() != 0;
    }

    @Override
    protected Drawable createLayerDrawable() {
        // The list order sets the layering: content at the bottom and the snapshot on top.
        List<Drawable> drawables = createDrawables();
        Drawable[] array = new Drawable[drawables.size()];
        return new LayerDrawable(drawables.toArray(array));
    }

    @Override
    public boolean isPreviewAvailable() {
        // Also requires AttachAdapterUtils to allow a preview for the container view, which is
        // null before the view is created.
        return super.isPreviewAvailable()
                && AttachAdapterUtils.canShowPreview(getContext(), getContainerView(), getAttachInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    protected List<Animator> getCloseAnimators(Rect fromRect, Rect toRect) {
        List<Animator> animators = new ArrayList<>(super.getCloseAnimators(fromRect, toRect));
        // Copying the current bounds gives the animator a fixed start, because getBounds may
        // return the drawable's own mutable Rect.
        animators.add(createBoundsAnimator(contentDrawable, new Rect(contentDrawable.getBounds()), fromRect, getCloseDuration()));
        animators.add(createBoundsAnimator(snapshotDrawable, new Rect(snapshotDrawable.getBounds()), fromRect, getCloseDuration()));
        animators.add(createFadeInAnimator(snapshotDrawable));
        return animators;
    }

    protected ObjectAnimator createAlphaAnimator(Drawable drawable, int from, int to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "alpha", from, to);
        animator.setDuration(duration);
        return animator;
    }

    protected View getContainerView() {
        return attachContainer;
    }

    protected ObjectAnimator createFadeInAnimator(Drawable drawable) {
        // Converts the close progress into elapsed open time, capped at 200 ms. For example, 100
        // ms gives fraction 0.5, a 100 ms fade, and a start alpha that ArgbEvaluator interpolates
        // between 255 and 0.
        float progress = getOpenDuration() * getCloseProgress();
        float fraction = progress > getAnimationDuration() ? 1 : progress / getAnimationDuration();
        Integer startAlpha = (Integer) new ArgbEvaluator().evaluate(fraction, 255, 0);
        long duration = (long) (getAnimationDuration() * fraction);
        final ObjectAnimator animator = createAlphaAnimator(drawable, startAlpha, 255, duration);
        // A fully faded snapshot is hidden now, and its 200 ms fade-in is delayed so that it ends
        // together with the close animation.
        if (fraction == 1) {
            drawable.setAlpha(0);
            animator.setStartDelay(getCloseDuration() - duration);
        }
        return animator;
    }

    protected List<Drawable> createDrawables() {
        List<Drawable> drawables = new ArrayList<>();
        contentDrawable = createContentDrawable();
        snapshotDrawable = createSnapshotDrawable(attachContainer);
        drawables.add(contentDrawable);
        drawables.add(snapshotDrawable);
        return drawables;
    }

    protected ObjectAnimator createFadeOutAnimator(Drawable drawable) {
        // A full fade from opaque to invisible over 200 ms, independent of the open duration.
        return createAlphaAnimator(drawable, 255, 0, getAnimationDuration());
    }

    private int getAnimationDuration() {
        return 200;
    }


    /**
     * Bottom layer of the animation, created each time createDrawables runs.
     */
    protected abstract Drawable createContentDrawable();

}
