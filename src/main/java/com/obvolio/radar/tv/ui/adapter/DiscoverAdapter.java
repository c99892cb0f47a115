/*
 * Shows a feed of DiscoverItem values in which each item's own view type selects one of eight
 * layouts. Each layout's root is sized to the full screen width and to a fixed fraction of that
 * width in height. Binding is delegated: each of those roots is cast to ItemBinder and fills
 * itself from the item, while an unrecognized type gets a placeholder layout that binds nothing.
 * The list is held by reference and replaced as a whole through setItems.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.ui.view.discover.ItemBinder;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.ArrayList;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {
    ArrayList<DiscoverItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Screen width is read once in the constructor and used by every row, so a later change in
     * screen width is not seen by this adapter.
     */
    private final int itemWidth;
    public DiscoverAdapter(Context context,ArrayList<DiscoverItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

        itemWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Replaces the list reference without copying it and redraws every row, since rows may change
     * type.
     */
    public void setItems(ArrayList<DiscoverItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public DiscoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DiscoverViewHolder holder = null;
        // Heights are integer fractions of the width, multiplied before dividing. Example for a
        // 1080-pixel width: type 0 is 288, type 1 is 216, types 2 and 3 are 360, types 6 and 7 are
        // 720, and types 4 and 5 are 1080.
        switch (viewType) {

            case 1: {
                View view = inflater.inflate(R.layout.hash_group_layout, parent, false);
                // Writes into the layout params that inflate generated from the parent, which is
                // why the parent is passed even though attachment is false.
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth*3/15;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 2: {
                View view = inflater.inflate(R.layout.local_group_layout, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth*1/3;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 6: {
                View view = inflater.inflate(R.layout.profileorflow_square_and_2_vertical_item, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth*2/3;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 7: {
                View view = inflater.inflate(R.layout.profileorflow_square_and_2_vertical_reverse_item, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth*2/3;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 4: {
                View view = inflater.inflate(R.layout.profileorflow_rectangle_and_3_vertical_item, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 5: {
                View view = inflater.inflate(R.layout.profileorflow_rectangle_and_3_vertical_reverse_item, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 3: {
                View view = inflater.inflate(R.layout.profileorflow_horizontal_3_layout, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth*1/3;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            case 0: {
                View view = inflater.inflate(R.layout.discover_banner_item, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth*4/15;
                holder =  new DiscoverItemViewHolder(view);
                break;
            }

            // Unknown view types inflate a view with a holder that binds nothing.
            default: {
                View view = inflater.inflate(R.layout.discover_test, parent, false);
                holder = new DiscoverViewHolder(view) {
                    @Override
                    public void bind(DiscoverItem data) {
                    }
                };
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(DiscoverViewHolder holder, int position) {
        // The bounds check leaves the holder unbound rather than throwing when the position lies
        // past the end of the list.
        if(items!=null && items.size()>position) {
            holder.bind(items.get(position));
        }
    }
    @Override
    public int getItemCount() {
        return items==null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null or empty list, which falls into the default case. For a non-empty
        // list the position must lie within it.
        return (items == null || items.size() == 0) ? -1 : items.get(position).getViewType();
    }

    /**
     * A common base so that onBindViewHolder can call bind without knowing which holder kind it
     * has.
     */
    abstract class DiscoverViewHolder extends RecyclerView.ViewHolder {

        public DiscoverViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DiscoverItem data);
    }

    class DiscoverItemViewHolder extends DiscoverViewHolder {

        private ItemBinder<DiscoverItem> discoverView;

        public DiscoverItemViewHolder(View itemView) {
            super(itemView);
            // The inflated root view must implement ItemBinder; otherwise this cast throws
            // ClassCastException when the holder is created.
            discoverView = (ItemBinder<DiscoverItem>) itemView;
        }

        @Override
        public void bind(DiscoverItem data) {
            discoverView.bind(data);
        }

    }

}
