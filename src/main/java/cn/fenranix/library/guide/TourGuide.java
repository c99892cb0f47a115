/*
 * Covers an activity with an overlay that has a hole over one target view and, if a ToolTip is
 * set, places a tooltip next to that view. setParentId, setToolTip and setOverlay only store
 * values that show() reads later, so they must come before setHighlightedView when the target is
 * already attached. setHighlightedView shows the guide at once or after the target's next global
 * layout. show() first tears down any earlier overlay and tooltip through dismiss(), then builds
 * an OverlayView, wires its clicks, adds it to a parent and positions the tooltip. The dismissed
 * flag, shared by dismiss() and the deferred layout callback, keeps a guide dismissed before that
 * callback runs from appearing.
 */
package cn.fenranix.library.guide;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * Highlight or point to a certain view by an overlay with a hole, optionally with a tooltip.
 */
public class TourGuide {

    private Activity activity;
    private View highlightedView;
    private ViewGroup parentView;
    private ToolTip toolTip;
    private Overlay overlay;

    /**
     * show() resets all three flags; positioned becomes true once setupToolTip has computed the
     * target position, and dismissed blocks a deferred show.
     */
    private boolean positioned;
    private boolean pendingLayout;
    private boolean dismissed;
    /**
     * Set by setupToolTip: x is the target's screen x, and y is measured from the top of the
     * tooltip's parent.
     */
    private int highlightX, highlightY;
    /**
     * The overlay and tooltip currently on screen; dismiss() detaches them and show() replaces
     * them.
     */
    private OverlayView overlayView;
    private View toolTipView;

    /**
     * Obtain an instance of {@link TourGuide}
     */
    public static TourGuide from(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set the parent view for the overlay to be the child of. If not set, it will be the child of
     * the root "content" view, which is android.R.id.content
     * @param parentId the content/parent view id
     * @return {@link TourGuide} itself
     */
    public TourGuide setParentId(int parentId) {
        // The lookup runs immediately, so the id must already resolve in the activity's views. If
        // it does not, parentView stays null and the default parents are used: the content view
        // for the overlay and the decor view for the tooltip.
        this.parentView = (ViewGroup) activity.findViewById(parentId);
        return this;
    }

    /**
     * Configure tooltip. Leave this method if you do not need this feature.
     *
     * @param toolTip {@link ToolTip}
     * @return {@link TourGuide} itself
     */
    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    /**
     * Configure the overlay. Leave this method if you do not need this feature.
     *
     * @param overlay {@link Overlay}
     * @return {@link TourGuide} itself
     */
    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * Set the view from which the hole will be on top of, and show the guide.
     *
     * @param view the highlighted view
     * @return {@link TourGuide}
     */
    public TourGuide setHighlightedView(View view) {
        this.highlightedView = view;
        // Cleared so that the deferred layout callback registered by showAfterLayout is allowed to
        // show the guide.
        this.dismissed = false;
        showAfterLayout();
        return this;
    }

    /**
     * Dismiss the overlay
     */
    public void dismiss() {
        // Set first, so a layout callback still pending from showAfterLayout will not show the
        // guide later.
        dismissed = true;
        if (overlayView != null) {
            overlayView.cleanUp();
        }
        // The tooltip is removed only while it has a parent, so calling dismiss twice, or before
        // any show, leaves it untouched.
        if (toolTipView != null && toolTipView.getParent() != null) {
            ((ViewGroup) (toolTipView.getParent())).removeView(toolTipView);
        }
    }

    protected void showAfterLayout() {
        // Positions read in setupToolTip are only known after layout, so an unattached target
        // defers display to its next global layout.
        if (ViewCompat.isAttachedToWindow(highlightedView)) {
            show();
        } else {
            highlightedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        // The listener removes itself, so it shows the guide once per call rather
                        // than on every later layout; API levels below 16 only offer the older
                        // method name.
                        highlightedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        highlightedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (!dismissed) {
                        show();
                    }
                }
            });
        }
    }

    private void show() {
        // Removes the overlay and tooltip of any earlier show before the fields are replaced;
        // dismiss() sets dismissed to true, so it is cleared again right after.
        dismiss();
        pendingLayout = false;
        dismissed = false;
        positioned = false;
        overlayView = new OverlayView(activity, highlightedView, overlay);

        setupOverlayClick(overlayView);

        addOverlayToParent();

        setupToolTip();
    }

    private void setupOverlayClick(OverlayView overlayView) {
        // A caller-supplied listener takes priority. With disableClick and no listener, the target
        // is passed to setViewHole and an empty listener with sound effects off consumes taps so
        // they do nothing.
        if (overlay != null && overlay.onClickListener != null) {
            overlayView.setClickable(true);
            overlayView.setOnClickListener(overlay.onClickListener);
        } else if (overlay != null &&  overlay.disableClick) {
            Log.w("tourguide", "Overlay's default OnClickListener is null, it will proceed to next tourguide when it is clicked");
            overlayView.setViewHole(highlightedView);
            overlayView.setSoundEffectsEnabled(false);
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private void addOverlayToParent() {
        //Add the view to the parent
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT); // Fill Parent
        ViewGroup parent = parentView;
        if (parent == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        int[] positions = new int[2];
        parent.getLocationOnScreen(positions);
        Log.d("FrameLayoutInternal", "setupFrameLayout: " + positions[1]);
        // A negative top margin equal to the parent's screen y moves the overlay up to the top of
        // the screen; for a parent starting at y = 75 the margin is -75, so the overlay also
        // covers the area above the parent.
        lp.setMargins(0, -positions[1], 0, 0);
        parent.addView(overlayView, lp);
    }

    private void setupToolTip() {
        // The tooltip is added with this params object before its margins are known. The final
        // setMargins call and the top-alignment layout callback both change this same object, and
        // the view reads it on its next layout pass.
        final FrameLayout.LayoutParams lpNotCalc = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        if (this.toolTip != null) {

            ViewGroup parent;

            // Without a parentView the tooltip goes into the decor view, while the overlay goes
            // into the content view, so tooltip positions are then measured against the decor
            // view.
            if (this.parentView != null) {
                parent = this.parentView;
            } else {
                parent = (ViewGroup) this.activity.getWindow().getDecorView();
            }

            final LayoutInflater inflater = this.activity.getLayoutInflater();
            // The built-in layout is filled from the ToolTip fields. A null or empty title or
            // description is set to GONE so it takes no space.
            if (this.toolTip.getCustomView() == null) {
                this.toolTipView = inflater.inflate(R.layout.tooltip, parent, false);
                View toolTipContainer = this.toolTipView.findViewById(R.id.toolTip_container);

                TextView toolTipTitle = (TextView) this.toolTipView.findViewById(com.facebook.R.id.title);
                TextView toolTipDescription = (TextView) this.toolTipView.findViewById(R.id.description);

                toolTipContainer.setBackgroundColor(this.toolTip.backgroundColor);
                if (this.toolTip.title != null && !this.toolTip.title.isEmpty()) {
                    toolTipTitle.setVisibility(View.VISIBLE);
                    toolTipTitle.setText(this.toolTip.title);
                } else {
                    toolTipTitle.setVisibility(View.GONE);
                }
                if (this.toolTip.description != null && !this.toolTip.description.isEmpty()) {
                    toolTipDescription.setVisibility(View.VISIBLE);
                    toolTipDescription.setText(this.toolTip.description);
                } else {
                    toolTipDescription.setVisibility(View.GONE);
                }
            } else {
                this.toolTipView = this.toolTip.getCustomView();
            }
            // This can be null, for example for a custom view without an arrow id; the arrow
            // margin step is then skipped.
            View arrow = this.toolTipView.findViewById(R.id.arrow);
            // The drop shadow replaces any background the tooltip root already had.
            if (this.toolTip.shadow) {
                this.toolTipView.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.drop_shadow));
            }

            Log.d("TourGuide", "setupToolTip: " + this.highlightedView.hasWindowFocus());

            // Get the current location of the highlighted view, on screen
            int[] point = new int[2];
            this.highlightedView.getLocationOnScreen(point);

            int[] parentPoint = new int[2]; // for parent
            parent.getLocationOnScreen(parentPoint);

            // x stays in screen coordinates while y becomes parent-relative; for example, a target
            // at screen y 400 in a parent at screen y 75 gives highlightY 325.
            this.highlightX = point[0];
            // relative to the top of the parent view
            this.highlightY = point[1] - parentPoint[1];
            this.positioned = true;

            Log.d("TourGuide", "setupToolTip: " + point[0] + point[1]);

            // measure before the tooltip is added to the parent
            this.toolTipView.measure(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // This first measurement, taken before any width limit, drives the initial x and y.
            int physicalWidth = this.toolTipView.getMeasuredWidth();
            int physicalHeight = this.toolTipView.getMeasuredHeight();
            Log.d("TourGuide", "setupToolTip: height : " + physicalHeight + ", width : " + physicalWidth);
            Point resultPoint = new Point();
            float density = this.activity.getResources().getDisplayMetrics().density;
            // The default gap between target and tooltip is 10 dp in pixels, for example 30 px at
            // density 3. A ToolTip adjustment replaces it and is used as given, in pixels.
            float adjustment = 10 * density;

            if (toolTip.hasAdjustment()) {
                adjustment = toolTip.getAdjustment();
            }
            Log.d("TourGuide", "setupToolTip: adjustment" + adjustment);
            Log.d("TourGuide", "setupToolTip: mHighlightedView height" + this.highlightedView.getHeight());
            Log.d("TourGuide", "setupToolTip: parent.getWidth()" + parent.getWidth());
            Point p = new Point();
            // A parent that is not laid out yet reports width 0, so the display size is used as
            // the available area instead.
            if (parent.getWidth() == 0) {
                this.activity.getWindowManager().getDefaultDisplay().getSize(p);
            } else {
                p.x = parent.getWidth();
                p.y = parent.getHeight();
            }

            // A tooltip wider than the available area is positioned as if it were exactly p.x
            // wide, because its width is cut to p.x below.
            if (physicalWidth > p.x) {
                resultPoint.x = computeToolTipX(this.toolTip.gravity, p.x, highlightX, adjustment);
            } else {
                resultPoint.x = computeToolTipX(this.toolTip.gravity, physicalWidth, highlightX, adjustment);
            }
            resultPoint.y = computeToolTipY(this.toolTip.gravity, physicalHeight, highlightY, adjustment);
            Log.d("TourGuide", "setupToolTip: result " + resultPoint.x + ", " + resultPoint.y);

            boolean isMeasured = false;
            // lpNotCalc still has zero margins at this point; its real margins are set at the end
            // of this method.
            parent.addView(this.toolTipView, lpNotCalc);


            // handle physical width longer than parent width
            int newMeasureWidth = physicalWidth;
            int measureWidth = p.x;
            if (physicalWidth > p.x) {
                // update toolTipView width
                this.toolTipView.getLayoutParams().width = p.x;
                newMeasureWidth = p.x;
                isMeasured = true;
            }

            // On left overflow, x is pinned to 0 and the width is limited to the available width
            // minus the adjustment gap.
            if (resultPoint.x < 0) {
                resultPoint.x = 0;
                int limitWidth = p.x - (int) adjustment;
                this.toolTipView.getLayoutParams().width = newMeasureWidth < limitWidth? newMeasureWidth : limitWidth;
                measureWidth = newMeasureWidth - (int) adjustment;
                isMeasured = true;
            }

            // handle right x point beyond screen
            if (newMeasureWidth + resultPoint.x > p.x) {
                // For example, with p.x 1080, width 400, x 800 and adjustment 30: 400 + 800 >
                // 1080, so the width becomes 1080 - 800 - 30 = 250.
                this.toolTipView.getLayoutParams().width = p.x - resultPoint.x - (int) adjustment;
                measureWidth = p.x - resultPoint.x - (int) adjustment;
                isMeasured = true;
            }

            // measure again with the limited width and recompute the y point
            if (isMeasured) {
                // AT_MOST lets the content wrap within the reduced width. A narrower tooltip can
                // grow taller, so y is recomputed from the new measured height, which moves
                // tooltips placed above the target.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.AT_MOST);
                this.toolTipView.measure(widthMeasureSpec, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                Log.d("TourGuide", "setupToolTip: measure againheight : " + this.toolTipView.getMeasuredHeight() + ", width : " + this.toolTipView.getMeasuredWidth());
                resultPoint.y = computeToolTipY(this.toolTip.gravity, this.toolTipView.getMeasuredHeight(), highlightY, adjustment);
            }

            if (this.toolTip.onClickListener != null) {
                this.toolTipView.setOnClickListener(this.toolTip.onClickListener);
            }

            // a tooltip above the view needs its real height, so recompute the y point after layout
            if (isAlignedTop(toolTip.gravity)) {
                // These final copies are captured by the callback, which recomputes y from the
                // laid-out height once the real height exists.
                final float finalAdjustment = adjustment;
                final int finalHighlightY = highlightY;
                toolTipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            toolTipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            toolTipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int height = toolTipView.getHeight(); // get height after layout
                        int computedHeight = computeToolTipY(toolTip.gravity, height, finalHighlightY, finalAdjustment);
                        Log.d("TourGuide", "onGlobalLayout: height, afterLayout : " + height + ", width : " + toolTipView.getWidth() +
                                "y, " + computedHeight);
                        // Keeps the current x and replaces only the top margin; requestLayout
                        // makes the parent apply it.
                        lpNotCalc.setMargins((int) toolTipView.getX(), computedHeight, 0, 0);
                        toolTipView.requestLayout();
                    }
                });
            }

            if (arrow != null) {
                Log.d("TourGuide", "setupToolTip: arrow measuredWidth " + arrow.getMeasuredWidth());
                int marginTop = 0;
                // Center arrow horizontally on the highlighted view
                int arrowMarginLeft = this.highlightedView.getWidth() / 2 +
                        point[0] - resultPoint.x -
                        ((arrow.getMeasuredWidth() == 0)
                                ? 40
                                : arrow.getMeasuredWidth()) / 2;
                // For example, with the target at screen x 200 and 100 px wide, tooltip x 150 and
                // a 20 px arrow: 50 + 200 - 150 - 10 = 90 px left margin. An arrow not yet
                // measured counts as 40 px wide. Only RelativeLayout, LinearLayout or FrameLayout
                // params receive the margin.
                ViewGroup.LayoutParams arrowLayoutParams = arrow.getLayoutParams();
                if (arrowLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) arrowLayoutParams).setMargins(arrowMarginLeft, marginTop, 0, 0);
                } else if (arrowLayoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) arrowLayoutParams).setMargins(arrowMarginLeft, marginTop, 0, 0);
                } else if (arrowLayoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) arrowLayoutParams).setMargins(arrowMarginLeft, marginTop, 0, 0);
                }
            }

            // Final position inside the parent; for top-aligned tooltips the layout callback later
            // replaces the top margin.
            lpNotCalc.setMargins(resultPoint.x, resultPoint.y, 0, 0);
        }
    }

    /**
     * Requires every bit of Gravity.TOP, so BOTTOM, which shares one bit with TOP, does not count
     * as top-aligned.
     */
    private boolean isAlignedTop(int gravity) {
        return (gravity & Gravity.TOP) == Gravity.TOP;
    }

    /**
     * Returns the tooltip's left x from the target's x. START adds the truncated adjustment and
     * END subtracts it. LEFT places the tooltip left of the target, or with alignGravity bit 2
     * lines up the right edges. RIGHT places it right of the target, or with bit 1 lines up the
     * left edges. Any other gravity centers it and ignores the adjustment. For example, x 100,
     * target 200 wide, tooltip 300 wide, centered: 100 + 100 - 150 = 50.
     */
    private int computeToolTipX(int toolTipGravity, int physicalWidth, int x, float adjustment) {
        int extraOffsetHorizontal = 0;
        if (toolTip.horizontalAdjustment == ToolTip.Adjustment.START) {
            extraOffsetHorizontal = 1 * (int) adjustment;
        } else if (toolTip.horizontalAdjustment == ToolTip.Adjustment.END) {
            extraOffsetHorizontal = -1 * (int) adjustment;
        }
        if ((toolTipGravity & Gravity.LEFT) == Gravity.LEFT) {
            if ((toolTip.alignGravity & 2) == 2) {
                // Align the tooltip's right side with the right side of the view
                x += highlightedView.getWidth() - physicalWidth + extraOffsetHorizontal;
            } else {
                // Place it to the left of the view
                x += (extraOffsetHorizontal - physicalWidth);
            }
        } else if ((toolTipGravity & Gravity.RIGHT) == Gravity.RIGHT) {
            if ((toolTip.alignGravity & 1) == 1) {
                // Align X with the left side of the view
                x += extraOffsetHorizontal;
            } else {
                // Align X with the right side of the view
                x += highlightedView.getWidth() + extraOffsetHorizontal;
            }
        } else {
            // Center horizontally
            x += highlightedView.getWidth() / 2 - physicalWidth / 2;
        }

        return x;
    }

    /**
     * Returns the tooltip's top y. With TOP it ends physicalHeight above y; otherwise it starts at
     * the target's bottom. LEFT and RIGHT do not change the result. START adds the adjustment and
     * END subtracts it. For example, y 500, height 120, START with 30: top gives 500 + 30 - 120 =
     * 410, and below an 80 px target gives 610.
     */
    private int computeToolTipY(int toolTipGravity, int physicalHeight, int y, float adjustment) {
        int extraOffsetVertical = 0;
        if (toolTip.verticalAdjustment == ToolTip.Adjustment.START) {
            extraOffsetVertical = 1 * (int) adjustment;
        } else if (toolTip.verticalAdjustment == ToolTip.Adjustment.END) {
            extraOffsetVertical = -1 * (int) adjustment;
        }
        if ((toolTipGravity & Gravity.TOP) == Gravity.TOP) {
            if ((toolTipGravity & Gravity.LEFT) == Gravity.LEFT
                    || (toolTipGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                // Place it above the view
                y += extraOffsetVertical - physicalHeight;
            } else {
                // Place it above the view
                y += extraOffsetVertical - physicalHeight;
            }
        } else {
            if ((toolTipGravity & Gravity.LEFT) == Gravity.LEFT
                    || (toolTipGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                // Place it below the view
                y += extraOffsetVertical + highlightedView.getHeight();
            } else {
                // Place it below the view
                y += extraOffsetVertical + highlightedView.getHeight();
            }
        }

        return y;
    }
}
