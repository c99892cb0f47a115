/*
 * Posts three message types on the EventBus singleton, each under its own fixed string key. A
 * subscriber receives a message only if it listens on the identical key string, so changing a key
 * here silently stops delivery.
 */
package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.util.EventBus;

public class MessagePoster {

    public static void postUnfollowMsg(Unfollow msg) {
        EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.report_flow", msg);
    }

    public static void postSentFlowMsg(SentFlow msg) {
        EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", msg);
    }

    public static void postChangeFlowHidingStatus(ControlFlowVisibility msg) {
        EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY", msg);
    }

}
