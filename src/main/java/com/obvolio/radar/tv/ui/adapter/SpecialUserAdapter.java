/*
 * Lists users that can be muted or blocked, each with avatar, nickname, rank image, gender icon
 * and an action button. The mode given at construction picks the wording: 1 uses mute/unmute
 * strings, any other value block/unblock strings. Each user's enabled flag picks which label of
 * the pair is shown and the button colors. Taps on the action button send the adapter position to
 * the PositionCallback. toggleBlockState flips the flag and restyles the visible row in place,
 * without a rebind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class SpecialUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SpecialUserBean> users;
    /**
     * 1 selects mute wording; any other value selects block wording.
     */
    private int mode;
    private PositionCallback listener;

    public SpecialUserAdapter(Context context, List<SpecialUserBean> users, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((SpecialUserHolder) holder, position);
    }

    public SpecialUserHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_special_user, parent, false);
        SpecialUserHolder holder = new SpecialUserHolder(view);
        return holder;
    }

    public void bindUser(SpecialUserHolder holder, int position) {
        if (users != null) {
            SpecialUserBean user = users.get(position);
            if (user != null) {
                holder.nickNameView.setText(user.getNickName());

                Glide.with(context).load(user.getTargetUserImg()).placeholder(R.drawable.icon_user_round_default)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context)})
                        .into(holder.avatarView);

                StreamerImages.setRankImage(context, Integer.valueOf(user.getLvlGrade()), holder.rangeView);

                // An enabled user shows the undo label (unmute or unblock), a disabled user the
                // action label (mute or block).
                if (mode == 1) {
                    holder.actionView.setText(context.getString(user.isEnabled()
                            ? R.string.me_settingsMute_unmutekButton : R.string.me_settingsMute_muteButton));
                } else {
                    holder.actionView.setText(context.getString(user.isEnabled()
                            ? R.string.me_settingsBlock_unblockButton : R.string.me_settingsBlock_blockButton));
                }

                StreamerImages.setGenderIcon(user.getRank(), holder.genderView);

                // Enabled users get the unblock color and background, disabled ones the block
                // style, matching the label chosen above.
                if (user.isEnabled()) {
                    holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.unblock_color));
                    holder.actionView.setBackgroundResource(R.drawable.unblock_bg);
                } else {
                    holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.block_color));
                    holder.actionView.setBackgroundResource(R.drawable.block_bg);
                }

            }
        }
    }

    /**
     * Restyles the on-screen row at pos to the opposite state and then flips the bean's flag, so a
     * later bind matches what is already shown. Example: in mode 1 with enabled true, the button
     * gets the mute label in block colors and enabled becomes false.
     */
    public void toggleBlockState(RecyclerView recyclerView, int pos) {
        // findViewHolderForAdapterPosition returns null when that position is not currently laid
        // out, so pos must be a visible row.
        SpecialUserHolder holder = (SpecialUserHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        final TextView actionView = holder.actionView;
        final List<SpecialUserBean> lists = this.users;
        if (lists != null) {
            boolean currState = lists.get(pos).isEnabled();

            LogUtil.debug("debug_log", "SpecialUserAdapter-->lists=" + lists.getClass());
            if (mode == 1) {
                if (currState) {
                    actionView.setText(context.getString(R.string.me_settingsMute_muteButton));
                } else {
                    actionView.setText(context.getString(R.string.me_settingsMute_unmutekButton));
                }
            } else {
                if (currState) {
                    actionView.setText(context.getString(R.string.me_settingsBlock_blockButton));
                } else {
                    actionView.setText(context.getString(R.string.me_settingsBlock_unblockButton));
                }
            }

            // The colors are the reverse of the current state, mirroring the styling bindUser
            // gives the new state.
            if (currState) {
                actionView.setTextColor(ContextCompat.getColor(context, R.color.block_color));
                actionView.setBackgroundResource(R.drawable.block_bg);
            } else {
                actionView.setTextColor(ContextCompat.getColor(context, R.color.unblock_color));
                actionView.setBackgroundResource(R.drawable.unblock_bg);
            }

            // Flipped only after the label and colors were chosen from currState, so the view and
            // the data change together.
            lists.get(pos).setEnabled(!currState);

        }
    }

    public void setListener(PositionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public class SpecialUserHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private ImageView rangeView;
        private TextView nickNameView;
        private TextView actionView;
        private ImageView genderView;

        public SpecialUserHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.head_image);
            rangeView = (ImageView) itemView.findViewById(R.id.range);
            nickNameView = (TextView) itemView.findViewById(R.id.nick_name);
            actionView = (TextView) itemView.findViewById(R.id.unblock);
            genderView = (ImageView) itemView.findViewById(R.id.gender_iv);

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Read at click time so it follows the holder's current binding; it is
                        // NO_POSITION (-1) while the row is being removed.
                        listener.onPositionSelected(getAdapterPosition());
                    }
                }
            });
        }
    }
}
