/*
 * FeaturedView for IMMessageWrap items that also shows FlowPost lists, either replacing them or
 * appending more, and shows errors.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.flow.bean.FlowPost;

import java.util.List;

/**
 * 显示FlowPost
 */
public interface FlowPostView extends FeaturedView<IMMessageWrap> {

    void showError(Throwable error);

    void showFlowPosts(List<FlowPost> flowPosts);

    void appendFlowPosts(List<FlowPost> flowPosts);
}
