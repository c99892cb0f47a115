/*
 * Caches the child views of one video window row, looked up once by id when the row is inflated,
 * so VideoViewAdapter can show, hide and fill them without searching again. The same holder serves
 * both the bottom and the top row layouts. A field stays null when the inflated layout lacks its
 * id, so code that touches a field should only run for a layout that has that id.
 */
package io.agora.openlive.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.CountDownWaveView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {
    /**
     * Container that receives an item's SurfaceView in bottom-layer rows. It is emptied before
     * each new surface is added.
     */
    public FrameLayout mSmallVideoView;

    /**
     * 用户头像。 倒计时界面的
     */
    public CircleImageView guestUserImage;

    /**
     * 倒计时界面
     */
    public TextView guestCountDown;
    public android.widget.ImageView guestClose;
    /**
     * 用户名
     */
    public TextView guestUserName;
    public TextView statusTv;
    public FrameLayout cameraRoot;

    public android.widget.ImageView cameraBtn;
    public FrameLayout viewRoot;

    /**
     * Background of the countdown. It is shown and hidden as one group with guestUserImage and
     * guestCountDown.
     */
    public FrameLayout countDownBg;

    public CountDownWaveView mWaveView;

    /**
     * 主播结束视频连接栏
     */
    public LinearLayout endGuestRoot;

    public TextView endGuestTv;

    public TextView cancelGuestTv;

    public VideoUserStatusHolder(View itemView) {
        super(itemView);

         mSmallVideoView = ((FrameLayout) itemView.findViewById(R.id.small_video_view));
        guestUserImage = ((CircleImageView) itemView.findViewById(R.id.guest_user_image));
        guestCountDown = ((TextView) itemView.findViewById(R.id.guest_count_down));
        guestClose = ((android.widget.ImageView) itemView.findViewById(R.id.guest_close));
        guestUserName = ((TextView) itemView.findViewById(R.id.guest_user_name));
        endGuestRoot = ((LinearLayout) itemView.findViewById(R.id.end_guest_root));
        // endGuestTv confirms and cancelGuestTv dismisses the end bar in endGuestRoot.
        endGuestTv = ((TextView) itemView.findViewById(R.id.end_guest_end));
        cancelGuestTv = ((TextView) itemView.findViewById(R.id.end_guest_cancel));
         statusTv = ((TextView) itemView.findViewById(R.id.small_video_status));
         cameraRoot = ((FrameLayout) itemView.findViewById(R.id.small_video_camera_root));
         cameraBtn = ((android.widget.ImageView) itemView.findViewById(R.id.small_video_camera));
        viewRoot = itemView.findViewById(R.id.view_root);
        countDownBg = itemView.findViewById(R.id.guest_count_down_bg);
        mWaveView = itemView.findViewById(R.id.wave_view);
    }
}
