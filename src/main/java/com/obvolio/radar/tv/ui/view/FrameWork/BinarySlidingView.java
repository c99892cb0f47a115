/*
 * Runs a three-page horizontal slider: a menu panel at scrollX 0, a content layer at scrollX
 * pageWidth and a live panel at scrollX 2 * pageWidth. onMeasure finds the three children of the
 * first child and sizes them, onLayout starts the view on the content page, and the base
 * HorizontalScrollView moves the pages while a finger drags. onInterceptTouchEvent records where a
 * gesture starts and leaves vertical drags to the children. onTouchEvent then snaps to a page on
 * touch down and up and reports real state changes through MenuListener. onScrollChanged tints the
 * content layer and toolbar and shifts the content layer as the scroll position moves.
 */
package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.ScreenUtils;

public class BinarySlidingView extends CustomHScrollView {


    /**
     * Set by onScrollChanged while scrollX is past pageWidth, which makes onTouchEvent apply the
     * live-panel snap rules.
     */
    private boolean rightPageShown;

    /**
     * Set by onScrollChanged whenever scrollX is at or below pageWidth, which selects the menu
     * snap rules; before the first scroll change both flags are false.
     */
    private boolean leftPageShown;

    /**
     * Chooses the menu snap threshold and limits listener callbacks to real open or close changes.
     */
    private boolean menuOpen;

    /**
     * Gesture start, captured in onInterceptTouchEvent on ACTION_DOWN and read by both touch
     * handlers.
     */
    private float downX, downY;

    /**
     * Assigned in onMeasure from the page container's children: index 0 is the menu and index 1 is
     * the live panel.
     */
    private ViewGroup menuPanel, livePanel;

    /**
     * Child index 2 of the container, sized to the full screen width, then tinted and translated
     * in onScrollChanged.
     */
    private FrameLayout contentLayer;

    private ViewGroup pageContainer;

    private int screenWidth;

    /**
     * Set to pageWidth / 4; this is the drag distance that flips a panel open or closed.
     */
    private int halfMenuWidth;

    /**
     * Becomes true after the first changed layout, and onMeasure then stops reading children by
     * index, because bringToFront later reorders them.
     */
    private boolean laidOut;

    private boolean firstLayout = true;

    public MenuListener menuListener;

    private boolean liveOpen;

    /**
     * Pixels subtracted from the screen width to get each side panel's width; it stays 0 when the
     * attribute is absent.
     */
    private int edgeInset = 0;
    private int pageWidth;

    /**
     * Reused drawables whose colour and alpha are reset on every scroll change.
     */
    ColorDrawable toolbarBackground = new ColorDrawable(), contentForeground = new ColorDrawable();

    private float touchSlop;

    private FrameLayout toolbar;

    /**
     * Values for interceptState: 0 while undecided, 1 for horizontal, 2 for vertical.
     */
    private final int verticalIntercept = 2;
    private final int horizontalIntercept = 1;
    private int interceptState = 0;

    public void setToolbar(FrameLayout toolbar) {
        this.toolbar = toolbar;
    }

    public void setOnMenuOpenListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public BinarySlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = ScreenUtils.getScreenWidth(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BinarySlidingView, defStyle, 0);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // Only index 0 of the BinarySlidingView styleable is handled, as the edge inset; its
            // fallback converts 0 dp, so it is 0 px.
            switch (attr) {
                // edge inset attribute
                case 0:
                    edgeInset = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    public BinarySlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BinarySlidingView(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the first layout completes, reads the pages by child index and fixes their widths
        // before the base measure pass uses them.
        if (!laidOut) {
            pageContainer = (ViewGroup) getChildAt(0);
            menuPanel = (ViewGroup) pageContainer.getChildAt(0);
            contentLayer = (FrameLayout) pageContainer.getChildAt(2);
            livePanel = (ViewGroup) pageContainer.getChildAt(1);

            // Example: a 1080 px screen with a 120 px inset gives pageWidth 960 and halfMenuWidth
            // 240, while the content layer keeps the full 1080.
            pageWidth = screenWidth - edgeInset;
            halfMenuWidth = pageWidth / 4;
            menuPanel.getLayoutParams().width = pageWidth;
            contentLayer.getLayoutParams().width = screenWidth;
            livePanel.getLayoutParams().width = pageWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Left empty so the superclass reaction to size changes does not run; onLayout handles the
     * scroll position instead.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int oldX = getScrollX();
        super.onLayout(changed, l, t, r, b);
        int newX = getScrollX();
        // The first changed layout jumps to the content page; at exactly pageWidth,
        // onScrollChanged brings neither panel forward, so the indices read in onMeasure still
        // hold when laidOut is set.
        if (firstLayout && changed) {
            firstLayout = false;
            scrollTo(pageWidth, 0);
            laidOut = true;
        } else if (oldX != newX) {
            // keep the scroll position across relayouts
            scrollTo(oldX, 0);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        switch (ev.getAction()) {
            // snap to the nearest page when a touch starts or ends
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                float eventX = ev.getX();
                float eventY = ev.getY();
                // downX and downY come from onInterceptTouchEvent for the same gesture, so on
                // ACTION_DOWN both differences are zero.
                float differenceX = eventX - downX;
                float differenceY = eventY - downY;
                // k is the drag slope; when differenceX is 0, float division gives infinity or
                // NaN, which fails the abs(k) < 0.5 tests instead of throwing.
                float k = differenceY / differenceX;
                int scrollX = getScrollX();
                Log.e("BinarySlidingMenu", "onTouchEvent slideX = " + differenceX + ",slideY = " + differenceY + ",k = " + k + ",mScreenWidth /5 = " + screenWidth / 5);
                if (leftPageShown) {
                    // A flat rightward swipe longer than a fifth of the screen while the menu is
                    // already fully open asks the listener to open chat, e.g. more than 216 px on
                    // a 1080 px screen; the snap below still runs.
                    if (menuOpen && scrollX == 0 && differenceX > screenWidth / 5 && Math.abs(k) < 0.5) {
                        Log.e("BinarySlidingMenu", "onTouchEvent  go to chat");
                        if (menuListener != null) {
                            menuListener.onChatOpened();
                        }
                    }
                    // With pageWidth 960 and halfMenuWidth 240, a closed menu opens once scrollX
                    // is 720 or less, and an open one closes once scrollX exceeds 240.
                    int questX = menuOpen ? halfMenuWidth : pageWidth - halfMenuWidth;
                    Log.e("BinarySlidingMenu", "onTouchEvent scrollX = " + scrollX + ",mHalfMenuWidth = " + halfMenuWidth
                            + "scrollX\u30013 = " + scrollX / 3);

                    if (scrollX > questX) {
                        smoothScrollTo(pageWidth, 0);
                        // The callback fires only when the state actually changes; panel 0 is the
                        // menu.
                        if (menuOpen && menuListener != null) {
                            menuListener.onPanelStateChanged(false, 0);
                        }
                        menuOpen = false;
                    } else {
                        menuPanel.bringToFront();
                        smoothScrollTo(0, 0);
                        if (!menuOpen && menuListener != null) {
                            menuListener.onPanelStateChanged(true, 0);
                        }
                        menuOpen = true;
                    }
                }


                if (rightPageShown) {
                    // Mirrors the chat gesture: a flat leftward swipe longer than a fifth of the
                    // screen while the live panel is fully open reports onLiveOpened.
                    if (liveOpen && scrollX == 2 * pageWidth && differenceX < -screenWidth / 5 && Math.abs(k) < 0.5) {
                        Log.e("BinarySlidingMenu", "onTouchEvent  go to live");
                        if (menuListener != null) {
                            menuListener.onLiveOpened();
                        }
                    }
                    // With pageWidth 960, a closed live panel opens once scrollX passes 1200, and
                    // an open one closes once scrollX drops to 1680 or below.
                    int questX = liveOpen ? 2 * pageWidth - halfMenuWidth : pageWidth + halfMenuWidth;
                    if (scrollX > questX) {
                        smoothScrollTo(pageWidth + pageWidth, 0);
                        livePanel.bringToFront();
                        if (!liveOpen && menuListener != null) {
                            menuListener.onPanelStateChanged(true, 1);
                        }
                        liveOpen = true;
                    } else {
                        smoothScrollTo(pageWidth, 0);
                        if (liveOpen && menuListener != null) {
                            menuListener.onPanelStateChanged(false, 1);
                        }
                        liveOpen = false;
                    }
                }
                break;

            default:
                // Moves and other actions go to HorizontalScrollView, which scrolls the pages
                // during the drag.
                ret = super.onTouchEvent(ev);
                break;
        }

        return ret;

    }

    /**
     * Scrolls back to the content page without notifying the listener.
     */
    public void closeLive() {
        smoothScrollTo(pageWidth, 0);
        liveOpen = false;
    }

    public void openLive() {
        smoothScrollTo(pageWidth + pageWidth, 0);
        // livePanel is only assigned in onMeasure; openMenu has no such guard and needs a measured
        // view.
        if (livePanel != null)
            livePanel.bringToFront();
        liveOpen = true;
    }

    /**
     * Silent variant: unlike closeMenuWithCallback, it does not call onPanelStateChanged.
     */
    public void closeMenu() {
        smoothScrollTo(pageWidth, 0);
        menuOpen = false;
    }

    public void closeMenuWithCallback() {
        smoothScrollTo(pageWidth, 0);
        menuOpen = false;
        if (menuListener != null)
            menuListener.onPanelStateChanged(false, 0);
    }

    public void notifyChatOpened() {
        if (menuListener != null)
            menuListener.onChatOpened();
    }

    public boolean isLiveOpen() {
        return liveOpen;
    }

    public void openMenu() {
        smoothScrollTo(0, 0);
        menuPanel.bringToFront();
        menuOpen = true;
    }

    public void openMenuWithCallback() {
        smoothScrollTo(0, 0);
        menuPanel.bringToFront();
        menuOpen = true;
        if (menuListener != null)
            menuListener.onPanelStateChanged(true, 0);
    }

    /**
     * Implemented by the host; panel is 0 for the menu and 1 for the live panel, and isOpen gives
     * the new state.
     */
    public interface MenuListener {
        void onPanelStateChanged(boolean isOpen, int panel);

        void onChatOpened();

        void onLiveOpened();
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // scale runs from 0 on the menu page, through 1 on the content page, to 2 on the live
        // page.
        float scale = x * 1.0f / pageWidth;
        int alpha, r, g, b;
        if (x > pageWidth) {
            rightPageShown = true;
            leftPageShown = false;
            // Alpha grows with distance from the content page: with pageWidth 960 and x 1440,
            // scale is 1.5 and alpha 127, and the left branch gives the same alpha for x 480.
            alpha = (int) ((scale - 1.0f) * 255);
            r = (int) 255f;
            g = (int) 113f;
            b = (int) 63f;
            livePanel.bringToFront();
        } else {
            rightPageShown = false;
            leftPageShown = true;
            alpha = (int) ((1.0f - scale) * 255);
            r = (int) 9f;
            g = (int) 216f;
            b = (int) 148f;
            // At exactly pageWidth, neither panel is reordered.
            if (x < pageWidth) {
                menuPanel.bringToFront();
            }
        }
        // The same colour tints the content layer's foreground and, if one was set with
        // setToolbar, the toolbar background.
        contentForeground.setColor(Color.argb(alpha, r, g, b));
        toolbarBackground.setColor(Color.argb(alpha, r, g, b));
        contentLayer.setForeground(contentForeground);
        if (toolbar != null)
            toolbar.setBackground(toolbarBackground);

        // The translation equals x - pageWidth, which cancels the scroll, so the content layer
        // stays at the same screen position while the panels slide.
        contentLayer.setTranslationX(pageWidth * (scale - 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops an enclosing ViewPager set with setPage from taking over the gesture.
        if (viewPager != null)
            viewPager.requestDisallowInterceptTouchEvent(true);
        switch (MotionEventCompat.getActionMasked(ev)) {

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                interceptState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int lastInterceptState = interceptState;
                // The gesture is classified once: the first move past touchSlop on the dominant
                // axis fixes it, and a tie between dx and dy leaves it undecided.
                if (interceptState == 0) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dy > touchSlop && dy > dx)
                        interceptState = verticalIntercept;
                    else if (dx > touchSlop && dx > dy) {
                        interceptState = horizontalIntercept;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptState = 0;
                break;
        }

        boolean intercept = super.onInterceptTouchEvent(ev);
        // leave vertical drags to the children
        intercept = intercept && interceptState != 2;
        return intercept;
    }


}
