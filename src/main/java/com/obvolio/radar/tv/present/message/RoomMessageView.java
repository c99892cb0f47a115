/*
 * Declares the callbacks a single room's message screen implements: replace or append loaded
 * pages, report errors, remove a row, and flag whether more remain.
 */
package com.obvolio.radar.tv.present.message;

import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface RoomMessageView extends AuthErrorListener {
    void showMessages(List<Message> list);
    void appendMessages(List<Message> list);
    void showError(String message);
    void removeMessage(Message target, int index);
    void setHasMore(boolean hasMore);
}
