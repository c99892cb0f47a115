/*
 * Inflates the guide_mainactivity_2 layout and returns a GuideViewHolder that holds its root view
 * and its title and description TextViews.
 */
package cn.fenranix.library.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class GuideViewFactory {

    public static GuideViewHolder create(Context context, ViewGroup container) {
        GuideViewHolder holder = new GuideViewHolder();
        // The container only supplies layout params, because attachToRoot is false; the caller
        // must add holder.root to a parent itself. The title id comes from the com.facebook R
        // class.
        View tooTipView = LayoutInflater.from(context)
                .inflate(R.layout.guide_mainactivity_2, container, false);
        holder.root = tooTipView;
        holder.title = (TextView) tooTipView.findViewById(com.facebook.R.id.title);
        holder.description = (TextView) tooTipView.findViewById(R.id.description);

        return holder;
    }
}
