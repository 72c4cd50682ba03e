package ru.pelraro.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** The bottom toolbar's container (a host without the portal), which the toolbar swipes in and out. */
public class SwipeableCoordinatorLayout extends CoordinatorLayout {

    public SwipeableCoordinatorLayout(Context context) {
        super(context);
    }

    public SwipeableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
