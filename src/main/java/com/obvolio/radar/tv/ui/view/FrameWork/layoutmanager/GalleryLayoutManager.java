/*
 * After every layout pass and every scroll, measures each attached child's centre against the
 * RecyclerView's centre along the list's orientation. It divides that distance by the child's own
 * size and hands the result to itemTransformer when one is set. Items can then be scaled or faded
 * by how far they sit from the middle.
 */
package com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A linear layout manager that hands each laid-out child to an ItemTransformer with its offset
 * from the centre, in item sizes: 0 centred, -1 one item before, 1 one item after.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager manager, View item, float fraction);
    }

    private ItemTransformer itemTransformer;

    public GalleryLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The transform runs after the superclass has placed the children, so it sees their final
        // positions.
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float parentCenter = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            // A child that is not yet measured has size 0 and is skipped, which avoids a division
            // by zero.
            if (size == 0) {
                continue;
            }
            float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // Example: a parent 1000 px wide has its centre at 500. A 400 px item spanning 700 to
            // 1100 has its centre at 900, so fraction = (900 - 500) / 400 = 1.
            itemTransformer.transformItem(this, child, (childCenter - parentCenter) / size);
        }
    }
}
