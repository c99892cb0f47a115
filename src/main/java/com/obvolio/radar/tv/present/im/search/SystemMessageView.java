/*
 * View for the SDK's SystemMessage lists, with a separate call for when there are none, and auth
 * errors through AuthErrorListener.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.present.AuthErrorListener;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageView extends AuthErrorListener {

    void showSystemMessages(List<SystemMessage> systemMessages);

    void showEmptySystemMessages();
}
