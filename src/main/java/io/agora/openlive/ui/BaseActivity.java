package io.agora.openlive.ui;

import android.os.Bundle;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.BaseLiveActivity;

import io.agora.openlive.model.EngineConfig;
import io.agora.openlive.model.MyEngineEventHandler;
import io.agora.openlive.model.WorkerThread;
import io.agora.rtc.RtcEngine;

/**
 * Base of the screens that use the RTC engine: each screen runs initUIandEvent() itself when it
 * joins (the streamer's and the Agora viewer's at creation, the player viewer's from its link-mic
 * button); deInitUIandEvent() runs when the screen is destroyed. The engine, its configuration and
 * its events come from the application's worker.
 */
public abstract class BaseActivity extends BaseLiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).initWorkerThread();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        super.onDestroy();
    }

    protected RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }

    protected final WorkerThread worker() {
        return ((App) getApplication()).getWorkerThread();
    }

    protected final EngineConfig config() {
        return worker().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return worker().eventHandler();
    }
}
