/*
 * Turns team notification messages into one line of display text per event. buildNotificationText
 * records the session id in a thread-local for the duration of the call. describeAttachment then
 * dispatches on the attachment type to a describe method. Those methods resolve member names in
 * that session through getUserName and getNickName. joinNames condenses target lists into a short
 * phrase. Some texts come from string resources, others are built inline, partly in Chinese.
 */
package com.obvolio.radar.tv.util.chat;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeamNotifier {

  /**
   * Holds the session for the current call only, so the name lookups can resolve names in the
   * right team without every helper taking the id. It is null outside buildNotificationText.
   */
  private static ThreadLocal<String> sessionId = new ThreadLocal<>();

  /**
   * The attachment is cast to NotificationAttachment, so any other attachment type throws
   * ClassCastException; table is not used.
   */
  public static String getNotificationText(IMMessage message, String table) {
    return buildNotificationText(
      message.getSessionId(),
      message.getFromAccount(),
      (NotificationAttachment) message.getAttachment());
  }

  public static String buildNotificationText(String sId, String fromAccount, NotificationAttachment attachment) {
    // Set before and cleared after describing, so getUserName and getNickName see this session
    // only during this call on this thread.
    sessionId.set(sId);
    String content = describeAttachment(sId, fromAccount, attachment);
    sessionId.set(null);
    return content;
  }

  private static String describeAttachment(String sId, String from, NotificationAttachment attachment) {
    // A null attachment gives an empty string; types without a branch give "unknown message".
    if (attachment == null) {
      return "";
    }
    String text = "";
    switch (attachment.getType()) {
      case InviteMember:
        text = describeInvite((MemberChangeAttachment) attachment, from);
        break;
      case KickMember:
        text = describeKick((MemberChangeAttachment) attachment);
        break;
      case LeaveTeam:
        text = describeLeave(from);
        break;
      case DismissTeam:
        text = describeDismiss(from);
        break;
      case UpdateTeam:
        text = describeTeamUpdate(sId, from, (UpdateTeamAttachment) attachment);
        break;
      case PassTeamApply:
        text = describeJoin((MemberChangeAttachment) attachment);
        break;
      case TransferOwner:
        text = describeOwnerChanged(from, (MemberChangeAttachment) attachment);
        break;
      case AddTeamManager:
        text = describeSetAdmin((MemberChangeAttachment) attachment);
        break;
      case RemoveTeamManager:
        text = describeRemoveAdmin((MemberChangeAttachment) attachment);
        break;
      case AcceptInvite:
        text = describeAccept(from, (MemberChangeAttachment) attachment);
        break;
      case MuteTeamMember:
        text = describeMute((MuteMemberAttachment) attachment);
        break;
      default:
        text = "unknown message";
        break;

    }
    return text;
  }

  /**
   * Relies on sessionId being set by buildNotificationText; the nickname variant below is used for
   * single names and actors.
   */
  private static String getUserName(String account) {
    return TeamManager.getInstance().getTeamUserName(sessionId.get(), account);
  }

  private static String getNickName(String account) {
    return TeamManager.getInstance().getTeamNickName(sessionId.get(), account);
  }

  // Joins the names of the given accounts without excludeAccount; the current user is named first.
  private static String joinNames(List<String> accounts, String excludeAccount) {
    // Works on a copy so the attachment's target list is not changed. remove drops only the first
    // occurrence of excludeAccount.
    List<String> nameList = new ArrayList<>(accounts.size());
    nameList.addAll(accounts);
    nameList.remove(excludeAccount);

    StringBuilder builder = new StringBuilder();
    // Worked cases: [me, a] gives "Me and A"; [a, b, c] gives "A and 2 others"; [me, a, b] gives
    // "Me and 2 others". An empty list gives "".
    if (nameList.size() == 1) {
      builder.append(getNickName(nameList.get(0)));
    } else if (nameList.size() == 2) {
      if (nameList.contains(CurrentUser.getAccount())) {
        nameList.remove(CurrentUser.getAccount());
        builder.append(getUserName(CurrentUser.getAccount())).append(" and ");
        builder.append(getUserName(nameList.get(0)));
      } else {
        builder.append(getUserName(nameList.get(0))).append(" and ");
        builder.append(getUserName(nameList.get(1)));
      }
    } else if (nameList.size() > 2) {
      if (nameList.contains(CurrentUser.getAccount())) {
        nameList.remove(CurrentUser.getAccount());
        builder.append(getUserName(CurrentUser.getAccount())).append(" and ");
        builder.append(nameList.size()).append(" others");
      } else {
        builder.append(getUserName(nameList.get(0))).append(" and ").append(nameList.size() - 1).append(" others");
      }
    }

    return builder.toString();
  }

  // 邀请
  private static String describeInvite(MemberChangeAttachment a, String fromAccount) {
    // The inviter is excluded from the joined targets so they are not listed as invited by
    // themselves.
    return getNickName(fromAccount) + " invited " + joinNames(a.getTargets(), fromAccount) + " to join this group chat.";
  }

  // 踢出群
  private static String describeKick(MemberChangeAttachment a) {
    // The group_remove_systemMsg resource supplies the format, with the joined targets filling its
    // placeholder.
    return "" + String.format(App.getAppContext().getString(R.string.group_remove_systemMsg), joinNames(a.getTargets(), null));
  }

  // 离开群
  private static String describeLeave(String fromAccount) {
    return getNickName(fromAccount) + " leave the group";
  }

  // 群解散
  private static String describeDismiss(String fromAccount) {
    return getNickName(fromAccount) + " delete the group chat";
  }

  // 群信息更新
  private static String describeTeamUpdate(String sessionId, String fromAccount, UpdateTeamAttachment a) {
    // Each updated field adds one phrase followed by "\r\n"; unlisted field keys fall back to the
    // key's own string form.
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<TeamFieldEnum, Object> field : a.getUpdatedFields().entrySet()) {
      if (field.getKey() == TeamFieldEnum.Name) {
        builder.append(getNickName(fromAccount) + " changed the group name to \"" + field.getValue() + "\".");
      } else if (field.getKey() == TeamFieldEnum.Introduce) {
        builder.append("群介绍被更新为 " + field.getValue());
      } else if (field.getKey() == TeamFieldEnum.Announcement) {
        builder.append(TeamManager.getInstance().getTeamNickName(sessionId, fromAccount) + " 修改了群公告");
      } else if (field.getKey() == TeamFieldEnum.VerifyType) {
        VerifyTypeEnum enu = (VerifyTypeEnum) field.getValue();
        if (enu == VerifyTypeEnum.Free) {
          builder.append("群身份验证权限更新为" + App.getAppContext().getString(R.string.team_allow_anyone_join));
        } else if (enu == VerifyTypeEnum.Apply) {
          builder.append("群身份验证权限更新为" + App.getAppContext().getString(R.string.team_need_authentication));
        } else {
          builder.append("群身份验证权限更新为" + App.getAppContext().getString(R.string.team_not_allow_anyone_join));
        }
      } else if (field.getKey() == TeamFieldEnum.Extension) {
        builder.append("群扩展字段被更新为 " + field.getValue());
      } else if (field.getKey() == TeamFieldEnum.Ext_Server) {
        builder.append("群扩展字段(服务器)被更新为 " + field.getValue());
      } else if (field.getKey() == TeamFieldEnum.ICON) {
        builder.append("群头像已更新");
      } else if (field.getKey() == TeamFieldEnum.InviteMode) {
        builder.append("群邀请他人权限被更新为 " + field.getValue());
      } else if (field.getKey() == TeamFieldEnum.TeamUpdateMode) {
        builder.append("群资料修改权限被更新为 " + field.getValue());
      } else if (field.getKey() == TeamFieldEnum.BeInviteMode) {
        builder.append("群被邀请人身份验证权限被更新为 " + field.getValue());
      } else if (field.getKey() == TeamFieldEnum.TeamExtensionUpdateMode) {
        builder.append("群扩展字段修改权限被更新为 " + field.getValue());
      } else {
        builder.append("群" + field.getKey() + "被更新为 " + field.getValue());
      }
      builder.append("\r\n");
    }
    // Strips the final "\r\n", so two fields give "A\r\nB". An empty map gives "unknown message".
    return builder.length() < 2 ? "unknown message" : builder.delete(builder.length() - 2, builder.length()).toString();
  }

  private static String describeJoin(MemberChangeAttachment a) {
    return "" + String.format(App.getAppContext().getString(R.string.group_join_systemMsg01), joinNames(a.getTargets(), null));
  }

  // 群主转让
  public static String describeOwnerChanged(String account, MemberChangeAttachment a) {
    // Needs at least one target, because get(0) on an empty list throws. "are" is used when the
    // first target is the current user.
    StringBuilder content = new StringBuilder();
    content.append(joinNames(a.getTargets(), null));
    if (a.getTargets().get(0).equals(CurrentUser.getAccount())) {
      content.append(" are now the group owner.");
    } else {
      content.append(" is now the group owner.");
    }
    return content.toString();
  }

  // 群主转让
  public static String describeOwnerTransfer(String sessionId, String value, MemberChangeAttachment a) {
    // Names the previous owner and the first target by their team nicknames in the given session.
    return TeamManager.getInstance().getTeamNickName(sessionId, value) + " transfered the group ownership to "
      + TeamManager.getInstance().getTeamNickName(sessionId, a.getTargets().get(0)) + ".";
  }

  // 设置管理员
  public static String describeSetAdmin(MemberChangeAttachment a) {
    return joinNames(a.getTargets(), null) + " " + App.getAppContext().getString(R.string.group_groupNotice_setAdmin);
  }

  // 撤销管理员
  private static String describeRemoveAdmin(MemberChangeAttachment a) {
    return joinNames(a.getTargets(), null) + " 被撤销管理员身份";
  }

  // 接受入群邀请
  private static String describeAccept(String fromAccount, MemberChangeAttachment a) {
    // Reuses the join text resource, naming the accepting member rather than the attachment's
    // targets.
    return "" + String.format(App.getAppContext().getString(R.string.group_join_systemMsg01), getNickName(fromAccount));
  }

  // 禁言/解除禁言
  private static String describeMute(MuteMemberAttachment a) {
    // The text reflects isMute(): one suffix for muted, another for unmuted, after the joined
    // target names.
    String text = joinNames(a.getTargets(), null) + "被管理员" +
      (a.isMute() ? "禁言" : "解除禁言");
    return text;
  }
}
