/*
 * Builds a clickable FrameLayout that holds a centred white label and a small progress bar pinned
 * to its right edge. The bar stays hidden until setProgressBarVisibility shows it. The label text
 * comes from the android:text attribute at inflation, or later from setText. Disabling the view
 * also disables the label and halves the opacity.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * The submit button of the login and sign-up screens: a label with a small progress bar over it,
 * shown while a request runs. The view itself takes the clicks, so callers switch on its own id.
 */
public class LoginRegisterSubmitView extends FrameLayout {

    private TextView textView;
    private ProgressBar progressBar;

    public LoginRegisterSubmitView(Context context) {
        this(context, null);
    }

    public LoginRegisterSubmitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginRegisterSubmitView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
        // Reads android:text from the layout. If the attribute is absent, getText returns null and
        // the label starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    private void initView(Context context) {
        // The container is made clickable so taps register on the view itself, not on the label.
        setClickable(true);
        setBackgroundResource(R.color.colorLoginNormal);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        // The bar is added after the label, so it draws on top of it at the right end.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.END));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
