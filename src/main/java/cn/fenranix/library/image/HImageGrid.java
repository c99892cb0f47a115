/*
 * Lays out one row of equal square ImageView children. Their count comes from an
 * ImageGridAdapter's image list, or its thumbnail URL list when that is empty, capped at
 * maxColumns. setImageLoader must be called before setAdapter, which otherwise returns without
 * storing anything. setAdapter grows or shrinks the children to the count, reusing removed views
 * through a small pool, then refresh() passes each child to the loader and requests layout.
 * onMeasure derives the cell size from the available width, onLayout places cells left to right,
 * and taps are reported with the tapped child's index.
 */
package cn.fenranix.library.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of square images. The number of items and their data come
 * from an {@link ImageGridAdapter}; the shown count is limited by the
 * configured number of columns.
 */
public class HImageGrid extends ViewGroup implements View.OnClickListener {
    private static final String TAG = HImageGrid.class.getSimpleName();
    /**
     * This field is static, so the value any instance reads from its attributes applies to every
     * instance.
     */
    private static int maxColumns = 7;
    private final float defaultSpacing = 10;
    private float spacing;
    private float itemWidth, itemHeight;
    /**
     * These caps start in dp; readAttributes converts them to pixels or takes the attribute value
     * in pixels.
     */
    private float maxItemWidth = 500;
    private float maxItemHeight = 500;
    private float density; // screen density
    private float extraOffset = 0;

    private List<ImageInfo> imageInfos = new ArrayList<>(6);

    private ImageLoader imageLoader;
    private ImageGridAdapter adapter;
    /**
     * Holds at most six detached ImageViews for reuse; a release beyond that keeps no reference to
     * the view.
     */
    private final Pools.Pool<ImageView> viewPool
            = new Pools.SimplePool<>(6);

    private OnItemClickListener onItemClickListener;

    public HImageGrid(Context context) {
        this(context, null);
    }

    public HImageGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HImageGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public HImageGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr);

    }
    private void readAttributes(AttributeSet attrs, int defStyle) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        density = metrics.density;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageGrid);
        // indices into R.styleable.ImageGrid
        maxItemWidth = a.getDimension(3,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxItemWidth, metrics));
        maxItemHeight = a.getDimension(4,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxItemHeight, metrics));
        spacing = a.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSpacing, metrics));
        maxColumns = a.getInt(5, maxColumns);

        a.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int childCount = getChildCount();
        int width = widthSize;
        int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int height = 0;

        if (childCount > 0) {
            // The padded width is always split into maxColumns cells with maxColumns - 1 gaps,
            // even with fewer children. For example, width 1000, no padding, spacing 30 and 7
            // columns gives (1000 - 180) / 7 ≈ 117 px, then capped by maxItemWidth.
            itemWidth = (availableWidth - spacing * (maxColumns - 1)) / maxColumns;
            if (itemWidth > maxItemWidth) {
                itemWidth = maxItemWidth;
            }
            itemHeight = itemWidth;
            height = (int) (itemHeight + getPaddingTop() + getPaddingBottom());

            // childCount * childWidth + spacing between children + horizontal padding
            width = (int) ((childCount * itemWidth) + ((childCount - 1) * spacing) + getPaddingLeft() + getPaddingRight());
        }

        // With no children the height is 0 and the width is the spec size, so an empty grid takes
        // no vertical space.
        setMeasuredDimension(width,  height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childCount = getChildCount();
        final int childBottom = (int) (childTop + itemHeight);

        for (int i = 0; i < childCount; i++) {
            ImageView v = (ImageView) getChildAt(i);
            // Child i starts i steps of cell plus gap from the left padding; for example, with 117
            // px cells and 30 px spacing the third child starts at padding + 294.
            int calculateChildLeft = (int) (childLeft + ((itemWidth + spacing) * i));
            int calculateChildRight = (int) (calculateChildLeft + itemWidth);

            v.layout(calculateChildLeft, childTop, calculateChildRight, childBottom);
        }
    }

    public void setAdapter(ImageGridAdapter adapter) {
        // Without a loader the adapter is not even stored, so setImageLoader has to come first.
        if (imageLoader == null) {
            return;
        }
        this.adapter = adapter;

        // Images take priority for counting; thumbnail URLs count only when the image list is null
        // or empty.
        int count = adapter.getImages() == null
                ? 0
                : adapter.getImages().size();
        if (count == 0) {
            count = adapter.getThumbnailUrls() == null
                    ? 0
                    : adapter.getThumbnailUrls().size();
        }

        if (count == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // A maxColumns of 0 or less leaves the count uncapped.
        if (maxColumns > 0 && count > maxColumns) {
            count = maxColumns;
        }

        // handle item views count change/update
        int imageCountNow = getChildCount();
        if (imageCountNow > count) {
            // Extra children are removed from the end, cleared of their image and returned to the
            // pool.
            for (int i = imageCountNow - 1; i >= count; i--) {
                ImageView remove = (ImageView) getChildAt(i);
                removeViewAt(i);
                remove.setImageDrawable(null);
                viewPool.release(remove);

            }
        } else if (imageCountNow < count) {
            // New views get this grid as their click listener, so onClick can find their index.
            for (int i = imageCountNow; i < count; i++) {
                ImageView iv = obtainImageView(i);
                if (iv == null) {
                    return;
                }
                iv.setOnClickListener(this);
                addView(iv, createLayoutParams());
            }
        }
        // refresh loads images into the current children, and requestLayout lets onMeasure size
        // the row for the new count.
        refresh();
        requestLayout();
    }

    public ImageGridAdapter getAdapter() {
        return adapter;
    }

    public void refresh() {
        // Returns early when neither list exists or no loader is set.
        if (((adapter.getImages() == null) && (adapter.getThumbnailUrls() == null))
                || imageLoader == null) {
            return;
        }
        int viewsCount = getChildCount();
        // Thumbnail URLs are used whenever present, even if images exist; loading stops at the
        // shorter of the list and the child count.
        if (adapter.getThumbnailUrls() != null) {
            List<String> urls = adapter.getThumbnailUrls();
            // One ImageInfo is passed for every URL, with its thumbnailUrl changed before each
            // load.
            ImageInfo imageInfo = new ImageInfo();
            for (int i = 0 ; i < urls.size() && i < viewsCount; i++) {
                ImageView iv = (ImageView) getChildAt(i);
                imageInfo.thumbnailUrl = urls.get(i);
                imageLoader.load(getContext(), iv, imageInfo);

            }
        } else if (adapter.getImages()!= null) {
            List<ImageInfo> images = adapter.getImages();
            for (int i = 0; i < images.size() && i < viewsCount; i++) {

                ImageView iv = (ImageView) getChildAt(i);
                imageLoader.load(getContext(), iv, images.get(i));
            }
        }

    }

    private LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private ImageView obtainImageView(int position) {
        ImageView imageView = viewPool.acquire();
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        // Applied to pooled and new views alike, so each cell crops to fill its square.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // indexOfChild returns -1 for a view that is no longer a child, so such clicks are
            // ignored; the listener gets the index and the current child count.
            int pos = indexOfChild(v);
            if (pos == -1) {
                return;
            }
            onItemClickListener.onItemClick(this, v, pos, getChildCount());
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
