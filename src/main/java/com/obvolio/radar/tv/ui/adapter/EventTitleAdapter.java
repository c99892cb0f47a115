/*
 * Lists event titles so that at most one can be chosen at a time, and shows a check icon on the
 * chosen row. The choice lives in each EventTitleBean's chose flag. selectedPosition caches the
 * index of the last chosen row so a click can clear the earlier choice. Clicks update the beans,
 * redraw every row and then notify the optional OnEventTitleClickListener.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.EventTitleBean;

import java.util.List;

public class EventTitleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<EventTitleBean> eventTitles;
    /**
     * -1 means no row has been chosen or bound as chosen yet. It is updated both by clicks and by
     * bindViewHolder.
     */
    private int selectedPosition = -1;
    private OnEventTitleClickListener itemClickListener;
    public EventTitleAdapter(Context context, List<EventTitleBean> eventTitles) {
        this.context = context;
        this.eventTitles = eventTitles;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EventTitleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    public EventTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_event_title, parent, false);
        final EventTitleViewHolder holder = new EventTitleViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the click happens, because the holder may have been
                // rebound to another row since it was created.
                int postion = holder.getAdapterPosition();
                EventTitleBean bean = eventTitles.get(postion);
                // Toggles the bean. Clicking the chosen row again unchooses it, but
                // selectedPosition still points at that row.
                if(!bean.isChose()){
                    bean.setChose(true);
                }else{
                    bean.setChose(false);
                }
                // Clears the earlier choice so that only one bean stays chosen. For example, if
                // row 2 is chosen and row 5 is clicked, row 5 becomes chosen, row 2 is cleared and
                // selectedPosition becomes 5.
                if(selectedPosition != -1 && selectedPosition != postion) {
                    EventTitleBean chosedTitle = eventTitles.get(selectedPosition);
                    chosedTitle.setChose(false);
                }
                selectedPosition = postion;
                // Redraws every row, so both the newly chosen row and the cleared row update their
                // icons.
                EventTitleAdapter.this.notifyDataSetChanged();
                
                if (itemClickListener != null) {
                    // Always sends an empty title string, so listeners must look the title up by
                    // position.
                    itemClickListener.onItemClick(v, "", postion);
                }
            }
        });
        return holder;
    }

    public void bindViewHolder(EventTitleViewHolder holder, int position) {
        EventTitleBean eventTitle = eventTitles.get(position);
        holder.title.setText(eventTitle.getEventTitle());
        if (eventTitle.isChose()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            // Keeps selectedPosition in line with the data when the beans arrive already chosen,
            // so the first click can still clear that row.
            this.selectedPosition = position;
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return eventTitles != null ? eventTitles.size() : 0;
    }

    public void setOnItemClickListener(final OnEventTitleClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class EventTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView selectedIcon;

        public EventTitleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_event_title_name);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_event_title_select);
        }
    }

    public interface OnEventTitleClickListener {
        void onItemClick(View view, String itemTtile, int position);
    }
}
