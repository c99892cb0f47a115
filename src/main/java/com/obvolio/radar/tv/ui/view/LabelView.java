/*
 * Flow layout that shows a list of strings as single-line, rounded, coloured TextView labels and
 * wraps them into rows. Spacing, label padding, colours, corner radius and text size are read once
 * from styled attributes. addLabel, setLabel and clearLabels update the list and call
 * refreshLabels, which adds or removes TextView children to match it and restyles each one.
 * onMeasure and onLayout then apply the same left-to-right wrap rule, with each label's margins
 * set to half the spacing. Every child must be a TextView with MarginLayoutParams, since
 * refreshLabels casts both.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

public class LabelView extends ViewGroup {
    private static final String TAG = LabelView.class.getSimpleName();

    /**
     * Backing list: after refreshLabels, child i shows labels.get(i).
     */
    private List<String> labels;

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * These paddings are the inner padding given to each label TextView. The padding of this view
     * group itself is read through getPaddingLeft and its siblings.
     */
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    /**
     * The corner radius and fill colour go into each label's GradientDrawable background.
     */
    private int cornerRadius;

    private int backgroundColor;
    private int textColor;
    /**
     * Text size in pixels. A value of 0 means the attribute was absent, and each TextView then
     * keeps its default size.
     */
    private int textSize;


    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labels = new ArrayList<>();

        horizontalSpacing = 0;
        verticalSpacing = 0;
        textSize = 0;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        horizontalSpacing = (int) typedArray.getDimension(0, 0);
        verticalSpacing = (int) typedArray.getDimension(1, 0);
        // Attribute index 9 is a single padding for all four sides. When present, it overrides the
        // per-side values at indices 5 to 8.
        if (typedArray.hasValue(9)) {
            paddingLeft = (int) typedArray.getDimension(9, 0);
            paddingTop = paddingLeft;
            paddingRight = paddingLeft;
            paddingBottom = paddingLeft;
        } else {
            paddingLeft = (int) typedArray.getDimension(5, 0);
            paddingTop = (int) typedArray.getDimension(7, 0);
            paddingRight = (int) typedArray.getDimension(6, 0);
            paddingBottom = (int) typedArray.getDimension(8, 0);
        }

        backgroundColor = typedArray.getColor(2,
                Color.WHITE);
        textColor = typedArray.getColor(3,
                Color.parseColor("#101010"));
        cornerRadius = (int) typedArray
                .getDimension(10, 0);
        // Read only when the attribute is set, so textSize otherwise stays 0.
        if (typedArray.hasValue(4)) {
            textSize = (int) typedArray.getDimension(4, 16);
        }
        typedArray.recycle();

        if (isInEditMode()) {
            List<String> sampleLabels = new ArrayList<>(6);
            sampleLabels.add("1sakldkfjl;");
            sampleLabels.add("2sakldkfjl;");
            setLabel(sampleLabels);
        }
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        boolean widthExact = (widthMode == MeasureSpec.EXACTLY);
        boolean heightExact = (heightMode == MeasureSpec.EXACTLY);
        // When the parent fixes both sides, no wrapping pass is needed to size this view.
        if (widthExact && heightExact) {
            // onLayout places the children by their measured sizes, so they are measured here too.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(maxWidth, maxHeight);
            return;
        }

        // contentRight is the sum of both horizontal paddings and contentTop the sum of both
        // vertical ones. They seed the running row width and the total height.
        int contentRight = getPaddingLeft() + getPaddingRight();
        int contentTop = getPaddingTop() + getPaddingBottom();
        int childWidthSum = contentRight;
        int childHeightSum = contentTop;
        // currentWidthSum tracks the widest row so far. lineHeight holds the previous child's
        // height and is used when the next child wraps.
        int currentWidthSum = 0;
        int lineHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            MarginLayoutParams lp = null;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                lp = (MarginLayoutParams) child.getLayoutParams();
            }

            if (lp != null) {
                // The first child's left margin is ignored here and in onLayout, so the first
                // label starts flush with the padding.
                leftMargin = (i == 0 ? 0 : lp.leftMargin);
                rightMargin = lp.rightMargin;
                topMargin = lp.topMargin; //useless
                bottomMargin = lp.bottomMargin; //useless
            }

            // Worked case: AT_MOST width 200, no padding, spacing 10 (so margins are 5),
            // verticalSpacing 8, and three 80x30 labels. Child 0 fits and its row ends at 85.
            // Child 1 fits since 5+85+80=170, so the row ends at 175 and the widest row is 170.
            // Child 2 would need 260, so it wraps. Height becomes 8+30=38, then 68 after the last
            // child, and width is 200.
            if (leftMargin + childWidthSum + childWidth > maxWidth) {
                // 换行
                childHeightSum = verticalSpacing + childHeightSum + lineHeight;
                childWidthSum = contentRight + childWidth + rightMargin;
                // Once any row wraps, the measured width becomes the full available width.
                currentWidthSum = maxWidth;
            } else {
                int lineRight = childWidthSum + childWidth;
                // The widest-row figure includes this child's left margin but not its right one.
                if (currentWidthSum < lineRight) {
                    currentWidthSum = lineRight + leftMargin;
                }
                childWidthSum = lineRight + leftMargin + rightMargin;
            }

            // Only the last child adds its own height here. Every earlier row's height was added
            // when the next child wrapped.
            if (i == childCount - 1) {
                childHeightSum += childHeight;
            }
            lineHeight = childHeight;
        }
        // An exact width keeps the parent's size. Otherwise the widest row is used, capped at the
        // available width.
        if (!widthExact) {
            maxWidth = Math.min(currentWidthSum, maxWidth);
        }
        // An exact height keeps the parent's size. Otherwise the summed rows are used, raised to
        // getMinimumHeight below if smaller.
        if (!heightExact) {
            maxHeight = childHeightSum;
        }

        if (maxHeight < getMinimumHeight()) {
            maxHeight = getMinimumHeight();
        }

        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startLeft = getPaddingLeft();
        int top = getPaddingTop();

        int lineHeight = 0;
        int left = startLeft;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            MarginLayoutParams lp = null;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                lp = (MarginLayoutParams) child.getLayoutParams();
            }
            if (lp != null) {
                leftMargin = (i == 0 ? 0 : lp.leftMargin);
                rightMargin = lp.rightMargin;
                topMargin = lp.topMargin;
                bottomMargin = lp.bottomMargin;
            }

            int nextLeft;
            // Same wrap rule as onMeasure, checked against this view's laid-out width. left
            // already holds the left padding, so only the right one is added.
            if (leftMargin + left + childWidth + getPaddingRight() > (r - l)) {
                // On a wrap the child goes back to the left padding with no left margin. The next
                // child then starts after this child's right margin, as in onMeasure.
                top = top + lineHeight + verticalSpacing;
                left = startLeft + 0;
                nextLeft = startLeft + childWidth + rightMargin;
            } else {
                int childRight = left + childWidth;
                // The first child is not shifted by a left margin. Each later child in a row is
                // shifted by its own left margin before being placed.
                if (i == 0) {
                    nextLeft = childRight + rightMargin;
                } else {
                    nextLeft = rightMargin + leftMargin + childRight;
                    left = left + leftMargin;
                }
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            // Only the last placed child's height is kept, which matches the row advance in
            // onMeasure.
            lineHeight = childHeight;
            left = nextLeft;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Labels created by refreshLabels wrap their content and carry margins of half the
        // spacing. For example, horizontalSpacing 10 gives 5 on each side, so two neighbours sit
        // 10 apart.
        LayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        applyMargins((MarginLayoutParams) params);
        return params;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Any params that are not MarginLayoutParams are wrapped, so children added through
        // addView end up with MarginLayoutParams, which refreshLabels casts to.
        return p instanceof MarginLayoutParams ? p : new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML take their margins from their own layout attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    private void applyMargins(MarginLayoutParams lp) {
        lp.leftMargin = lp.rightMargin = horizontalSpacing / 2;
        lp.topMargin = lp.bottomMargin = verticalSpacing / 2;
    }

    /**
     * Trailing children beyond the label count are removed and missing ones are appended as new
     * TextViews. This makes the child count equal the label count before the restyling loop. For
     * example, 5 children and 3 labels means children 3 and 4 are removed.
     */
    private void refreshLabels() {
        int childCount = getChildCount();
        int labelCount = labels.size();
        if (childCount > labelCount) {
            removeViews(labelCount, (childCount - labelCount));
        } else if (childCount < labelCount) {
            for (int i = childCount; i < labelCount; i++) {
                TextView textView = new TextView(getContext());
                addView(textView, generateDefaultLayoutParams());
            }
        }

        childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) getChildAt(i);
            String label = labels.get(i);
            textView.setText(label);
            // Margins are reapplied on every refresh, so children that arrived with other margins
            // also get the spacing-based ones.
            applyMargins((MarginLayoutParams) textView.getLayoutParams());

            Drawable drawable = textView.getBackground();
            GradientDrawable backgroundDrawable;
            // An existing GradientDrawable background is reused and only recoloured. Any other
            // background is replaced by a new one.
            if (drawable instanceof GradientDrawable) {
                backgroundDrawable = (GradientDrawable) drawable;
            } else {
                backgroundDrawable = new GradientDrawable();
            }
            backgroundDrawable.setColor(backgroundColor);
            backgroundDrawable.setCornerRadius(cornerRadius);
            textView.setBackgroundDrawable(backgroundDrawable);


            if (textSize != 0) {
                // Set in pixels because textSize came from getDimension, which already converts to
                // px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            textView.setTextColor(textColor);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // One line with an end ellipsis, so a long label is cut instead of wrapping inside its
            // box.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        invalidate();
    }

    public void addLabel(String label) {
        labels.add(label);
        refreshLabels();
    }

    public void setLabel(String label) {
        labels.clear();
        labels.add(label);
        refreshLabels();
    }

    public void setLabel(List<String> labels) {
        this.labels.clear();
        // A null list clears all labels, the same as clearLabels.
        if (null != labels) {
            this.labels.addAll(labels);
        }
        refreshLabels();
    }

    public void clearLabels() {
        this.labels.clear();
        refreshLabels();
    }
}
