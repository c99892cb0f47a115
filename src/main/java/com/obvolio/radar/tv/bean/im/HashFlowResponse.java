/*
 * Search reply whose data is a list of FlowPost entries, plus the common ObvoLioResponse fields.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;

import java.util.List;

/**
 * 搜索
 * */
public class HashFlowResponse extends ObvoLioResponse {
	public List<FlowPost> data;
}
