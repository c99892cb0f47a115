package com.obvolio.radar.tv.service.base;

/**
 * Implemented by GiftManagerImpl, which GiftManagerHolder keeps as one shared instance.
 */
public interface Releasable {

    /**
     * Release, stop executing the current task and release its
     * object references.
     */
    public void release();
}
