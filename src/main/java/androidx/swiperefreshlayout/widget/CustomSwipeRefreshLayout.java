package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mails list's pull-to-refresh layout: a SwipeRefreshLayout that can be told to stay off (no
 * pull) while the list is in edit mode.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean pullEnabled = true;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
        setEnabled(enabled);
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }
}
