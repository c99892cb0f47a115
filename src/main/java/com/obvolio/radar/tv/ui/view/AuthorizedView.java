/*
 * Avatar with an overlaid verification badge. It inflates one image for the head and one for the
 * badge. The caller sets the avatar drawable, picks one of three badge images by level, and shows
 * or hides the badge. getImageView returns the avatar image for callers that load into it
 * directly.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

public class AuthorizedView extends LinearLayout {
    private ImageView headImageView;
    private ImageView authorizedImageView;           //黄V

    public AuthorizedView(Context context) {
        this(context, null);
    }

    public AuthorizedView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AuthorizedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_authorized,this);
        headImageView = (ImageView) findViewById(R.id.head_image);
        authorizedImageView = (ImageView) findViewById(R.id.authorized_image);
    }
    public void setHeadImage(Drawable drawable) {
        headImageView.setImageDrawable(drawable);
    }

    /**
     * The int goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setAuthorizedImageVisibility(int isAuthorized) {
        authorizedImageView.setVisibility(isAuthorized);
    }

    /**
     * Levels 3 and 2 get their own badges. Any other value, including 0 or a negative number,
     * falls back to the level 1 badge.
     */
    public void setAuthorizedImage(int level) {
        if (level == 3) {
            authorizedImageView.setImageResource(R.drawable.icon_certification_3);
        }else if(level == 2){
            authorizedImageView.setImageResource(R.drawable.icon_certification_2);
        } else {
            authorizedImageView.setImageResource(R.drawable.icon_certification_1);
        }
    }
    public ImageView getImageView() {
        return headImageView;
    }
}
