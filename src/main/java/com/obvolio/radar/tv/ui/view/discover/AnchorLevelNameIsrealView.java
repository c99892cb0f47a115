/*
 * Compound row that shows a level icon, a user name and a badge, inflated into itself once at
 * construction; callers then set each part through the three setters.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.icons.StreamerRankIcons;

public class AnchorLevelNameIsrealView extends LinearLayout {

    private ImageView levelIcon;
    private TextView nameText;
    private ImageView authorizedIcon;

    public AnchorLevelNameIsrealView(Context context) {
        this(context,null);
    }

    public AnchorLevelNameIsrealView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnchorLevelNameIsrealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        //加载布局
        inflate(context, R.layout.anchor_level_name_isreal_layout,this);

        levelIcon = (ImageView) findViewById(R.id.feaured_recycler_item_anchor_level);
        nameText = (TextView) findViewById(R.id.feaured_recycler_item_anchor_nike);
        authorizedIcon = (ImageView) findViewById(R.id.authorized_image);

    }

    public void setUserName(String userName){
        nameText.setText(userName);
    }

    public void setIsReal(int isAvtar){
        // Only the value 1 shows the badge; 0 and every other value hide it.
        if (isAvtar == 1){
            authorizedIcon.setVisibility(View.VISIBLE);
        }else{
            authorizedIcon.setVisibility(View.GONE);
        }
    }

    public void setLevel(int level){
        // Levels 0 to 80 index rankIcons directly, so that array needs at least 81 entries; a
        // negative level hides the icon, and anything above 80 reuses the last entry, so level 95
        // shows the same icon as the array's final element.
        if (level >= 0 && level <= 80){
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(StreamerRankIcons.rankIcons[level]);
        }else if (level < 0){
            levelIcon.setVisibility(View.GONE);
        }else if (level > 80){
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(StreamerRankIcons.rankIcons[StreamerRankIcons.rankIcons.length-1]);
        }
    }

}
