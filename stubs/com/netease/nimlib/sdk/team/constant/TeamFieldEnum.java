// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, Introduce, Announcement, Extension, Ext_Server, VerifyType, InviteMode, BeInviteMode, TeamUpdateMode,
    TeamExtensionUpdateMode, MaxMemberCount
}
