/*
 * Stand-in (working) for RecyclerView-FlexibleDivider (com.yqritc:recyclerview-flexibledivider),
 * which is not served here: an item decoration that leaves a gap after each item of a list and
 * paints a divider in it, with color, size and visibility set directly or per position by
 * providers. Only the members the app calls; the library's public names.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Providers here get the adapter position, and showLastDivider only concerns the single last item,
 * unlike the library, which under a GridLayoutManager groups items by span into rows, passes that
 * group index to its providers and treats the whole last row as last.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Whether the divider after the item at a position is hidden. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /** The color of the divider after the item at a position. */
    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    /** The thickness in pixels of the divider after the item at a position. */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    protected final ColorProvider colorProvider;
    protected final SizeProvider sizeProvider;
    protected final VisibilityProvider visibilityProvider;
    protected final boolean showLastDivider;
    private final Drawable defaultDrawable;
    private final Paint paint = new Paint();

    protected FlexibleDividerDecoration(Builder builder) {
        colorProvider = builder.colorProvider;
        visibilityProvider = builder.visibilityProvider != null ? builder.visibilityProvider
                : new VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return false;
                    }
                };
        showLastDivider = builder.showLastDivider;
        if (colorProvider == null) {
            // As the library does, the theme's list divider is drawn when no color is given.
            TypedArray a = builder.context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            defaultDrawable = a.getDrawable(0);
            a.recycle();
        } else {
            defaultDrawable = null;
        }
        if (builder.sizeProvider != null) {
            sizeProvider = builder.sizeProvider;
        } else {
            final int size = defaultDrawable != null && defaultDrawable.getIntrinsicHeight() > 0
                    ? defaultDrawable.getIntrinsicHeight() : 2;
            sizeProvider = new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            };
        }
    }

    /** The gap after the child at position, given the divider size. */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /** Where the divider after child goes. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (!showLastDivider && position >= count - 1) {
            return false;
        }
        return !visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            setItemOffsets(outRect, position, parent);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            Rect bounds = getDividerBound(position, parent, child);
            if (colorProvider != null) {
                paint.setColor(colorProvider.dividerColor(position, parent));
                c.drawRect(bounds, paint);
            } else if (defaultDrawable != null) {
                defaultDrawable.setBounds(bounds);
                defaultDrawable.draw(c);
            }
        }
    }

    public static class Builder<T extends Builder> {
        protected final Context context;
        private ColorProvider colorProvider;
        private SizeProvider sizeProvider;
        private VisibilityProvider visibilityProvider;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public T colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return (T) this;
        }

        public T color(final int color) {
            return colorProvider(new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            });
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return (T) this;
        }

        public T size(final int size) {
            return sizeProvider(new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            });
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }
    }
}
