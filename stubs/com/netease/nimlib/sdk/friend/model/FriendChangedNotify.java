// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.List;

public class FriendChangedNotify implements Serializable {
    private final List<String> added;
    private final List<String> deleted;

    public FriendChangedNotify(List<String> added, List<String> deleted) {
        this.added = added;
        this.deleted = deleted;
    }

    public List<String> getAddedOrUpdatedFriendAccounts() {
        return added;
    }

    public List<String> getDeletedFriendAccounts() {
        return deleted;
    }
}
