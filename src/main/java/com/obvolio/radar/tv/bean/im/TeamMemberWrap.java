/*
 * One entry of a team member list. NORMAL entries wrap a TeamMember, optionally with a label. ADD
 * and DELETE entries come from the type alone, and LABEL entries carry only text.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;

public class TeamMemberWrap implements Serializable {

    static public int NORMAL = 1;
    static public int ADD = 2;
    static public int DELETE = 3;
    static public int LABEL = 4;

    public int type;

    public String label;
    public TeamMember teamMember;


    public TeamMemberWrap(TeamMember teamMember) {
        this.teamMember = teamMember;
        type = NORMAL;
    }

    public TeamMemberWrap(TeamMember teamMember, String label) {
        this.teamMember = teamMember;
        type = NORMAL;
        this.label = label;
    }

    /**
     * Takes any int as the type with no check, and leaves teamMember and label null.
     */
    public TeamMemberWrap(int type) {
        this.type = type;
    }


    public TeamMemberWrap(String label) {
        this.label = label;
        type = LABEL;
    }
}
