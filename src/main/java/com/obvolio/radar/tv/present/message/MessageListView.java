/*
 * Declares the callbacks a conversation-list screen implements so a presenter can push loaded
 * conversations, errors, read-all and deletion results, and room entry.
 */
package com.obvolio.radar.tv.present.message;

import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface MessageListView extends AuthErrorListener {
    void showMessageList(List<Message> list);
    void showError(String message);
    void onAllMessagesRead();
    void removeMessage(Message target, int index);
    void onRoomEntered(Integer roomId);
}
