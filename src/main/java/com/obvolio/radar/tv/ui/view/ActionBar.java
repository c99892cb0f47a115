/*
 * A custom title bar built from XML. It inflates a layout with left, center and right image views,
 * keeps references to them, and exposes setters for their images and visibility. Tapping the right
 * icon opens the search screen and logs an analytics event. The left icon gets no listener here,
 * so callers attach their own through getLeftImage.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;

public class ActionBar extends LinearLayout implements View.OnClickListener {

    private ImageView leftIcon, centerIcon, rightIcon;

    /**
     * Kept from construction because onClick needs it to start the search activity.
     */
    private Context context;
    public View getLeftImage() {
        return leftIcon;
    }

    /**
     * Only constructors that take attributes exist, so the bar is always created from a layout.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.action_bar_layout, this);

        leftIcon = (ImageView) findViewById(R.id.app_action_left_icon);
        centerIcon = (ImageView) findViewById(R.id.app_action_center_icon);
        rightIcon = (ImageView) findViewById(R.id.app_action_right_icon);
        // The center icon is registered too, but onClick acts only when the right icon is the
        // source.
        rightIcon.setOnClickListener(this);
        centerIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rightIcon) {
            Intent intent = new Intent(context, HomeSearchActivity.class);
            context.startActivity(intent);
            // The uid attribute falls back to an empty string when App.currentUser is null, so the
            // event is logged either way.
            Answers.getInstance().logCustom(new CustomEvent("Search AnChor").putCustomAttribute("uid", App.currentUser!=null ? App.currentUser.getUid(): ""));
        }
    }

    /**
     * The image setters take drawable resource IDs. The visibility setters pass View.VISIBLE,
     * INVISIBLE or GONE straight through.
     */
    public void setIconLetfImageRes(int iconLetfImageRes) {
        leftIcon.setImageResource(iconLetfImageRes);
    }

    public void setCentereImageRes(int iconLetfImageRes) {
        centerIcon.setImageResource(iconLetfImageRes);
    }

    public void setIconrightImageRes(int iconLetfImageRes) {
        rightIcon.setImageResource(iconLetfImageRes);
    }

    public void setIconLetfVisible(int isVisible) {
        leftIcon.setVisibility(isVisible);
    }

    public void setCenterTextVisible(int isVisible) {
        centerIcon.setVisibility(isVisible);
    }

    public void setIconrightVisible(int isVisible) {
        rightIcon.setVisibility(isVisible);
    }
}
