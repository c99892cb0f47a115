/*
 * Plain public holder pairing a member with a partner level object.
 */
package com.obvolio.radar.tv.partner.model;

import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerLevel;

public class MemberPair {

    public MemberBean member;
    public PartnerLevel profile;
}
