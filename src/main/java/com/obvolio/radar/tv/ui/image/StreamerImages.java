/*
 * Static helpers that set rank, gender and level images on an ImageView, choosing a drawable by
 * name lookup, by fixed codes or through StreamerRankIcons.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.icons.StreamerRankIcons;

public class StreamerImages {

    public static void setRankImage(Context context, int rank, ImageView imageView) {
        // Pads single digits to two, so rank 7 looks up "rank07" and 42 looks up "rank42"; if no
        // drawable has that name, ranks above 99 get rank99 and others keep the current image.
        String rankResName = rank<10 ? "rank0"+rank: "rank"+rank;
        int resId = context.getResources().getIdentifier(rankResName, "drawable", context.getPackageName());
        if(resId != 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(resId));
        } else if(rank > 99) {
            imageView.setImageResource(R.drawable.rank99);
        }
    }

    public static void setGenderIcon(int gender, ImageView imageView) {
        if (gender == 1) {
            imageView.setImageResource(R.drawable.icon_me_male);
        } else if (gender == 2) {
            imageView.setImageResource(R.drawable.icon_me_female);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    public static void setGenderIconOrHide(int gender, ImageView imageView) {
        setGenderIcon(gender, imageView);
        // The icon is already cleared above. This hides the view for unknown genders and shows it
        // again for genders 1 or 2.
        if(gender!=1&&gender!=2){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Level -1 hides the view, so getRankIcon's 0 for -1 is never set here.
     */
    public static void setLevelIcon(int level,ImageView icon){
        if (level == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(StreamerRankIcons.getRankIcon(level));
        }
    }
}
