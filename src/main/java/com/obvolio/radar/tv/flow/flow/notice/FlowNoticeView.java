/*
 * The screen side of the notice presenter: shows a count and notice lists, and also takes
 * AuthErrorListener's callbacks.
 */
package com.obvolio.radar.tv.flow.flow.notice;

import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface FlowNoticeView extends AuthErrorListener {
    void showUnreadCount(int unreadCount);
    void showNotices(List<FlowNotice> notices);
}
