/*
 * Receives the first page of a hashtag feed and each later page.
 */
package com.obvolio.radar.tv.flow.compose.view;

import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;

public interface HashTagFlowCallback {
    void onFirstPage(HashTagFlowResponse response);
    void onMorePage(HashTagFlowResponse response);
}
