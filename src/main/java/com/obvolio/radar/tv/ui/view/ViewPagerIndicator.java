/*
 * Tab strip for a ViewPager: each tab is the screen width divided by visibleTabCount, and clicking
 * one sets the pager's current item. onDraw paints a full-width bottom line, then dispatchDraw
 * paints a short bar at indicatorStartX + scrollOffset before the children draw over it. Bar
 * geometry is built in onSizeChanged, and its color switches to highlightColor while
 * PromotionManager reports a stored or cached event on. The caller must assign viewPager before
 * any tab is clicked.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    public ViewPager viewPager;

    /**
     * A sixth of a third of the screen: 1080 px gives 1080 / 3 = 360, then 60.
     */
    private final int maxIndicatorWidth = (int) (getScreenWidth() / 3 * 0.1666667f);
    private int indicatorWidth;
    private int indicatorHeight;
    private Paint paint;
    private Path indicatorPath;
    private Path bottomLinePath;
    private int selectedColor;
    private int normalColor;
    private int highlightColor;
    private int indicatorStartX;
    private int visibleTabCount = 4;
    private float scrollOffset;


    private List<String> tabTitles;

    private OnIndicatorChangeListener pageChangeListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Attributes are read by index 0 to 3 in styleable order; only a negative count is reset
        // to 4, so 0 passes and later makes the integer divisions throw ArithmeticException.
        visibleTabCount = attributes.getInt(0, 4);

        if (visibleTabCount < 0) {
            visibleTabCount = 4;
        }
        selectedColor = attributes.getColor(1, 0xffffffff);
        normalColor = attributes.getColor(2, 0x77F5FFFF);
        highlightColor = attributes.getColor(3, 0xffffffff);

        attributes.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(selectedColor);
        paint.setStyle(Paint.Style.FILL);
        // Rounds the path corners with a 3 px radius.
        paint.setPathEffect(new CornerPathEffect(3));

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        boolean coverPromotionEnable = PromotionManager.isStoredEventOn() || PromotionManager.isCachedEventOn();
        // The paths extend upward from y 0, so this places the bar between getHeight() + 1 -
        // indicatorHeight and getHeight() + 1.
        canvas.translate(indicatorStartX + scrollOffset, getHeight() + 1);
        paint.setColor(coverPromotionEnable ? highlightColor : selectedColor);
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    private void drawBottomLine(Canvas canvas) {
        canvas.save();
        canvas.translate(0, getHeight() + 1);
        // The shared paint's color is overwritten here; dispatchDraw sets its own color again
        // before drawing the bar.
        paint.setColor(getResources().getColor(R.color.live_pager_line_color));
        canvas.drawPath(bottomLinePath, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBottomLine(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With w = 1080 and four tabs: 1080 / 4 = 270, times the factor gives 45, min(60, 45) =
        // 45, and indicatorStartX = 135 - 22 = 113, centering the bar in the first tab.
        indicatorWidth = (int) (w / visibleTabCount * 0.1666667f);
        indicatorWidth = Math.min(maxIndicatorWidth, indicatorWidth);
        initPaths();
        indicatorStartX = (getWidth() / visibleTabCount / 2) - (indicatorWidth / 2);
    }

    /**
     * Only tabs created afterwards and the next onSizeChanged use the new count; existing tabs
     * keep their widths.
     */
    public void setVisibleTabCount(int count) {
        this.visibleTabCount = count;
    }

    public void setTabItemTitles(List<String> titles) {
        // tabs past the third keep the previous tab's icon
        int tabIcon = 0;
        // A null or empty list leaves the current tabs untouched.
        if (titles != null && titles.size() > 0) {
            this.removeAllViews();
            this.tabTitles = titles;
            for (int i = 0; i < titles.size(); i++) {
                switch (i) {
                    case 0:
                        tabIcon = R.drawable.featured_normal;
                        break;
                    case 1:
                        tabIcon = R.drawable.favorites_normal;
                        break;
                    case 2:
                        tabIcon = R.drawable.local_normal;
                        break;
                }
                addView(createTabItem(tabIcon, titles.get(i)));
            }
            setupClickListeners();
        }
    }

    public void setOnPageChangeListener(OnIndicatorChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    public void setupClickListeners() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // pos is captured per tab so each listener selects its own page.
            final int pos = i;
            View visibleTab = getChildAt(i);
            visibleTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(pos);
                }
            });
        }
    }

    private View createTabItem(int resId, String title) {
        ViewPagerIndicatorItem item = new ViewPagerIndicatorItem(getContext());
        item.setText(title);
        item.setIconRes(resId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The WRAP_CONTENT width is replaced by a fixed share of the screen, 270 px for a 1080 px
        // screen and four tabs.
        lp.width = getScreenWidth() / visibleTabCount;
        item.setLayoutParams(lp);
        return item;
    }

    /**
     * Both shapes are rectangles indicatorHeight tall above y 0: the bar is indicatorWidth wide,
     * and the line spans the whole screen width.
     */
    private void initPaths() {
        indicatorPath = new Path();
        indicatorHeight = dpToPx(getContext(), 3);
        indicatorPath.moveTo(0, 0);
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, -indicatorHeight);
        indicatorPath.lineTo(0, -indicatorHeight);
        indicatorPath.close();
        bottomLinePath = new Path();
        bottomLinePath.moveTo(0, 0);
        bottomLinePath.lineTo(getScreenWidth(), 0);
        bottomLinePath.lineTo(getScreenWidth(), -indicatorHeight);
        bottomLinePath.lineTo(0, -indicatorHeight);
        bottomLinePath.close();
    }

    @Override
    protected void onFinishInflate() {
        Log.e("TAG", "onFinishInflate");
        super.onFinishInflate();
        int count = getChildCount();
        if (count == 0) return;
        for (int i = 0; i < count; i++) {
            View visibleTab = getChildAt(i);
            LayoutParams lp = (LayoutParams) visibleTab.getLayoutParams();
            // Weight is cleared so LinearLayout uses the fixed width instead of spreading spare
            // space among tabs.
            lp.weight = 0;
            lp.width = getScreenWidth() / visibleTabCount;
            visibleTab.setLayoutParams(lp);
        }
        setupClickListeners();
    }

    /**
     * Uses the default display's full pixel width, not this view's width.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Has no methods; the listener passed to setOnPageChangeListener is only stored.
     */
    public interface OnIndicatorChangeListener {

    }


}
