/*
 * Sits between the RTC engine and the live screens: mRtcEventHandler is the one object given to
 * the engine, and each of its six callbacks loops over the registered handlers and calls the same
 * method on each. Handlers can be added and removed at any time, even while an event is being
 * dispatched. onJoinChannelSuccess also writes the joined channel into the shared EngineConfig.
 */
package io.agora.openlive.model;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Receives the engine's events and passes each to every registered AGEventHandler.
 */
public class MyEngineEventHandler {

    private final EngineConfig mConfig;
    /**
     * Used as a concurrent set: the value is always 0, a handler added twice keeps one entry, and
     * dispatch order follows the hash table, not the order of adding.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public MyEngineEventHandler(EngineConfig config) {
        this.mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.remove(handler);
    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The key-set iterator is weakly consistent, so a handler that removes itself here
            // causes no ConcurrentModificationException.
            Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                it.next().onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                it.next().onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                it.next().onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                it.next().onUserOffline(uid, reason);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Written before the handlers run, so they already see the new channel in the config;
            // a rejoin does not write it.
            mConfig.mChannel = channel;
            Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                it.next().onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
            while (it.hasNext()) {
                it.next().onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }
    };
}
