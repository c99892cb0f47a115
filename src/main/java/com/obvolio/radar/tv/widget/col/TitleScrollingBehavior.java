/*
 * Fades a title view in and out as a sibling AppBarLayout scrolls, and sets a collapsing toolbar's
 * scrim trigger from the top system window inset. The wiring happens in layoutDependsOn: the first
 * AppBarLayout it sees gets one offset listener, which captures the child passed in that call.
 * onApplyWindowInsets stores the top inset and clears scrimTriggerSet, so the next offset callback
 * sets the scrim trigger again with the new inset. The remaining overrides only log or delegate.
 */
package com.obvolio.radar.tv.widget.col;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obvolio.radar.tv.R;

/**
 * Behavior to handle scrolling for the title area.
 * <p/>
 * Fades the title view out once the app bar has scrolled 20% of its range and back in below that.
 */
public class TitleScrollingBehavior extends CoordinatorLayout.Behavior {
    private static final String TAG = TitleScrollingBehavior.class.getSimpleName();

    /**
     * Scroll range from the first callback that reports a non-zero range, kept afterwards as the
     * percentage divisor.
     */
    private int maxScrollRange;
    /**
     * Holds the current fade direction so each crossing of the threshold starts one alpha
     * animation rather than one per offset change.
     */
    private boolean isImageHidden;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Top system window inset in pixels; 0 until insets are applied.
     */
    private int systemInsetTop;
    /**
     * False until the next offset callback sets the scrim trigger; cleared whenever insets change.
     */
    private boolean scrimTriggerSet;

    public TitleScrollingBehavior() {
        super();
    }

    public TitleScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout
                                                      parent, View child, WindowInsetsCompat insets) {
        systemInsetTop = insets.getSystemWindowInsetTop();
        Log.d(TAG, "onApplyWindowInsets: \n,"
            + "getSystemWindowInsetLeft :"
            + insets.getSystemWindowInsetLeft() +
            "\n,"
            + "getSystemWindowInsetTop :"
            + insets.getSystemWindowInsetTop() +
            "\n,"
            + "getSystemWindowInsetRight :"
            + insets.getSystemWindowInsetRight() +
            "\n,"
            + "getSystemWindowInsetBottom :"
            + insets.getSystemWindowInsetBottom()
        );
        // Hands a copy of the insets to the child view before the default handling.
        ViewCompat.onApplyWindowInsets(child,
                                       new WindowInsetsCompat(insets));
        // Forces the trigger to be recomputed with this inset; if offsets arrived first, the
        // earlier trigger was based on an inset of 0.
        scrimTriggerSet = false;
        return super.onApplyWindowInsets(parent, child, insets);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout
                                      parent, View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        Log.d(TAG, "onMeasureChild: "
            + ",parentWidthMeasureSpec: "
            + parentWidthMeasureSpec
            + ",parentWidthMeasureSpec.Size: "
            + View.MeasureSpec
            .getSize(parentWidthMeasureSpec)
            + ",widthUsed: "
            + widthUsed

            + ",parentHeightMeasureSpec: "
            + parentHeightMeasureSpec
            + ",parentHeightMeasureSpec.Size: "
            + View.MeasureSpec
            .getSize(parentHeightMeasureSpec)
            + ",heightUsed: "
            + heightUsed

        );
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec,
                                    widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, final View child, View dependency) {
        boolean dependOn = false;
        // Any AppBarLayout counts as a dependency, but only the first one seen gets the listener.
        if (dependency instanceof AppBarLayout) {
            final AppBarLayout rabl = (AppBarLayout)dependency;
            if (offsetChangedListener == null) {
                // The listener keeps the child from this call and fades that view even if later
                // calls pass another.
                offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                        // Retried while 0, so a bar that reports no range yet does not fix the
                        // divisor at zero.
                        if (maxScrollRange == 0) {
                            maxScrollRange = appBarLayout.getTotalScrollRange();
                        }
                        // Integer percentage of the collapse: range 500 with offset -100 gives 20
                        // and hides the title, while -99 gives 19 and shows it.
                        final int currentScrollPercentage = maxScrollRange == 0
                            ? 0 : (Math.abs(i) * 100) / maxScrollRange;
                        if (currentScrollPercentage >= 20) {
                            //    hide the title view
                            if (isImageHidden == false) {
                                isImageHidden = true;
                                ViewCompat.animate(child).alpha(0f).start();
                            }
                        }
                        if (currentScrollPercentage < 20) {
                            //    show the title view
                            if (isImageHidden) {
                                isImageHidden = false;
                                ViewCompat.animate(child).alpha(1f).start();
                            }
                        }
                        Log.d(TAG, "onOffsetChanged: ,"
                            + "mMaxScrollSize: "
                            + maxScrollRange
                            + ",currentScrollPercentage: "
                            + currentScrollPercentage
                            + ",mIsImageHidden: "
                            + isImageHidden
                            + ",getHeight(): "
                            + appBarLayout.getHeight()
                            + ",getY(): "
                            + appBarLayout.getY()
                            + ",getScaleY(): "
                            + appBarLayout.getScaleY()
                            + ",getTranslationY(): "
                            + appBarLayout.getTranslationY()

                        );
                        if (!scrimTriggerSet) {
                            scrimTriggerSet = true;
                            // Needs a CollapsingToolbarLayout with id ctl_me inside the bar,
                            // otherwise the cast or the call fails; the trigger is 1.3 times the
                            // top inset, so 60 px gives 78.
                            CollapsingToolbarLayout tll = (CollapsingToolbarLayout)appBarLayout
                                .findViewById(R.id.ctl_me);
                            tll.setScrimVisibleHeightTrigger((int)(systemInsetTop * 1.3f));
                        }
                    }

                };
                rabl.addOnOffsetChangedListener(offsetChangedListener);
            }
            dependOn = true;
        }
        return dependOn;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout
                                     parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

}
