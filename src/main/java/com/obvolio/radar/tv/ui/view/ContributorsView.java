/*
 * Shows up to three contributor avatars side by side in list order and hides the slots it has no
 * data for. The constructor inflates the layout and, on screens 480 pixels wide or less, shrinks
 * the avatars and level badges to fixed pixel sizes. setPhotoPortrait loads a thumbnail for each
 * of the first three entries into the matching slot. It then calls updateVisibility with the full
 * list size, which hides the whole view when the list is empty or null.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.util.ImageUrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 贡献榜top3
 */

public class ContributorsView extends LinearLayout {

    private CircleImageView top1Contributor;
    private CircleImageView top2Contributor;
    private CircleImageView top3Contributor;
    /**
     * Context given at construction; setPhotoPortrait uses it as the Glide request owner.
     */
    private Context context;
    /**
     * Last list passed to setPhotoPortrait, kept as given.
     */
    private List<ContributionBean> contributions;
    private FrameLayout top1Layout;
    private FrameLayout top2Layout;
    private FrameLayout top3Layout;
    private ImageView ivLevel1;
    private ImageView ivLevel2;
    private ImageView ivLevel3;

    public ContributorsView(Context context) {
        this(context, null);
    }

    public ContributorsView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor.
        this(context, attrs, -1);
    }

    public ContributorsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_contributors, this);
        top1Layout = (FrameLayout) findViewById(R.id.top1_layout);
        top2Layout = (FrameLayout) findViewById(R.id.top2_layout);
        top3Layout = (FrameLayout) findViewById(R.id.top3_layout);
        ivLevel1 = findViewById(R.id.iv_level1);
        ivLevel2 = findViewById(R.id.iv_level2);
        ivLevel3 = findViewById(R.id.iv_level3);
        top1Contributor = ((CircleImageView) findViewById(R.id.top1_contributor));
        top2Contributor = ((CircleImageView) findViewById(R.id.top2_contributor));
        top3Contributor = ((CircleImageView) findViewById(R.id.top3_contributor));

        // This is the display width in pixels, not the width of this view, so the check depends
        // only on the device screen.
        DisplayMetrics metrics = top1Contributor.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        // shrink avatars and level badges on small screens
        if (w <= 480) {
            // Sizes are raw pixels, 52 by 52, and one params object is shared by all three
            // avatars.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(52, 52);
            top1Contributor.setLayoutParams(layoutParams);
            top2Contributor.setLayoutParams(layoutParams);
            top3Contributor.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams level = new FrameLayout.LayoutParams(15, 15);

            // Badges sit 2 pixels in from the left and top of their frame.
            level.setMargins(2,2,0,0);
            ivLevel1.setLayoutParams(level);
            ivLevel2.setLayoutParams(level);
            ivLevel3.setLayoutParams(level);
        }
    }

    /**
     * A null list counts as size zero. Only indexes 0 to 2 are loaded, so a list of five fills
     * three slots, and updateVisibility still gets 5, which shows all slots. Slots beyond the list
     * length keep their previous image.
     */
    public void setPhotoPortrait(List<ContributionBean> contributions) {
        this.contributions = contributions;
        int size = contributions == null ? 0 : contributions.size();
        if (contributions != null) {
            for (int i = 0; i < size && i < 3; i++) {
                CircleImageView circleImageView = null;
                if (i == 0) {
                    circleImageView = top1Contributor;
                } else if (i == 1) {
                    circleImageView = top2Contributor;
                } else if (i == 2) {
                    circleImageView = top3Contributor;
                }
                try {
                    // The URL goes through replaceUploadsWithThumb. The source is cached on disk,
                    // requested at high priority and shown without a fade, with the default anchor
                    // image until it arrives. An exception thrown while starting a load is printed
                    // and the loop goes on to the next slot.
                    Glide.with(context)
                            .load(ImageUrlUtils.replaceUploadsWithThumb(contributions.get(i).getUserimg()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.HIGH)
                            .dontAnimate()
                            .placeholder(R.drawable.anchor_defualt)
                            .into(circleImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        updateVisibility(size);
    }

    /**
     * Any size above zero sets the view back to VISIBLE, shows the used slots two and three and
     * hides the unused ones.
     */
    private void updateVisibility(int size) {
        // Slot one's frame is never toggled; an empty list hides the whole view instead.
        if (size==0){
            setVisibility(GONE);
        }else if (size==1){
            top2Layout.setVisibility(GONE);
            top3Layout.setVisibility(GONE);
            setVisibility(VISIBLE);
        }else if (size==2){
            top3Layout.setVisibility(GONE);
            top2Layout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }else {
            top3Layout.setVisibility(VISIBLE);
            top2Layout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }
}
