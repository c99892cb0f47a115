/*
 * Full-size overlay that inflates a progress bar with a percentage label and shows or hides itself
 * by changing its own visibility. The three constructors chain into the last one, so every way of
 * creating the view inflates the layout and binds both child views.
 */
package com.obvolio.radar.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class ProgressDialogView extends FrameLayout implements View.OnClickListener {

    ProgressBar progressBar;

    TextView progressText;

    public ProgressDialogView(Context context) {
        this(context, null);
    }

    public ProgressDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.progress_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress);
        // The label starts as "0%" with no space, while setProgress writes the number, a space and
        // "%": for example, 42 shows "42 %".
        progressText.setText("0%");
        // Setting a click listener also makes the view clickable, which is what gives the empty
        // handler below the clicks.
        setOnClickListener(this);
    }

    public void setProgress(int p){
        progressText.setText(p+" %");
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    public void hide(){
        // GONE also removes the view from layout, so it takes no space while hidden.
        setVisibility(GONE);
    }

    // Consumes clicks so they do not reach views underneath
    @Override
    public void onClick(View v) {

    }
}
