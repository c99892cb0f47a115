/*
 * Hosts a chat session whose id and type travel in the fragment arguments, and picks the presenter
 * from the type: a ConversationPresenter for one-to-one sessions, a ChatPresent2 for any other.
 * newInstance builds those arguments, createPresenter reads them back, and onResume asks the
 * conversation presenter, when there is one, to refresh. The user-info callbacks are left empty.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.os.Bundle;

import com.obvolio.radar.tv.present.chat.ChatPresent;
import com.obvolio.radar.tv.present.chat.ChatPresent2;
import com.obvolio.radar.tv.present.chat.ConversationPresenter;
import com.obvolio.radar.tv.present.im.search.UserInfoView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A one-to-one chat or a team chat.
 */
public class ChatFragment extends PresenterChatFragment implements UserInfoView {

    protected String sessionId;
    protected int sessionType;
    private ConversationPresenter conversation;

    /**
     * Defaults the session type to one-to-one (P2P).
     */
    public static ChatFragment newInstance(String sessionId) {
        return newInstance(sessionId, SessionTypeEnum.P2P.getValue());
    }

    public static ChatFragment newInstance(String sessionId, int sessionType) {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(arguments(sessionId, sessionType));
        return fragment;
    }

    /**
     * Package-private so that subclasses in this package, such as the live-room chat, build the
     * same "session_id" and "type" bundle that createPresenter reads.
     */
    static Bundle arguments(String sessionId, int sessionType) {
        Bundle bundle = new Bundle();
        bundle.putString("session_id", sessionId);
        bundle.putInt("type", sessionType);
        return bundle;
    }

    @Override
    protected ChatPresent createPresenter() {
        // getArguments() must not be null here, so the fragment has to be made through newInstance
        // or be given the same bundle. A missing "type" falls back to P2P.
        sessionId = getArguments().getString("session_id");
        sessionType = getArguments().getInt("type", SessionTypeEnum.P2P.getValue());
        // Only P2P sessions keep a reference to their presenter, so conversation stays null for
        // any other type and onResume then skips the refresh.
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            conversation = new ConversationPresenter(sessionId, sessionType, this);
            return conversation;
        }
        return new ChatPresent2(sessionId, sessionType, this);
    }

    /** One-to-one: the ban and push state are checked each time the chat shows. */
    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            conversation.refreshState();
        }
    }

    /** The chat shows none of the other user's profile, ban state or relation. */
    @Override
    public void showUserInfo(UserInfoGsonBean userInfoGsonBean) {
    }

    @Override
    public void setForbidden(boolean forbidden) {
    }

    @Override
    public void setRelation(int relation) {
    }

}
