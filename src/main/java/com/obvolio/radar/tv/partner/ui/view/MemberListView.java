package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerProfile;

import java.util.List;

/**
 * Member list screen; it does not extend BaseView, so progress goes through showProgress and
 * hideProgress.
 */
public interface MemberListView {
    void showExchangeResult(PartnerProfile partnerProfile);

    void setMembers(List<MemberBean> members);

    void removeMember(MemberBean member);

    void removeMembers(List<MemberBean> member);

    void addMember(MemberBean member);

    void showProgress();

    void hideProgress();
}
