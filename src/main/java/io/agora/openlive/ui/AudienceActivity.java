/*
 * Viewer screen that can also co-host. It reads role, channel and uid extras, configures the
 * engine without the flag the broadcaster screen passes, and joins the channel at once with the
 * configured local uid. A button toggles between broadcaster and audience. Each toggle first
 * reconfigures the engine role, then 1000 ms later, on a main-thread Handler, adds or removes the
 * local user's video in the grid.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.obvolio.radar.tv.R;

import io.agora.openlive.model.AGEventHandler;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 观众端（具备连麦功能）
 */

public class AudienceActivity extends LianmaiBaseActivity implements AGEventHandler {
    private static final String TAG = "AudienceActivity";

    /**
     * Keyed by uid and holding soft references, so a surface may be reclaimed while its entry
     * remains; doSwitchToBroadcaster reads only its size.
     */
    private final HashMap<Integer, SoftReference<SurfaceView>> mUidsList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience);
        setTAG(TAG);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initUIandEvent() {
        event().addEventHandler(this);

        // 获取Intent数据
        Intent i = getIntent();
        int cRole = i.getIntExtra("C_Role", 0);

        // Same guard as the broadcaster screen: a missing C_Role defaults to 0 and throws.
        if (cRole == 0) {
            throw new RuntimeException("Should not reach here");
        }

        String channelName = i.getStringExtra("ecHANEL");
        String uid = i.getStringExtra("uid");
        initLianmaiUI(cRole, channelName, uid);
    }

    private void initLianmaiUI(final int cRole, final String channelName, final String uid) {
        anchorUid = Integer.parseInt(uid);
        // 配置底层角色：1 主播，2 观众
        doConfigEngine(cRole,false);
        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
            }
        });

        // 加入频道
        worker().joinChannel(channelName, "", config().mUid);

        findViewById(R.id.lianmai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 在主播与观众角色之间切换
                doSwitchToBroadcaster(!isBroadcaster());
            }
        });
    }

    private void doSwitchToBroadcaster(boolean toBroadcaster) {
        // mUid 本地用户的uid
        final int uid = mUidsList.size();
        final int mUid = config().mUid;
        // Masking with 0xFFFFFFFFL logs the uid as unsigned; for example, -1 prints as 4294967295.
        Log.e(TAG, "doSwitchToBroadcaster " + uid + " " + (mUid & 0xFFFFFFFFL) + " " + toBroadcaster);

        if (toBroadcaster) {
            // 切换为主播
            doConfigEngine(1, false);
            // 1秒后执行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(mUid);
                }
            }, 1000);

        } else {
            stopInteraction(uid, mUid);
        }
    }

    private void stopInteraction(final int uid, final int mUid) {
        // Role 2 is audience; the local view is removed 1000 ms after the role change.
        doConfigEngine(2, false);
        // 1秒后执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doRemoveRemoteUi(mUid);
            }
        }, 1000);
    }

}
