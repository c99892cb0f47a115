/*
 * Sizes and positions up to nine child image views in fixed patterns chosen by the child count,
 * and routes their image loads through a wrapper. onMeasure derives a height from the available
 * width that equals the stacked rows onLayout later places, so the two must change together. Rows
 * of two or three equal cells are placed by parentLayout and parentLayoutNor, which read child
 * positions from the shared childIndexes array that onLayout fills before each row. A single child
 * is sized from the adapter's first ImageInfo, and the wrapper loader swaps in thumbnail addresses
 * whenever more than one child is shown.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;

public class HomeFlowImageGrid extends ImageGrid {

    private static final String TAG = HomeFlowImageGrid.class.getSimpleName();

    private FlowImageLoader imageLoader;
    /**
     * Scratch list of child positions for the row helpers; onLayout overwrites it before each row,
     * parentLayout reads only the first two entries and parentLayoutNor all three, so a third
     * value left over from a three-cell row never reaches a two-cell row.
     */
    int[] childIndexes = new int[3];

    public HomeFlowImageGrid(Context context) {
        super(context);
    }

    public HomeFlowImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFlowImageGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeFlowImageGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is read, whatever its mode; that width is reported back
        // unchanged and the height is derived from it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int actualWidth = width - getPaddingLeft() - getPaddingRight();
        // Height stays 0 with no children, with more than nine, or with a single child whose
        // adapter image list is empty.
        int height = 0;
        int count = getChildCount();
        // Each count's height is the sum of the rows onLayout stacks: a two-cell row is
        // (w-spacing)/2 tall, a three-cell row (w-2*spacing)/3, plus one spacing between rows;
        // with actualWidth 900 and spacing 30, five images give 435 + 30 + 280 = 745 plus padding.
        if (count != 0) {
            if( count == 1 ) {
                ImageGridAdapter adapter = getAdapter();
                if( adapter != null && adapter.getImages() != null ){
                    if( adapter.getImages().isEmpty() == false ){
                        ImageInfo imageInfo = adapter.getImages().get(0);
                        // 判断图片大小, 宽高都不超过 1/3 宽度时按正方形区域
                        int whRatio = actualWidth/3;
                        // Same threshold onLayout uses; with actualWidth 900 it is 300, so a
                        // 200x200 image takes the square branch below while a 400x200 image takes
                        // the proportional one.
                        if( imageInfo.imageWidth > whRatio || imageInfo.imageHeight > whRatio ) {
                            // 宽图按图片比例计算高度
                            if( imageInfo.imageHeight < imageInfo.imageWidth ) {
                                // imageWidth is positive here because it exceeds whRatio or
                                // imageHeight. With actualWidth 900 and a 600x300 image, height is
                                // 900*300/600 = 450, plus the vertical padding.
                                height = getPaddingTop() + actualWidth*imageInfo.imageHeight / imageInfo.imageWidth + getPaddingBottom();
                            } else {
                                // Tall or square images above the threshold get a square of the
                                // content width.
                                height = getPaddingTop() + actualWidth + getPaddingBottom();
                            }
                        } else {
                            // Small images still reserve a full square; onLayout then centres them
                            // at their own size inside it.
                            height = getPaddingTop() + actualWidth + getPaddingBottom();
                        }
                    }
                }else{
                    // 当 adapter 未设置时， 默认单图展示模式跟 常规4张图片展示模式一样；
                    height = getPaddingTop() + actualWidth + getPaddingBottom();
                }
            } else if( count == 2 ) {
                // 两张图  左右并排的两个正方形
                height =(int) (getPaddingTop() + getPaddingBottom() + (actualWidth-spacing)/2.0f);
            } else if( count == 3  ) {
                // 三张图  高度与宽度相同
                height = getPaddingTop() + actualWidth + getPaddingBottom();
            } else if( count == 4  ) {
                // 四张图  高度与宽度相同
                height = getPaddingTop() + actualWidth + getPaddingBottom();
            } else if( count == 5  ) {
                // 5张图  2 + 3
                height =(int)(getPaddingTop() + getPaddingBottom() + (actualWidth-spacing)/2.0f +
                        spacing + (actualWidth-spacing*2.0f)/3.0f );
            } else if( count == 6  ) {
                // << 六张图  3 + 3
                height = (int)(getPaddingTop() + getPaddingBottom() +
                        (actualWidth-spacing*2.0f)/3.0f*2.0f+
                        spacing);
            } else if( count == 7  ) {
                // << 七张图  3 + 2 + 2
                height = (int)(getPaddingTop() + getPaddingBottom() +
                        (actualWidth-spacing*2.0f)/3.0f +
                        spacing+ (actualWidth) );
            } else if( count == 8  ) {
                // << 八张图  3 + 2 + 3
                height = (int)(getPaddingTop() + getPaddingBottom() +
                        (actualWidth-spacing*2.0f)/3.0f*2.0f +
                        (actualWidth-spacing)/2.0f + spacing*2.0f );
            }  else if( count == 9 ){
                // 九张图  高度与宽度相同
                height = getPaddingTop() + actualWidth + getPaddingBottom();
            }
        }
        // The width is always the spec size; only the height depends on the child count.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // With no children there is nothing to place.
        if(count == 0){
            return;
        }
        int imageAreaW, imageAreaH;
        // Coordinates come from this view's own width and height rather than the left/right
        // arguments, so every rectangle is relative to this view.
        imageAreaW = getWidth();
        imageAreaH = getHeight();

        if(count == 1){
            View child = getChildAt(0);
            int cl = getPaddingLeft();
            int ct = getPaddingTop();
            int cr = imageAreaW - getPaddingRight();
            // By default the single child fills the padded area, which is also what happens when
            // there is no adapter, no image list or an empty one.
            int cb = imageAreaH - getPaddingBottom();
            ImageGridAdapter adapter = getAdapter();
            if( adapter != null && adapter.getImages() != null ) {
                if (adapter.getImages().isEmpty() == false ) {
                    // 小图按原始大小居中显示， 否则填满可用区域
                    int actualw = imageAreaW - getPaddingLeft() - getPaddingRight();
                    int actualh = imageAreaH - getPaddingTop() - getPaddingBottom();
                    ImageInfo info = adapter.getImages().get(0);
                    int whRatio = actualw/3;
                    // Both sides at or below a third of the content width mean the child is
                    // centred rather than stretched.
                    if( info.imageWidth <= whRatio && info.imageHeight <= whRatio) {
                        // With known dimensions the child takes the image's pixel size; for
                        // actualw 900 and a 200x100 image it spans 350..550 across and, with
                        // actualh 900, 400..500 down, each offset by the padding.
                        if( info.imageWidth > 0 && info.imageHeight > 0 ){
                            cl = getPaddingLeft() + (actualw-info.imageWidth)/2;
                            cr = cl + info.imageWidth;
                            ct = getPaddingTop() + (actualh-info.imageHeight)/2;
                            cb = ct + info.imageHeight;
                        }else{
                            // Zero or negative dimensions fall back to a centred square one third
                            // of the content width.
                            cl = getPaddingLeft() + (actualw-whRatio)/2;
                            cr = cl + whRatio;
                            ct = getPaddingTop() + (actualh-whRatio)/2;
                            cb = ct + whRatio;
                        }
                    }else if( info.imageHeight >= info.imageWidth ) {
                        cl = getPaddingLeft();
                        ct = getPaddingTop();
                        cr = imageAreaW - getPaddingRight();
                        cb = imageAreaH - getPaddingBottom();
                    }else{
                        cl = getPaddingLeft();
                        ct = getPaddingTop();
                        cr = imageAreaW - getPaddingRight();
                        cb = imageAreaH - getPaddingBottom();
                    }
                }
            }
            child.layout(cl, ct, cr, cb);
        }else if(count == 2){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            // One row of two squares, each (width - spacing)/2 on a side, matching onMeasure's
            // two-image height.
            int b = (int) (t+(r-l-spacing)/2.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            parentLayout(l, t, r, b, childIndexes);
        }else if(count == 3){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            int b = (int) (t+(r-l-spacing)/2.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            parentLayout(l, t, r, b, childIndexes);

            int l2 = l;
            int t2 = (int)(b+spacing);
            int r2 = r;
            // The third child spans the full width below the first row with that row's height, so
            // the total equals the full-width square onMeasure reserves.
            int b2 = (int)(t2+(r2-l2-spacing)/2.0f);
            View child = getChildAt(2);
            child.layout(l2, t2, r2, b2);
        }else if(count == 4){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            int b = t+(int)((r-l-spacing)/2.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            parentLayout(l, t, r, b, childIndexes);

            int l2 = l;
            int t2 = (int)(b+spacing);
            int r2 = r;
            int b2 = t2+(int)((r2-l2-spacing)/2.0f);
            childIndexes[0] = 2;
            childIndexes[1] = 3;
            // Two rows of two squares with one spacing between them fill the square height
            // onMeasure gives four images.
            parentLayout(l2, t2, r2, b2, childIndexes);
        }else if(count == 5){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            int b = t+(int)((r-l-spacing)/2.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            parentLayout(l, t, r, b, childIndexes);

            int l2 = l;
            int t2 = (int)(b+spacing);
            int r2 = r;
            int b2 = t2+(int)((r2-l2-spacing*2.0f)/3.0f);
            childIndexes[0] = 2;
            childIndexes[1] = 3;
            childIndexes[2] = 4;
            // A row of two larger squares over a row of three smaller ones.
            parentLayoutNor(l2, t2, r2, b2, childIndexes);
        }else if(count == 6){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            int b = t+(int)((r-l-spacing*2.0f)/3.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            childIndexes[2] = 2;
            // Two rows of three equal cells.
            parentLayoutNor(l, t, r, b, childIndexes);

            int l2 = l;
            int t2 = (int)(b+spacing);
            int r2 = r;
            int b2 = t2+(int)((r2-l2-spacing*2.0f)/3.0f);
            childIndexes[0] = 3;
            childIndexes[1] = 4;
            childIndexes[2] = 5;
            parentLayoutNor(l2, t2, r2, b2, childIndexes);
        }else if(count == 7){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            int b = t+(int)((r-l-spacing*2.0f)/3.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            childIndexes[2] = 2;
            parentLayoutNor(l, t, r, b, childIndexes);

            int l2 = l;
            int t2 = (int)(b+spacing);
            int r2 = r;
            int b2 = t2+(int)((r2-l2-spacing)/2.0f);
            childIndexes[0] = 3;
            childIndexes[1] = 4;
            parentLayout(l2, t2, r2, b2, childIndexes);

            int l3 = l;
            int t3 = (int)(b2+spacing);
            int r3 = r;
            // r2 - l2 equals the full content width, the same as r3 - l3, so both lower rows get
            // the same height.
            int b3 = t3+(int)((r2-l2-spacing)/2.0f);
            childIndexes[0] = 5;
            childIndexes[1] = 6;
            parentLayout(l3, t3, r3, b3, childIndexes);
        }else if(count == 8){
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = imageAreaW - getPaddingRight();
            int b = t+(int)((r-l-spacing*2.0f)/3.0f);
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            childIndexes[2] = 2;
            // Three cells, then two, then three, matching the eight-image height in onMeasure.
            parentLayoutNor(l, t, r, b, childIndexes);

            int l2 = l;
            int t2 = (int)(b+spacing);
            int r2 = r;
            int b2 = t2+(int)((r2-l2-spacing)/2.0f);
            childIndexes[0] = 3;
            childIndexes[1] = 4;
            parentLayout(l2, t2, r2, b2, childIndexes);

            int l3 = l;
            int t3 = (int)(b2+spacing);
            int r3 = r;
            int b3 = t3+(int)((r2-l2-spacing*2.0f)/3.0f);
            childIndexes[0] = 5;
            childIndexes[1] = 6;
            childIndexes[2] = 7;
            parentLayoutNor(l3, t3, r3, b3, childIndexes);
        }else if(count == 9){
            int view_l = getPaddingLeft();
            int view_t = getPaddingTop();
            int view_r = imageAreaW - getPaddingRight();
            // All three rows share one cell size; with content width 900 and spacing 30 each cell
            // is 280, rows start at 0, 310 and 620 below the top padding, and the grid is 900
            // tall, as onMeasure reserves.
            int diff_x_space = (int)((view_r-view_l-spacing*2.0f)/3.0f);
            int childr1 = view_t+diff_x_space;
            // row 1 : 0,1,2
            childIndexes[0] = 0;
            childIndexes[1] = 1;
            childIndexes[2] = 2;
            parentLayoutNor(view_l, view_t, view_r, childr1, childIndexes);
            // row 2 : 3,4,5
            int l2 = view_l;
            int t2 = (int)(childr1+spacing);
            int r2 = view_r;
            int b2 = t2+diff_x_space;
            childIndexes[0] = 3;
            childIndexes[1] = 4;
            childIndexes[2] = 5;
            parentLayoutNor(l2, t2, r2, b2, childIndexes);
            // row 3 : 6,7,8
            int l3 = view_l;
            int t3 = (int)(b2+spacing);
            int r3 = view_r;
            int b3 = t3+diff_x_space;
            childIndexes[0] = 6;
            childIndexes[1] = 7;
            childIndexes[2] = 8;
            parentLayoutNor(l3, t3, r3, b3, childIndexes);
       }

    }

    /**
     * Places positions[0] and positions[1] side by side between l and r, both from t to b; the
     * cell width is truncated, so for r-l 901 and spacing 30 each cell is 435 wide and the second
     * ends at 900, leaving one pixel at the right.
     */
    private void parentLayout(int l, int t, int r, int b, int[] positions){
        // 一行内均分 2 个 child , 中间留间距
        int actualW = (int)((r-l-spacing)/2.0f);
        View child = getChildAt(positions[0]);
        child.layout(l,t,l + actualW,b);
        // item 1
        int child2l = (int)(l + actualW + spacing);
        View child2 = getChildAt(positions[1]);
        int child2r = child2l + actualW;
        child2.layout(child2l,t,child2r,b);
    }

    /**
     * Places three cells of truncated width (r-l-2*spacing)/3, each starting one spacing after the
     * previous right edge; for r-l 901 and spacing 30 the cells start at 0, 310 and 620 and are
     * 280 wide.
     */
    private void parentLayoutNor(int l, int t, int r, int b, int[] positions){
        // 一行内均分 3 个 child , 中间留间距
        int actualW = (int)((r-l-spacing*2.0f)/3.0f);
        View child = getChildAt(positions[0]);
        child.layout(l,t,l + actualW,b);
        // item 1
        int child2l = (int)(l + actualW + spacing);
        View child2 = getChildAt(positions[1]);
        int child2r = child2l + actualW;
        child2.layout(child2l,t,child2r,b);
        // item 2
        int child3l = (int)(child2r + spacing);
        View child3 = getChildAt(positions[2]);
        int child3r = child3l + actualW;
        child3.layout(child3l,t,child3r,b);
    }

    /**
     * Collapses every child to an empty rectangle at this view's origin; the position argument is
     * not read.
     */
    @Override
    protected void resetSingleImageLayout(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, 0, 0);
        }
    }

    @Override
    public void setImageLoader(ImageLoader loader) {
        // The base grid is given the wrapper rather than the caller's loader, so every load it
        // starts passes through FlowImageLoader first.
        imageLoader = new FlowImageLoader( loader );
        super.setImageLoader( imageLoader );
    }


    /**
     * 多图情况下， 用缩略图地址作为主图地址加载；单图直接交给原 Loader
     */
    private class FlowImageLoader implements ImageLoader {
        private ImageLoader delegate;

        public FlowImageLoader(ImageLoader delegate) {
            this.delegate = delegate;
        }

        @Override
        public void load(Context context, ImageView view, ImageInfo info) {
            // The choice uses the child count at the moment load is called, so it follows how many
            // children the grid holds then.
            boolean singleImage = getChildCount() == 1;
            if( singleImage ) {
                delegate.load(context, view, info);
            }else{
                // Changes are made to a new ImageInfo, so the caller's info has no fields assigned
                // here; the delegate receives the thumbnail address as the main address and an
                // empty thumbnail address.
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.copy( info );
                imageInfo.bigImageUrl = info.thumbnailUrl;
                imageInfo.thumbnailUrl = "";
                delegate.load( context, view, imageInfo );
            }
        }

    }



}
