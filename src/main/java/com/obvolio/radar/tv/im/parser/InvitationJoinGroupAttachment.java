/*
 * Custom attachment that invites a user into a team. It holds the team id and name under the keys
 * teamId and teamName in both parseData and packData.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationJoinGroupAttachment extends CustomAttachment {

    //群组id
    private String teamId;

    //群组name
    private String teamName;

    public InvitationJoinGroupAttachment() {
    }

    public InvitationJoinGroupAttachment(String teamId, String teamName) {
        this.teamId = teamId;
        this.teamName = teamName;
    }

    /**
     * The team id is exposed as getTid, the same getter name GroupNotifactionAttachment uses for
     * its tid.
     */
    public String getTid() {
        return teamId;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_INVITATION_JOIN_GROUP;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // Missing keys become empty strings rather than null.
            this.teamId = data.optString("teamId");
            this.teamName = data.optString("teamName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject dataObject = new JSONObject();
        try {
            // A null field is dropped from the output, because JSONObject.put removes the key for
            // a null value.
            dataObject.put("teamId", teamId);
            dataObject.put("teamName", teamName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }

    public String getTeamName() {
        return teamName;
    }
}
