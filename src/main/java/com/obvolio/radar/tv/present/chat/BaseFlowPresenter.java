package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.present.im.search.FlowPostView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A team chat whose screen also shows the team's photo posts.
 */
public class BaseFlowPresenter extends ChatPresent2 {

    protected final int source;

    public BaseFlowPresenter(String sessionId, int source, FlowPostView view) {
        super(sessionId, SessionTypeEnum.Team.getValue(), view);
        this.source = source;
    }

    public int unreadAnchorIndex() {
        return getUnreadAnchorIndex();
    }
}
