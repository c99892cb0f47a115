/*
 * Message-revoke attachment that reuses UidNotifyAttachment's content and uids handling and
 * differs only in reporting the revoke_message type.
 */
package com.obvolio.radar.tv.im.parser;

import java.util.List;

/**
 * 撤回消息
 */
public class RevokeMessageAttachment extends UidNotifyAttachment {
    public RevokeMessageAttachment(String content, List<String> uids) {
        super(content, uids);
    }

    public RevokeMessageAttachment() {
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_REVOKE_MESSAGE;
    }
}
