/*
 * Pages a list of image URL strings in a ViewPager, one image per page, and loads each one through
 * Glide with an optional placeholder and bitmap transformation. instantiateItem takes a PageHolder
 * from a small pool, or inflates a new one, then binds its URL, click listener and image request
 * and returns the holder as the page key. destroyItem detaches the view, clears the image and
 * returns the holder to the pool. getItemPosition matches a holder back to the list by URL. With
 * no list set, getCount is 0 and the pager builds no pages.
 */
package com.obvolio.radar.tv.ui.adapter.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.obvolio.radar.tv.R;

import java.util.List;

public class PortraitPagerAdapter extends PagerAdapter {
    private List<String> items;
    private ItemClickListener clickListener;
    private Transformation<Bitmap> transformation;
    private int placeholderResId;
    private Drawable placeholder;
    /**
     * Keeps up to six page holders for reuse; releasing into a full pool drops the holder, and
     * acquiring from an empty pool returns null.
     */
    private Pools.SimplePool<PageHolder> holderPool = new Pools.SimplePool<>(6);

    private final Context context;
    private LayoutInflater inflater;

    public PortraitPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public Object getItem(int position) {
        return null;
    }

    private String getItemUrl(int position) {
        // The modulo wraps positions past the end, e.g. position 7 in a 5-item list reads index 2.
        return items.get(position % items.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning the holder's current index lets the pager move a page whose URL has shifted; a
        // URL no longer in the list gives POSITION_NONE, and the pager then destroys that page.
        // With duplicate URLs the first match wins.
        if (items != null) {
            PageHolder holder = (PageHolder) object;
            for (int i = 0, size = items.size(); i < size; i++) {
                if (TextUtils.equals(holder.url, items.get(i))) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PageHolder holder = holderPool.acquire();
        // A pooled holder already owns an inflated view and image view, so only a pool miss
        // inflates. The view is inflated with attachToRoot false because addView below attaches
        // it.
        if (holder == null) {
            holder = new PageHolder();
            View view = inflater.inflate(R.layout.item_me_portrait_pager, container, false);
            holder.imageView = ButterKnife.findById(view, R.id.iv_item);
            holder.itemView = view;
        }
        holder.url = getItemUrl(position);
        {//item click
            // The item and position are captured per bind, so a recycled holder's old listener is
            // replaced and clicks report the page it now shows.
            final Object item = getItem(position);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(item, position);
                }
            });
        }
        container.addView(holder.itemView);
        {//setup image
            DrawableRequestBuilder request = Glide.with(context)
                    .load(items.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // A resource id takes precedence over a drawable placeholder; zero means no resource
            // id is set.
            if (placeholderResId != 0)
                request = request.placeholder(placeholderResId);
            else if (placeholder != null)
                request = request.placeholder(placeholder);
            (transformation != null ? request.bitmapTransform(transformation) : request).into(holder.imageView);
        }
        return holder;
    }

    public void setTransformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.itemView);
        // Clearing the drawable before pooling stops a reused holder from briefly showing the
        // previous page's image.
        holder.imageView.setImageDrawable(null);
        holderPool.release(holder);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by holder, so a view belongs to a key when it is that holder's root
        // view.
        return view == ((PageHolder) object).itemView;
    }

    /**
     * A class that implements this interface can be attached to a {@link PortraitPagerAdapter} if you want
     * to be notified when the items in the Adapter are clicked.
     */
    public interface ItemClickListener {
        void onItemClick(Object item, int position);
    }

    private class PageHolder {
        public View itemView;
        public ImageView imageView;
        public String url;
    }
}
