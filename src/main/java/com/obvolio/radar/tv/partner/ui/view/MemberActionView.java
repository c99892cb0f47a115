package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;

/**
 * Callbacks for accepting or rejecting one member, each given the affected member.
 */
public interface MemberActionView {
    void acceptMember(MemberBean member);
    void rejectMember(MemberBean member);
}
