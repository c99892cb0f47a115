package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;

/**
 * Callbacks for showing one member, at once or after a claim, each given the member to show.
 */
public interface MemberActionView {
    void showMember(MemberBean member);
    void showClaimedMember(MemberBean member);
}
