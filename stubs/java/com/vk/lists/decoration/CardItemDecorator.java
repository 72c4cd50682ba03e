package com.vk.lists.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.lists.BlockTypeProvider;

/**
 * Stand-in for the VK paginated list library (not served by Maven Central): spaces the list's
 * items as cards: the set padding around each item, the top one only above the first item of a block.
 */
public class CardItemDecorator extends RecyclerView.ItemDecoration {
    private final BlockTypeProvider blockTypeProvider;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public CardItemDecorator(RecyclerView recyclerView, BlockTypeProvider blockTypeProvider, boolean insetCards) {
        this.blockTypeProvider = blockTypeProvider;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        boolean firstOfBlock = position == 0
                || blockTypeProvider.getBlockType(position) != blockTypeProvider.getBlockType(position - 1);
        outRect.set(left, firstOfBlock ? top : 0, right, bottom);
    }
}
