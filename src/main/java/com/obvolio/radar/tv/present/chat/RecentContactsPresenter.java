/*
 * Filters recent contacts down to one-to-one chats with non-friends by overriding shouldShow from
 * RecentContactPresenter. It also offers a bulk mark-read that walks the contacts list held by the
 * parent.
 */
package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.present.im.search.RecentContactListView;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactsPresenter extends RecentContactPresenter {
    public RecentContactsPresenter(RecentContactListView view) {
        super(view);
    }

    @Override
    protected boolean shouldShow(RecentContact item) {
        if (item.getContactId().equals("root")) {
            return false;
        }
        if (item.getSessionType() == SessionTypeEnum.Team) {
            return false;
        }
        if (item.getExtension() != null) {
            Object obj = item.getExtension().get("self_send");
            // The self_send value is cast to Boolean, so it must be stored as one.
            if (obj != null && (Boolean) obj == true) {
                return false;
            }
        }
        if (LocalSessionIds.isLocalSessionId(item.getContactId())) {
            return false;
        }
        if (item.getSessionType() == SessionTypeEnum.P2P) {
            return !BlacklistManager.getInstance().isFriend(item.getContactId());
        } else if (item.getSessionType() == SessionTypeEnum.Team) {
            return false;
        }
        return false;
    }

    /**
     * Each listed contact is passed to setChattingAccount in turn. The chatting account is then
     * reset to none so no session stays marked as open.
     */
    public void markAllRead() {
        for (RecentContactWrap wrap : contacts) {
            ImUtil.setChattingAccount(wrap.recentContact.getContactId(), wrap.recentContact.getSessionType());
        }
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }
}
