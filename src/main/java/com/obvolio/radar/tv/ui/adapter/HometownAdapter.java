/*
 * Lists hometown names in a RecyclerView, showing a flag icon only on the row whose text is
 * exactly "United States". The list can be swapped with setHometowns, which redraws every row. A
 * click on a row reports its adapter position to the optional OnHometownClickListener.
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

import java.util.List;

public class HometownAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> hometowns;
    private OnHometownClickListener listener;

    public HometownAdapter(Context context, List<String> hometowns) {
        this.context = context;
        this.hometowns = hometowns;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HometownViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HometownViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_hometown, parent, false);
        final HometownViewHolder holder = new HometownViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Skips clicks that arrive while the holder has no adapter position, for example
                // during a removal or a pending data change, so the listener never gets
                // NO_POSITION.
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener.onItemClick(v, position);
                }
            }
        });

        return holder;
    }

    public void bindViewHolder(HometownViewHolder holder, int position) {
        String hometown = hometowns.get(position);
        holder.name.setText(hometown);
        // The comparison is exact and case sensitive, so "united states" hides the flag. Each list
        // element must be non-null, or equals throws.
        if(hometown.equals("United States")){
            holder.flag.setVisibility(View.VISIBLE);
        }else {
            holder.flag.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return hometowns != null ? hometowns.size() : 0;
    }

    public List<String> getHometowns() {
        return hometowns;
    }

    public void setHometowns(List<String> hometowns) {
        // Replaces the reference rather than copying the list, then redraws every row, because the
        // old positions no longer apply.
        this.hometowns = hometowns;
        notifyDataSetChanged();
    }

    public static class HometownViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView flag;

        public HometownViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.home_town_name);
            flag = (ImageView) view.findViewById(R.id.iv_home_town);
        }
    }
    public void setOnItemClickListener(final OnHometownClickListener listener) {
        this.listener = listener;
    }
    public interface OnHometownClickListener {
        void onItemClick(View view, int position);
    }
}
