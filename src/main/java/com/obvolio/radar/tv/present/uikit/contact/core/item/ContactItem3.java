/*
 * Pairs a ContactInfo with a row type given separately; the label comes from the contact's display
 * name, while ContactProvider passes the contact's kind as the type.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.item;

import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactInfo;

/**
 * A row standing for one contact (a team or a user).
 */
public class ContactItem3 extends ContactItem2 {

    private final ContactInfo contact;
    private final int type;

    public ContactItem3(ContactInfo contact, int type) {
        this.contact = contact;
        this.type = type;
    }

    public ContactInfo getContact() {
        return contact;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return contact.getDisplayName();
    }
}
