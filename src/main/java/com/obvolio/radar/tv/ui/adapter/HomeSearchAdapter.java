/*
 * Shows room search results in a RecyclerView, with a separate loading-progress row. Each
 * RoomSearchItem's getPosition() value doubles as the view type: 1 inflates a progress layout with
 * no click handling, and any other value inflates a room row whose click reports the holder's
 * current adapter position to the OnItemActionListener. Binding fills a row from the item's
 * RoomSearchBean and toggles spacer views by list position, so the first row gets the top arc and
 * the last row gets the bottom arc and bottom margin.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.bean.RoomSearchItem;

import java.util.List;

public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.HomeSearchViewHolder> {
    /**
     * Package-visible so the inner holder can read it directly. getItemCount treats null as empty,
     * while getItemViewType and onBindViewHolder index into it.
     */
    List<RoomSearchItem> items;

    private Context context;
    private LayoutInflater inflater;
    private OnItemActionListener clickListener;

    public HomeSearchAdapter(Context context, List<RoomSearchItem> items, OnItemActionListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public HomeSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final HomeSearchViewHolder holder;

        // The value 1 here matches what getItemViewType returns for a loading item.
        if (viewType == 1) {//For the loading view style, no item interaction is required
            View progressView = inflater.inflate(R.layout.home_search_load_more_progress, parent, false);
            holder = new HomeSearchViewHolder(progressView);
        } else {//For room display view styles, button interactions, etc. are required
            View view = inflater.inflate(R.layout.item_home_search, parent, false);
            holder = new HomeSearchViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, because
                    // the holder is reused for other positions. NO_POSITION is reported while a
                    // data change is still pending layout, and such clicks are dropped.
                    int position = holder.getAdapterPosition();
                    if (clickListener != null && position != RecyclerView.NO_POSITION) {
                        clickListener.onSelected(position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeSearchViewHolder holder, int position) {
        RoomSearchItem item = items.get(position);
        // Only types 2 and 3 are bound. The type-1 progress row is never passed to bindItem, and
        // any other type leaves the row as it was.
        if (item.getPosition() == 2) {
            holder.bindItem(item.getRoom(), position);
        } else if (item.getPosition() == 3) {
            holder.bindItem(item.getRoom(), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own getPosition value is the view type, which ties the layout choice in
        // onCreateViewHolder to the data.
        return items.get(position).getPosition();
    }

    class HomeSearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView userNameView;
        private TextView nickNameView;
        private ImageView authorizedIcon;
        private TextView liveStateView;
        private View topIntervalView;
        private View bottomIntervalView;
        private View marginBottomView;
        private Context context;

        public HomeSearchViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_home_search_head_portrait);
            userNameView = (TextView) itemView.findViewById(R.id.item_home_search_user_name);
            nickNameView = (TextView) itemView.findViewById(R.id.item_home_search_nick_name);
            authorizedIcon = (ImageView) itemView.findViewById(R.id.item_home_search_authorized_iv);
            liveStateView = (TextView) itemView.findViewById(R.id.item_home_search_live_state);
            // Glide loads are tied to this view's context.
            context = itemView.getContext();
            topIntervalView = itemView.findViewById(R.id.home_search_item_arc_interval_top);
            bottomIntervalView = itemView.findViewById(R.id.home_search_item_arc_interval_bottom);
            marginBottomView = itemView.findViewById(R.id.home_search_item_margin_bottom);
        }

        /**
         * Binds a room search result to the row views.
         */
        public void bindItem(RoomSearchBean roomBean, int position) {
            Glide.with(context)
                    .load(roomBean.getUserImg())
                    .into(avatarView);

            userNameView.setText(roomBean.getUname());
            nickNameView.setText(roomBean.getNickName());
            authorizedIcon.setVisibility(roomBean.isReal() ? View.VISIBLE : View.GONE);
            liveStateView.setVisibility(roomBean.isLive() ? View.VISIBLE : View.GONE);

            // With 5 rows, row 0 shows the top arc and rows 1 to 4 hide it. Both branches set
            // visibility because a recycled row would otherwise keep the state from its previous
            // position.
            if (position == 0) {
                topIntervalView.setVisibility(View.VISIBLE);
            } else {
                topIntervalView.setVisibility(View.GONE);
            }

            // With 5 rows, only position 4 shows the bottom arc.
            if (position == getItemCount() - 1) {
                bottomIntervalView.setVisibility(View.VISIBLE);
            } else {
                bottomIntervalView.setVisibility(View.GONE);
            }

            // When items is non-null, items.size() - 1 equals getItemCount() - 1, so the bottom
            // margin goes on the same last row as the bottom arc.
            if (position == items.size() - 1) {
                marginBottomView.setVisibility(View.VISIBLE);
            } else {
                marginBottomView.setVisibility(View.GONE);
            }
        }
    }
}
