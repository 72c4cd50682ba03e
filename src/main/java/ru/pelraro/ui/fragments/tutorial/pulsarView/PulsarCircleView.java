/*
 * Draws one anti-aliased filled circle at a given point. While animating, it repeatedly grows from
 * its resting radius to one and a half times it and fades out. setData places the circle, and
 * setAnimating starts or stops the loop; each of them triggers a redraw.
 */
package ru.pelraro.ui.fragments.tutorial.pulsarView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The edit-mode tutorial's pulsar: a circle around a row's avatar that grows and fades while it
 * animates.
 */
public class PulsarCircleView extends View {

    /** Where the pulsar is centred (in the view) and its resting radius in dp. */
    public static class Data {
        final int x;
        final int y;
        final int radiusDp;

        public Data(int x, int y, int radiusDp) {
            this.x = x;
            this.y = y;
            this.radiusDp = radiusDp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Data data;
    /**
     * Runs from 0 to 1 in each 1200 ms cycle and drives both the size and the alpha; it is 0
     * whenever no animator exists.
     */
    private float phase;
    private ValueAnimator animator;

    public PulsarCircleView(Context context) {
        super(context);
        paint.setColor(0xFF1565C0);
    }

    public void setData(Data data) {
        this.data = data;
        invalidate();
    }

    public void setAnimating(boolean animating) {
        // At most one animator exists: repeated true calls do nothing, and stopping cancels it,
        // drops it and redraws the circle at rest.
        if (animating && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else if (!animating && animator != null) {
            animator.cancel();
            animator = null;
            phase = 0f;
            invalidate();
        }
    }

    public boolean isAnimating() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // Converts dp to pixels and scales by 1 to 1.5 with the phase; e.g. 20 dp at density 2
        // gives 40 px at phase 0 and 60 px at phase 1.
        float radius = data.radiusDp * getResources().getDisplayMetrics().density * (1f + phase * 0.5f);
        // Alpha falls from 200 at phase 0 to 40 at phase 1, so the circle never vanishes
        // completely.
        paint.setAlpha((int) (160 * (1f - phase)) + 40);
        canvas.drawCircle(data.x, data.y, radius, paint);
    }
}
