/*
 * Serializable contract through which each feed item reports an integer type code.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

import java.io.Serializable;

public interface DiscoverType extends Serializable {
    int DISCOVER_FLOW = 2;         // 首页流
    public int getDiscoverType();
}
