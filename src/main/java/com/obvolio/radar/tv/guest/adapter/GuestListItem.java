package com.obvolio.radar.tv.guest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.e;
import com.caij.rvadapter.a_2;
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
    public int a() {
        return R.layout.item_guest_list;
    }

    @Override
    public void a(a_2 holder) {

    }

    @Override
    public boolean a(GuestCustomNotificationMessage.Data data, int position) {
        // Accepts every item, whatever its data or position.
        return true;
    }

    @Override
    public void a(a_2 holder, GuestCustomNotificationMessage.Data data, int position) {
        // Both selection overlays always change together. INVISIBLE rather than GONE keeps the
        // item's layout the same size.
        if (data.isSelect()) {
            holder.a(R.id.view_select_bg).setVisibility(View.VISIBLE);
            holder.a(R.id.view_select_fg).setVisibility(View.VISIBLE);
        } else {
            holder.a(R.id.view_select_bg).setVisibility(View.INVISIBLE);
            holder.a(R.id.view_select_fg).setVisibility(View.INVISIBLE);
        }

        if (data.getIs_real()) {
            holder.a(R.id.iv_certification, true);
        } else {
            holder.a(R.id.iv_certification, false);
        }
        // Only indexes 0 to 2 set a crown image. Whether the crown shows is decided separately
        // below.
        if (data.getContributionIndex() == 0) {
            holder.a(R.id.iv_contribution, R.drawable.icon_crown1);
        } else if (data.getContributionIndex() == 1) {
            holder.a(R.id.iv_contribution, R.drawable.icon_crown2);
        } else if (data.getContributionIndex() == 2) {
            holder.a(R.id.iv_contribution, R.drawable.icon_crown3);
        }
        // A negative contribution index hides the crown.
        if (data.getContributionIndex() >= 0) {
            holder.a(R.id.iv_contribution, true);
        } else {
            holder.a(R.id.iv_contribution, false);
        }
        holder.a(R.id.iv_level, LevelIconMapper.ConsumeLevelIcons.getIcon(data.getUlevel()));
        ImageView levelView = (ImageView) holder.a(R.id.iv_streamer_level);
        StreamerImages.setLevelIcon(data.getStreamerLevel(), levelView);
        ImageView userIconView = (ImageView) holder.a(R.id.iv_avatar);
        Context context = holder.a().getContext();
        // The avatar gets both transformations, ending in a circle crop. The source image is
        // cached on disk.
        g_2.b(context).a(data.getUicon()).a(new com.bumptech.glide.load.f[]{new e(context), new CircleCropTransformation(context)})
                .a(DiskCacheStrategy.SOURCE)
                .a(userIconView);
        holder.a(R.id.tv_name, data.getUname());

    }


}
