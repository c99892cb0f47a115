/*
 * Wraps a NIM Team as a search result of type TEAM, exposed through getTeam.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.team.model.Team;

public class TeamItem extends IMSearchItem {

    private Team mTeam;

    public TeamItem(Team item) {
        mTeam = item;
    }

    @Override
    public int getType() {
        return ItemTypes.TEAM;
    }

    public Team getTeam() {
        return mTeam;
    }
}
