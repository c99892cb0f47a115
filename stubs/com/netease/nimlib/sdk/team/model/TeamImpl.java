// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

/** A team as one account sees it: the shared fields plus that account's membership and notify setting. */
public class TeamImpl implements Team {
    public String id;
    public String name = "";
    public String icon;
    public TeamTypeEnum type = TeamTypeEnum.Advanced;
    public String announcement;
    public String introduce;
    public String creator;
    public int memberCount;
    public int memberLimit = 200;
    public VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    public TeamBeInviteModeEnum beInviteMode = TeamBeInviteModeEnum.NeedAuth;
    public long createTime;
    public boolean myTeam;
    public String extension;
    public String extServer;
    public TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;
    public boolean allMute;

    public TeamImpl copy() {
        TeamImpl t = new TeamImpl();
        t.id = id;
        t.name = name;
        t.icon = icon;
        t.type = type;
        t.announcement = announcement;
        t.introduce = introduce;
        t.creator = creator;
        t.memberCount = memberCount;
        t.memberLimit = memberLimit;
        t.verifyType = verifyType;
        t.beInviteMode = beInviteMode;
        t.createTime = createTime;
        t.myTeam = myTeam;
        t.extension = extension;
        t.extServer = extServer;
        t.notifyType = notifyType;
        t.allMute = allMute;
        return t;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return verifyType;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isMyTeam() {
        return myTeam;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return notifyType;
    }

    @Override
    public boolean mute() {
        return notifyType == TeamMessageNotifyTypeEnum.Mute;
    }

}
