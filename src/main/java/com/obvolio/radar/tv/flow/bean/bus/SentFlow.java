/*
 * Message holding a sent FlowPost plus an untyped payload. MessagePoster posts it.
 */
package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.FlowPost;

public class SentFlow {
    public FlowPost flow;
    public Object payload;
}
