/*
 * Lists chat teams in a recycler view, showing each team's id first and then the name and avatar
 * that TeamAvatarCache loads for it. Rows are inflated from the recent-contact layout, and a row
 * click passes the view and its adapter position to c_3.a. setOnItemClickListener wraps an app
 * OnItemClickListener in a b_2 callback so it can be registered through a. bindTeam sets
 * placeholders and then replaces them when the cache reports back.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class RecentContactAdapter2 extends com.caij.rvadapter.a.a_2 {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeam((com.caij.rvadapter.RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Team getItem(int position) {
        return (Team) a(position);
    }

    public void setOnItemClickListener(final com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener listener) {
        a(new com.caij.rvadapter.b_2() {
            @Override
            public void a(View itemView, int position) {
                listener.onItemClick(itemView, position);
            }
        });
    }

    public RecentContactAdapter2(Context context, List dataSet) {
        super(context, dataSet);
    }


    public com.caij.rvadapter.RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(a).inflate(R.layout.item_recent_contact, parent, false);
        final com.caij.rvadapter.RecyclerViewHolder holder = com.caij.rvadapter.RecyclerViewHolder.create(a, v);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it follows whatever item the
                // recycled holder is bound to at that moment.
                c_3.a(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    public void bindTeam(com.caij.rvadapter.RecyclerViewHolder holder, int position) {
        final Team team = (Team) a(position);
        if (team != null) {
            final TextView nameView = (TextView) holder.getView(R.id.tv_name);
            final ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);

            // Both views are tagged with the team id so the asynchronous avatar callback can check
            // that this row still shows the same team after recycling.
            nameView.setTag(team.getId());
            iconView.setTag(team.getId());
            nameView.setText(team.getId());
            // The default group icon and the raw id stay visible until the cache delivers the
            // team's name and bitmap.
            iconView.setImageResource(R.drawable.icon_group_chat_default);
            TeamAvatarCache.getInstance().loadAvatar(team.getId(), new TeamAvatarCache.AvatarListener() {
                @Override
                public void onAvatarLoaded(String teamId, String name, Bitmap bitmap) {
                    // If the row was rebound to another team before the avatar arrived, the tag
                    // differs and the result is dropped instead of overwriting the newer row.
                    if (teamId.equals(nameView.getTag())) {
                        nameView.setText(name);
                        iconView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

}
