/*
 * Lists interests with a check mark on each chosen one and lets the user toggle choices up to the
 * limit in maxSelected. Chosen names are tracked in selectedNames. The constructor seeds it from
 * beans already flagged as chosen, and the click handler keeps it in step with each bean's flag.
 * Each accepted toggle redraws the whole list, because every row's text colour depends on how many
 * names are selected.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.InterestBean;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestViewHolder> {

    private Context context;
    /**
     * Static, so the limit is shared by every instance of this adapter; it starts at 3.
     */
    public static int maxSelected = 3;
    private InterestItemClickListener listener;
    private List<String> selectedNames = new ArrayList<>();
    private List<InterestBean> interests;


    public InterestAdapter(Context context, List<InterestBean> interests, int maxSelected) {
        this.context = context;
        this.interests = interests;
        for (InterestBean interestBean:interests) {
            if (interestBean.isChose()) {
                selectedNames.add(interestBean.getInterestName());
            }
        }
    }

    public interface InterestItemClickListener {
        void onItemClick(View view, int position);

    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_interest, parent, false);
        final InterestViewHolder holder = new InterestViewHolder(view);
        final View itemView = holder.itemView;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    final InterestBean interestBean = interests.get(position);
                    // Below the limit a click toggles the item, and at the limit only deselecting
                    // is allowed. Example with a limit of 3 and three chosen: tapping a chosen
                    // item unchecks it, and tapping an unchosen one changes nothing. If the seeded
                    // list already held more than the limit, neither branch runs.
                    if (selectedNames.size() < maxSelected ) {
                        if (interestBean.isChose()) {
                            selectedNames.remove(interestBean.getInterestName());
                        } else {
                            selectedNames.add(interestBean.getInterestName());
                        }
                        interestBean.setChose(!interestBean.isChose());
                        notifyDataSetChanged();
                    } else if (selectedNames.size() == maxSelected){
                        if (interestBean.isChose()) {
                            selectedNames.remove(interestBean.getInterestName());
                            interestBean.setChose(!interestBean.isChose());
                            notifyDataSetChanged();
                        }
                    }
                    // The listener hears of every click at a valid position, including clicks that
                    // the limit refused.
                    if (listener != null) {
                        listener.onItemClick(itemView, position);
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(InterestViewHolder holder, int position) {
        InterestBean data = interests.get(position);
        holder.nameView.setText(data.getInterestName());
        if (data.isChose()){
            holder.checkView.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkView.setVisibility(View.GONE);
        }
        // Once three or more names are selected, unchosen rows switch to the lighter colour to
        // show nothing more can be added. Otherwise every row uses the dark colour.
        if (selectedNames.size() >= 3) {
            if (data.isChose()) {
                holder.nameView.setTextColor(Color.parseColor("#181818"));
            } else {
                holder.nameView.setTextColor(Color.parseColor("#a0a0a0"));
            }
        } else {
            holder.nameView.setTextColor(Color.parseColor("#181818"));
        }
    }

    @Override
    public int getItemCount() {
        return interests == null ? 0 : interests.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes the caller makes alter the
     * selection state.
     */
    public List<String> getSelectedNames() {
        return selectedNames;
    }

    public void setListener(InterestItemClickListener listener) {
        this.listener = listener;
    }

    public static class InterestViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkView;

        public InterestViewHolder(View view) {
            super(view);
            nameView = (TextView)view.findViewById(R.id.tv_interest_name);
            checkView = (ImageView)view.findViewById(R.id.iv_interest_select);
        }
    }
}
