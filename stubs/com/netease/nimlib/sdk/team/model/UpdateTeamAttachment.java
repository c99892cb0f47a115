// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class UpdateTeamAttachment extends NotificationAttachment {
    private final Map<TeamFieldEnum, Object> fields;

    public UpdateTeamAttachment(Map<TeamFieldEnum, ?> fields) {
        super(NotificationType.UpdateTeam);
        this.fields = new HashMap<>(fields);
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return fields;
    }
}
