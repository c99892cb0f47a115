/*
 * A footer row whose state decides which children show: state 1 shows an empty row, 2 the spinner,
 * 3 the end text, and 4 hides the row. Any other number leaves an empty visible row.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The row at the end (or top) of a paged list: 1 more can be loaded, 2 loading, 3 no more,
 * 4 hidden.
 */
public class LoadMoreView extends LinearLayout {

    public static final int STATE_MORE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_END = 3;
    public static final int STATE_HIDDEN = 4;

    private final ProgressBar progressBar;
    private final TextView textView;
    private int state = STATE_MORE;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The padding is 8 dp in pixels; at density 2 this gives 16 px of padding and a 48x48 px
        // spinner.
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(pad * 3, pad * 3));
        textView = new TextView(context);
        addView(textView);
        // Starts in state 1, but XRecyclerView sets its own starting state right after
        // construction.
        setState(STATE_MORE);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        textView.setVisibility(state == STATE_END ? VISIBLE : GONE);
        // The text is cleared outside state 3, so stale text never shows in an empty row.
        textView.setText(state == STATE_END ? "No more" : "");
    }
}
