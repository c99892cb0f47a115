/*
 * Binds one guest Data entry into an item_guest_list row. It sets the selection overlays,
 * certification badge, contribution crown, consumer and streamer level icons, a round avatar
 * loaded by Glide, and the name. canBind returns true, so this binder accepts every item, and
 * onRecycled does nothing.
 */
package com.obvolio.radar.tv.guest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caij.rvadapter.RecyclerViewHolder;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;
import com.obvolio.radar.tv.ui.image.StreamerImages;

public class GuestListItem extends BaseGuestAdapter<GuestCustomNotificationMessage.Data> {


    public GuestListItem(OnGuestClickListener listener) {
        super(listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_guest_list;
    }

    @Override
    public void onRecycled(RecyclerViewHolder holder) {

    }

    @Override
    public boolean canBind(GuestCustomNotificationMessage.Data data, int position) {
        return true;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, GuestCustomNotificationMessage.Data data, int position) {
        // INVISIBLE rather than GONE keeps the overlays' space, so the row layout does not shift
        // when selection toggles.
        if (data.isSelect()) {
            holder.getView(R.id.view_select_bg).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_select_fg).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view_select_bg).setVisibility(View.INVISIBLE);
            holder.getView(R.id.view_select_fg).setVisibility(View.INVISIBLE);
        }

        if (data.getIs_real()) {
            holder.setVisible(R.id.iv_certification, true);
        } else {
            holder.setVisible(R.id.iv_certification, false);
        }
        // Only indexes 0 to 2 pick a crown image. Visibility is decided separately below: any
        // non-negative index shows the view and a negative one such as -1 hides it.
        if (data.getContributionIndex() == 0) {
            holder.setImageResource(R.id.iv_contribution, R.drawable.icon_crown1);
        } else if (data.getContributionIndex() == 1) {
            holder.setImageResource(R.id.iv_contribution, R.drawable.icon_crown2);
        } else if (data.getContributionIndex() == 2) {
            holder.setImageResource(R.id.iv_contribution, R.drawable.icon_crown3);
        }
        if (data.getContributionIndex() >= 0) {
            holder.setVisible(R.id.iv_contribution, true);
        } else {
            holder.setVisible(R.id.iv_contribution, false);
        }
        // The consumer level icon resource is looked up from the user's level, while the streamer
        // level icon is set on the view by StreamerImages.
        holder.setImageResource(R.id.iv_level, LevelIconMapper.ConsumeLevelIcons.getIcon(data.getUlevel()));
        ImageView levelView = (ImageView) holder.getView(R.id.iv_streamer_level);
        StreamerImages.setLevelIcon(data.getStreamerLevel(), levelView);
        ImageView userIconView = (ImageView) holder.getView(R.id.iv_avatar);
        Context context = holder.getItemView().getContext();
        // CenterCrop runs before the circle crop, so the avatar fills a square before being cut
        // round. SOURCE caches the downloaded original on disk.
        Glide.with(context).load(data.getUicon()).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CenterCrop(context), new CircleCropTransformation(context)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(userIconView);
        holder.setText(R.id.tv_name, data.getUname());

    }


}
