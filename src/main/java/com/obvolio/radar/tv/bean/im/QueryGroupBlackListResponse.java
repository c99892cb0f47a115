/*
 * Group blacklist query reply whose data is a plain list of strings.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.List;

/**
 * <p>查询黑名单接口到的返回json</p>
 */

public class QueryGroupBlackListResponse extends ObvoLioResponse {
    public List<String> data;
}
