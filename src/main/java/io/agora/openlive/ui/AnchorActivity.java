/*
 * Broadcaster screen started with role, channel and uid extras. It registers for engine events,
 * configures the engine, puts a local camera preview into the video grid and starts previewing. It
 * joins the channel only when the go-live button is tapped. The preview surface is stored under
 * key 0 in mUidsList, which is the key the grid adapter treats as the local user.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.obvolio.radar.tv.R;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 主播端
 */
public class AnchorActivity extends LianmaiBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        setTAG(TAG);
    }

    @Override
    protected void initUIandEvent() {
        event().addEventHandler(this);

        Intent intent = getIntent();
        // A missing C_Role extra defaults to 0 and aborts with an exception, so only callers that
        // set role 1 or 2 get past this check.
        final int role = intent.getIntExtra("C_Role", 0);

        if (role == 0) {
            throw new RuntimeException("Should not reach here");
        }
        roomName = intent.getStringExtra("ecHANEL");
        String uid = intent.getStringExtra("uid");
        // parseInt throws NumberFormatException for a non-numeric or absent uid extra.
        anchorUid = Integer.parseInt(uid);

        doConfigEngine(role,true);

        // 本地预览视图
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, 1, 0));
        // Both flags make the surface draw above the window, so other views do not hide the
        // preview.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        // 将得到的view传入
        mUidsList.put(0, surface);

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                Log.e(TAG, "onItemDoubleClick " + v + " " + item);
            }
        });

        mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, mUidsList);
        // The preview is started with anchorUid before any channel is joined.
        worker().preview(true, surface, anchorUid);

        // 开播：加入频道
        findViewById(R.id.golive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                worker().joinChannel(roomName, "", anchorUid);
            }
        });
    }
}
