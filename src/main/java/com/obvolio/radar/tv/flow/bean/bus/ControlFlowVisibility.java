/*
 * Message whose constructor sets a user id and whether that user's flows are hidden. MessagePoster
 * posts it.
 */
package com.obvolio.radar.tv.flow.bean.bus;

public class ControlFlowVisibility {
    public String uid;
    public boolean isHide;

    public ControlFlowVisibility(String uid, boolean isHide) {
        this.uid = uid;
        this.isHide = isHide;
    }
}
