/*
 * Builds new ContactItem3 rows on each call. It makes either one row per team from the team
 * manager or one row per friend account from the IM friend service. Only rows whose name the spec
 * matches are kept. Friend names are read from the user info cache at call time.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.provider;

import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactInfo;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3;
import com.obvolio.radar.tv.present.uikit.contact.core.query.ContactFilterSpec;
import com.obvolio.radar.tv.present.uikit.contact.core.source.ContactSource;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the given kinds: 131074 the user's teams (type 2 rows), 1 the user's friends.
 */
public class ContactProvider implements ContactSource {

    /**
     * Only this exact value selects teams; every other itemTypes value, not just TYPE_FRIENDS,
     * yields friends.
     */
    public static final int TYPE_TEAMS = 131074;
    public static final int TYPE_FRIENDS = 1;

    private final int itemTypes;

    public ContactProvider(int itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<ContactItem2> provide(ContactFilterSpec spec) {
        List<ContactItem2> items = new ArrayList<>();
        if (itemTypes == TYPE_TEAMS) {
            for (Team t : TeamManager.getInstance().getAllTeams()) {
                // A null spec keeps every row; otherwise matches is a case-insensitive substring
                // check, so a spec of "an" keeps a team named "Dance".
                if (spec == null || spec.matches(t.getName())) {
                    items.add(new ContactItem3(new ContactInfo(t.getId(), ContactInfo.TYPE_TEAM, t.getName()), ContactInfo.TYPE_TEAM));
                }
            }
        } else {
            for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
                String name = UserInfoCache.getInstance().getDisplayName(account);
                if (spec == null || spec.matches(name)) {
                    // The row type equals the contact kind, TYPE_FRIEND here and TYPE_TEAM above,
                    // so getType tells friend rows from team rows.
                    items.add(new ContactItem3(new ContactInfo(account, ContactInfo.TYPE_FRIEND, name), ContactInfo.TYPE_FRIEND));
                }
            }
        }
        return items;
    }
}
