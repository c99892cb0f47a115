/*
 * Shows a list of image thumbnails as a grid of equal cells, capped at maxCount. When
 * singleImageFit is on and there is only one child, that child gets its own size instead of a grid
 * cell. setAdapter drives each update: it reads the counts and the single-image size, computes
 * rows and columns, adds or removes ImageView children through a reuse pool, then requests layout
 * and calls loadImages. onMeasure turns rows into item size and total height, and onLayout places
 * children from columns and that item size, so setAdapter must run before a non-empty grid is
 * measured. Child clicks go to the OnItemClickListener with the child's index.
 */
package cn.fenranix.library.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

public class ImageGrid extends ViewGroup implements View.OnClickListener {
    private static final String TAG = ImageGrid.class.getSimpleName();

    /**
     * 图片默认宽度
     */
    private final float defaultWidth = 250;
    /**
     * 图片默认高度
     */
    private final float defaultHeight = 250;
    /**
     * 图片默认间隔
     */
    private final float defaultSpacing = 10;
    protected float minImageWidth = defaultWidth;
    protected float minImageHeight = defaultHeight;
    /**
     * 最大宽度
     */
    protected float maxImageWidth = 500;
    /**
     * 最大高度
     */
    protected float maxImageHeight = 500;
    /**
     * 图片间隔
     */
    protected float spacing;
    /**
     * gridview最大展示数
     */
    protected int maxCount = 10;
    /**
     * 所有图片信息
     */
    private List<ImageInfo> imageInfos = new ArrayList<>(9);
    /**
     * 图片回收池
     */
    protected final Pools.Pool<ImageView> imageViewPool = new Pools.SimplePool<>(9);
    private final Pools.Pool<ImageInfo> infoPool = new Pools.SimplePool<>(9);

    /**
     * 布局模式,为0时四张图按2*2展示
     */
    private int layoutMode = 1;

    /**
     * Column count that onLayout actually uses; setAdapter sets it to columnCount, except that
     * four images in layoutMode 0 use 2.
     */
    private int columns;
    /**
     * Grid rows for the current item count, set in setAdapter and multiplied by the item height in
     * onMeasure.
     */
    private int rows;
    /**
     * Requested columns per row, from attribute index 6 or setColumnCount; it divides the content
     * width in onMeasure.
     */
    private int columnCount = 3;
    /**
     * Pixel size of a lone image as given by the adapter; a value of zero or less makes onMeasure
     * fall back to a square one cell wide.
     */
    private int singleImageHeight;
    private int singleImageWidth;
    /**
     * When true and there is exactly one child, onMeasure sizes that child from singleImageWidth
     * and singleImageHeight rather than from the grid cell.
     */
    private boolean singleImageFit = false;
    private float density;
    /**
     * Cell size in pixels that onMeasure computes and onLayout reuses, so layout depends on an
     * earlier measure pass.
     */
    private float itemWidth;
    private float itemHeight;
    private boolean detached;

    public ImageGrid(Context context) {
        this(context, null);
    }

    public ImageGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public ImageGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr);
    }

    /**
     * Reads the ImageGrid styleable attributes by fixed index. Each dimension's fallback is a dp
     * value converted to pixels with the display metrics, so attribute values and defaults end up
     * in the same unit.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        density = displayMetrics.density;

        // 按 R.styleable.ImageGrid 中的下标读取属性
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ImageGrid);
        minImageWidth = array.getDimension(1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultWidth, displayMetrics));
        minImageHeight = array.getDimension(2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeight, displayMetrics));
        // The max fallbacks start from the fields' initial 500, read as dp, so on a density 2.0
        // screen the cap is 1000 px.
        maxImageWidth = array.getDimension(3,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageWidth, displayMetrics));
        maxImageHeight = array.getDimension(4,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageHeight, displayMetrics));
        spacing = array.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSpacing, displayMetrics));
        maxCount = array.getInt(5, maxCount);
        columnCount = array.getInt(6, columnCount);
        singleImageFit = array.getBoolean(7, singleImageFit);
        // Recycling hands the TypedArray back for reuse, so every read has to come before this
        // line.
        array.recycle();
    }

    /**
     * The new value reaches onMeasure's cell width on the next measure, but rows and columns are
     * only recomputed on the next setAdapter call.
     */
    public void setColumnCount(int columnCount) {
        if (columnCount > 0)
            this.columnCount = columnCount;
    }

    private void setSingleImageWidth(int singleImageWidth) {
        this.singleImageWidth = singleImageWidth;
    }

    private void setSingleImageHeight(int singleImageHeight) {
        this.singleImageHeight = singleImageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();

        int height = 0;
        if (getChildCount() > 0) {

            if (singleImageFit && getChildCount() == 1) {
                // newWidth is the width of two grid cells: with 700 px of content, 10 px spacing
                // and 3 columns, (700 - 20) * 2 / 3 ≈ 453.3.
                float newWidth = contentWidth - (spacing * (columnCount - 1));
                newWidth = newWidth * 2 / columnCount;

                float setWidth, setHeight;
                // When the image size is unknown, the image gets a square one cell wide (half of
                // newWidth).
                if (singleImageHeight <= 0 || singleImageWidth <= 0) {
                    setWidth = setHeight = newWidth / 2;
                } else {

                    float real_bigger, real_smaller;
                    // Sorts the two sides into long and short, so the scaling below works the same
                    // for landscape and portrait images.
                    if (singleImageWidth > singleImageHeight) {
                        real_bigger = singleImageWidth;
                        real_smaller = singleImageHeight;
                    } else {
                        real_bigger = singleImageHeight;
                        real_smaller = singleImageWidth;
                    }

                    // Only an image whose long side exceeds two cells is shrunk; smaller ones keep
                    // their own pixel size. At a ratio of 5:1 or more the box is clamped to 2:1.
                    // Otherwise the short side scales in proportion, e.g. 900x600 with newWidth
                    // 453.3 becomes 453.3x302.2.
                    if (real_bigger > newWidth) {
                        if (real_bigger / real_smaller >= 5) {
                            real_smaller = newWidth / 2;
                            real_bigger = newWidth;
                        } else {
                            real_smaller = real_smaller * 1.0f / real_bigger * newWidth;
                            real_bigger = newWidth;
                        }
                    }


                    // Maps long and short back to width and height by the original orientation; a
                    // square image takes the else branch with equal sides.
                    if (singleImageWidth > singleImageHeight) {
                        setWidth = real_bigger;
                        setHeight = real_smaller;
                    } else {
                        setWidth = real_smaller;
                        setHeight = real_bigger;
                    }
                }
                itemWidth = setWidth;
                itemHeight = setHeight;
            } else {
                float _width = contentWidth;

                // The content width is shared evenly after spacing, e.g. (700 - 2 * 10) / 3 ≈
                // 226.7 px per side. Each side is then capped on its own, so different caps can
                // make cells non-square.
                itemWidth = itemHeight = (_width - (spacing * (columnCount - 1))) / columnCount;
                if (itemWidth > maxImageWidth) itemWidth = maxImageWidth;
                if (itemHeight > maxImageHeight) itemHeight = maxImageHeight;
            }

            // Height follows rows from setAdapter, not the child count: 5 images in 3 columns give
            // 2 rows, so the height is 2 item heights + 1 spacing + the padding.
            int imageChildCount = rows;
            height = (int) (itemHeight * imageChildCount + spacing * (imageChildCount - 1) +
                    getPaddingTop() + getPaddingBottom());
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;

        for (int i = 0; i < count; i++) {
            // The cast relies on every child being an ImageView; setAdapter only adds views
            // returned by obtainImageView.
            ImageView child = (ImageView) getChildAt(i);
            int row = i / columns;
            int left = (int) (getPaddingLeft() + ((i % columns) * (itemWidth + spacing)));
            int top = (int) (getPaddingTop() + (row * (itemHeight + spacing)));
            child.layout(left, top, (int) (left + itemWidth), (int) (top + itemHeight));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Subclasses can return false to keep an empty grid visible; setAdapter asks only when the
     * count is 0.
     */
    protected boolean hideWhenEmpty() {
        return true;
    }

    private ImageGridAdapter adapter;

    /**
     * For the count, images take priority: the thumbnail URL list is counted only when the image
     * list is null or empty. The count is capped at maxCount when maxCount is positive. Rows use
     * ceiling division, e.g. 7 items in 3 columns give 2 + 1 = 3 rows.
     */
    public void setAdapter(ImageGridAdapter adapter) {
        this.adapter = adapter;

        // The adapter's width and height feed the single-image sizing in onMeasure.
        singleImageWidth = adapter.getWidth();
        singleImageHeight = adapter.getHeight();

        int newCount = adapter.getImages() == null ? 0 : adapter.getImages().size();
        if (newCount == 0)
            newCount = adapter.getThumbnailUrls() == null ? 0 : adapter.getThumbnailUrls().size();

        // On this path existing children stay in place; nothing is removed or returned to the
        // pool.
        if (newCount == 0 && hideWhenEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            if (maxCount > 0 && newCount > maxCount)
                newCount = maxCount;

            rows = newCount / columnCount + (newCount % columnCount == 0 ? 0 : 1);
            columns = columnCount;
            if (layoutMode == 0 && newCount == 4) {
                //4宫格2*2展示
                rows = 2;
                columns = 2;
            }

            int oldCount = getChildCount();

            //多了
            if (oldCount > newCount) {
                //回收多余的imageView
                for (int i = oldCount - 1; i >= newCount; i--) {
                    ImageView imageView = (ImageView) getChildAt(i);
                    imageView.setImageDrawable(null);
                    removeViewAt(i);
                    imageViewPool.release(imageView);
                }
            } else if (oldCount < newCount) {
                //少了 添加新的ImageView
                for (int i = oldCount; i < newCount; i++) {
                    ImageView imageView = obtainImageView(i);
                    // A subclass returning null ends the whole update here, so
                    // resetSingleImageLayout, requestLayout and loadImages are all skipped.
                    if (imageView == null)
                        return;
                    imageView.setOnClickListener(this);
                    addView(imageView, createLayoutParams());
                }
            }

            // Runs before requestLayout so that the first child's old bounds are cleared when the
            // count changes to or from one.
            resetSingleImageLayout(oldCount);
            requestLayout();
            loadImages();
        }
    }

    /**
     * With single-image fitting on, when the count moves to or from one, the first child is laid
     * out as a zero box until the next layout pass gives it its new size.
     */
    protected void resetSingleImageLayout(int oldCount) {
        if (singleImageFit) {
            int newCount = getChildCount();
            if ((oldCount == 1 || newCount == 1) && newCount > 0) {
                View child = getChildAt(0);
                child.layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * When both lists exist, thumbnail URLs win over ImageInfo items, the reverse of setAdapter's
     * counting order. At most one item per child is loaded, so items past maxCount are never
     * loaded, and nothing loads without an ImageLoader.
     */
    public void loadImages() {

        if (adapter.getImages() != null || adapter.getThumbnailUrls() != null) {
            final int size = getChildCount();
            if (null != imageLoader) {
                if (adapter.getThumbnailUrls() != null) {
                    List<String> thumbnailUrls = adapter.getThumbnailUrls();
                    // A single ImageInfo is refilled for each URL with only thumbnailUrl set, so
                    // during each load call the loader sees just the current URL.
                    ImageInfo infoTemp = new ImageInfo();
                    for (int i = 0; i < thumbnailUrls.size() && i < size; i++) {
                        ImageView imageView = (ImageView) getChildAt(i);
                        infoTemp.thumbnailUrl = thumbnailUrls.get(i);
                        imageLoader.load(getContext(), imageView, infoTemp);
                    }
                } else if (adapter.getImages() != null) {
                    List<ImageInfo> adapterImages = adapter.getImages();
                    for (int i = 0; i < adapterImages.size() && i < size; i++) {
                        ImageView imageView = (ImageView) getChildAt(i);
                        imageLoader.load(getContext(), imageView, adapterImages.get(i));
                    }
                }
            }
        }

        //编辑模式显示占位
        if (isInEditMode()) {
            final int size = getChildCount();
            for (int i = 0; i < size; i++) {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageResource(R.drawable.ic_flow_empty_box);
            }
        }
    }

    /**
     * onLayout sets child bounds from itemWidth and itemHeight, not from these params.
     */
    private ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 重用 ImageView,优化内存
     */
    protected ImageView obtainImageView(int index) {
        // Takes a pooled view when one is available, otherwise creates a new one. Either way the
        // scale type and layout params are reset, so a recycled view carries over none of its
        // earlier settings. Center-crop fills each cell and crops the excess.
        ImageView imageView = imageViewPool.acquire();
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private ImageLoader imageLoader;

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index != -1 && onItemClickListener != null) {
            onItemClickListener.onItemClick(this, v, index, getChildCount());
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
