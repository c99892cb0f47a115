package com.obvolio.radar.tv.flow.bean.bus;

/**
 * Delete a flow.
 */
public class DeleteFlow {
    /**
     * Bus message naming the post that was deleted.
     */
    public String flowId;
}
