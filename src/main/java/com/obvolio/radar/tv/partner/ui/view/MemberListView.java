package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerProfile;

import java.util.List;

/**
 * Member list screen; it does not extend BaseView, so the invitation and the list are switched
 * through showInvitation and showMemberList.
 */
public interface MemberListView {
    void showPartnerInfo(PartnerProfile partnerProfile);

    void setMembers(List<MemberBean> members);

    void updateMember(MemberBean member);

    void addMembers(List<MemberBean> member);

    void openMember(MemberBean member);

    void showInvitation();

    void showMemberList();
}
