// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamImpl;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.TeamMemberImpl;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Teams with roles: the owner and managers manage, the owner alone dismisses, transfers and names managers. */
class StandInTeamService implements TeamService {
    static final int RES_TEAM_APPLY_SENT = 808;
    static final int RES_TEAM_MEMBER_LIMIT = 801;

    private final NIMClient.Client client;

    StandInTeamService(NIMClient.Client client) {
        this.client = client;
    }

    private NimStore s() {
        return NimStore.get();
    }

    private String me() {
        return client.account();
    }

    private static <T> InvocationFuture<T> fail(int code) {
        return NimFuture.failed(code);
    }

    private TeamMemberImpl myRole(NimStore.TeamData td) {
        return td == null || me() == null ? null : td.members.get(me());
    }

    private static boolean manages(TeamMemberImpl m) {
        return m != null && (m.type == TeamMemberType.Owner || m.type == TeamMemberType.Manager);
    }

    static void apply(TeamImpl t, TeamFieldEnum field, Serializable value) {
        switch (field) {
            case Name:
                t.name = String.valueOf(value);
                break;
            case ICON:
                t.icon = String.valueOf(value);
                break;
            case Introduce:
                t.introduce = String.valueOf(value);
                break;
            case Announcement:
                t.announcement = String.valueOf(value);
                break;
            case Extension:
                t.extension = String.valueOf(value);
                break;
            case Ext_Server:
                t.extServer = String.valueOf(value);
                break;
            case VerifyType:
                t.verifyType = (VerifyTypeEnum) value;
                break;
            case BeInviteMode:
                t.beInviteMode = (TeamBeInviteModeEnum) value;
                break;
            case MaxMemberCount:
                t.memberLimit = ((Number) value).intValue();
                break;
            default:
                break;
        }
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        synchronized (s()) {
            if (me() == null || s().status(me()) != StatusCode.LOGINED) {
                return fail(ResponseCode.RES_EXCEPTION);
            }
            if (members != null && members.size() + 1 > 200) {
                return fail(RES_TEAM_MEMBER_LIMIT);
            }
            Team team = s().createTeam(me(), fields, type, members);
            // The failed-invite list is always empty in this stub, whereas in the real SDK it
            // holds the accounts that could not be invited.
            return NimFuture.ok(new CreateTeamResult(team, new ArrayList<String>()));
        }
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            if (myRole(td) == null) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            if (td.members.size() + accounts.size() > td.team.memberLimit) {
                return fail(RES_TEAM_MEMBER_LIMIT);
            }
            List<String> added = s().addTeamMembers(teamId, me(), accounts);
            return NimFuture.ok(added);
        }
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            TeamMemberImpl mine = myRole(td);
            TeamMemberImpl target = td.members.get(account);
            if (target == null) {
                return fail(ResponseCode.RES_ETEAM_MEMBER_NOT_EXIST);
            }
            if (!manages(mine) || target.type == TeamMemberType.Owner
                    || (mine.type == TeamMemberType.Manager && target.type == TeamMemberType.Manager)) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            td.members.remove(account);
            s().teamNotice(teamId, me(), new MemberChangeAttachment(NotificationType.KickMember,
                    Collections.singletonList(account)), Collections.singleton(account));
            return NimFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            TeamMemberImpl mine = myRole(td);
            if (mine == null) {
                return fail(ResponseCode.RES_ETEAM_MEMBER_NOT_EXIST);
            }
            if (mine.type == TeamMemberType.Owner) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            td.members.remove(me());
            s().teamNotice(teamId, me(), new MemberChangeAttachment(NotificationType.LeaveTeam,
                    Collections.singletonList(me())), Collections.singleton(me()));
            return NimFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            TeamMemberImpl mine = myRole(td);
            if (mine == null || mine.type != TeamMemberType.Owner) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            s().dismissTeam(teamId, me());
            return NimFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        Map<TeamFieldEnum, Serializable> one = new HashMap<>();
        one.put(field, value);
        return updateTeamFields(teamId, one);
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            if (!manages(myRole(td))) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                apply(td.team, e.getKey(), e.getValue());
            }
            s().teamNotice(teamId, me(), new UpdateTeamAttachment(fields), Collections.<String>emptySet());
            return NimFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            if (myRole(td) == null) {
                return fail(ResponseCode.RES_ETEAM_MEMBER_NOT_EXIST);
            }
            NimStore.Local l = s().local(me());
            l.teamNotify.put(teamId, notifyType);
            s().fire(l, "teamUpdate", new ArrayList<Team>(Collections.singletonList(s().teamFor(me(), teamId))));
            return NimFuture.ok(null);
        }
    }

    /** Free teams take the applicant at once; others send an ApplyJoinTeam system message to the owner and managers (808). */
    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            if (me() == null) {
                return fail(ResponseCode.RES_EXCEPTION);
            }
            if (td.members.containsKey(me())) {
                return fail(ResponseCode.RES_TEAM_MEMBER_EXIST);
            }
            if (td.team.verifyType == VerifyTypeEnum.Private) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            if (td.team.verifyType == VerifyTypeEnum.Free) {
                s().joinTeam(teamId, me(), me(), NotificationType.PassTeamApply);
                return NimFuture.ok(s().teamFor(me(), teamId));
            }
            for (TeamMemberImpl m : td.members.values()) {
                if (manages(m)) {
                    s().addSystem(m.account, SystemMessageType.ApplyJoinTeam, me(), teamId, postscript, null);
                }
            }
            return fail(RES_TEAM_APPLY_SENT);
        }
    }

    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            if (!manages(myRole(td))) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            if (td.members.containsKey(account)) {
                return fail(ResponseCode.RES_TEAM_MEMBER_EXIST);
            }
            s().joinTeam(teamId, account, me(), NotificationType.PassTeamApply);
            return NimFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            if (td == null) {
                return fail(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            if (!manages(myRole(td))) {
                return fail(ResponseCode.RES_TEAM_ENACCESS);
            }
            s().addSystem(account, SystemMessageType.RejectTeamApply, me(), teamId, reason, null);
            return NimFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team t = queryTeamBlock(teamId);
        return t == null ? NimFuture.<Team>failed(ResponseCode.RES_TEAM_ENOTEXIST) : NimFuture.ok(t);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return s().teamFor(me(), teamId);
    }

    @Override
    public List<Team> queryTeamListBlock() {
        return me() == null ? new ArrayList<Team>() : s().teamsOf(me());
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return s().teamData(teamId) == null ? NimFuture.<List<TeamMember>>failed(ResponseCode.RES_TEAM_ENOTEXIST)
                : NimFuture.ok(queryMemberListBlock(teamId));
    }

    @Override
    public List<TeamMember> queryMemberListBlock(String teamId) {
        return s().members(teamId);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        synchronized (s()) {
            NimStore.TeamData td = s().teamData(teamId);
            return td == null ? null : td.members.get(account);
        }
    }
}
