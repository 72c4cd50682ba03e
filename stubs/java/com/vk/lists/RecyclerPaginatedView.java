package com.vk.lists;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the VK paginated list library (not served by Maven Central): a frame holding the
 * list, with one replaceable item decoration.
 */
public class RecyclerPaginatedView extends FrameLayout {
    private final RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;

    public RecyclerPaginatedView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Puts decoration in place of the one set before. */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (itemDecoration != null) recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = decoration;
        recyclerView.addItemDecoration(decoration);
    }
}
