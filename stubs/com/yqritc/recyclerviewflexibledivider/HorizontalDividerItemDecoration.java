/*
 * Stand-in (working) for RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration: a
 * divider below each item of a vertical list, inset by left and right margins.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reserves space under each item equal to the divider size and places the divider just below the
 * item's bottom margin, following its vertical translation and spanning the list's padded width
 * less that position's left and right margins. The builder's default margins are zero.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    /** The left and right insets in pixels of the divider after the item at a position. */
    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private final MarginProvider marginProvider;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        marginProvider = builder.marginProvider;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.set(0, 0, 0, sizeProvider.dividerSize(position, parent));
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int size = sizeProvider.dividerSize(position, parent);
        int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
        int left = parent.getPaddingLeft() + marginProvider.dividerLeftMargin(position, parent);
        int right = parent.getWidth() - parent.getPaddingRight()
                - marginProvider.dividerRightMargin(position, parent);
        return new Rect(left, top, right, top + size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private MarginProvider marginProvider = new MarginProvider() {
            @Override
            public int dividerLeftMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int dividerRightMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(android.content.Context context) {
            super(context);
        }

        public Builder margin(final int leftMargin, final int rightMargin) {
            return marginProvider(new MarginProvider() {
                @Override
                public int dividerLeftMargin(int position, RecyclerView parent) {
                    return leftMargin;
                }

                @Override
                public int dividerRightMargin(int position, RecyclerView parent) {
                    return rightMargin;
                }
            });
        }

        public Builder marginResId(int leftMarginId, int rightMarginId) {
            return margin(context.getResources().getDimensionPixelSize(leftMarginId),
                    context.getResources().getDimensionPixelSize(rightMarginId));
        }

        public Builder marginProvider(MarginProvider provider) {
            marginProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
