package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.my.mail.R;

/**
 * The wide screen's layout of a list and a letter's side panel: with a letter in the panel the
 * list keeps its side width, without one it takes the whole width; the panel can be hidden (while
 * the list loads).
 */
public class TwoPanelLayout extends LinearLayout implements RelativeLayoutPosition {
    private boolean hasMailView;
    private boolean sidePanelVisible = true;

    public TwoPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void f(boolean hasMailView) {
        this.hasMailView = hasMailView;
        apply();
    }

    @Override
    public void a(boolean sidePanelVisible) {
        this.sidePanelVisible = sidePanelVisible;
        apply();
    }

    private void apply() {
        View list = findViewById(R.id.thread_messages_fragment_container);
        View panel = findViewById(R.id.side_panel);
        boolean showPanel = hasMailView && sidePanelVisible;
        if (panel != null) {
            panel.setVisibility(showPanel ? VISIBLE : GONE);
        }
        if (list != null) {
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.width = showPanel ? getResources().getDimensionPixelSize(R.dimen.slide_stack_landscape_width)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            list.setLayoutParams(params);
        }
    }
}
