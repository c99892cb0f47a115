/*
 * Value object holding a contact's id, kind and display name, all fixed at construction; getId and
 * getContactId return the same id. ContactProvider sets the kind to TYPE_FRIEND or TYPE_TEAM.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.data;

/**
 * A contact: its id (account or team id), kind and shown name.
 */
public class ContactInfo {

    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_TEAM = 2;

    private final String id;
    private final int contactType;
    private final String displayName;

    public ContactInfo(String id, int contactType, String displayName) {
        this.id = id;
        this.contactType = contactType;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getContactId() {
        return id;
    }

    public int getContactType() {
        return contactType;
    }

    public String getDisplayName() {
        return displayName;
    }
}
