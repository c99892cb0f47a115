/*
 * Adapts one ContactInfo to a search-result row: its type is the contact's kind and its label the
 * contact's display name, both read from the contact on each call.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.item;

import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactInfo;

/**
 * A search result row standing for one contact.
 */
public class ContactItem extends AbsContactItem {

    private final ContactInfo contact;

    public ContactItem(ContactInfo contact) {
        this.contact = contact;
    }

    public ContactInfo getContact() {
        return contact;
    }

    @Override
    public int getType() {
        return contact.getContactType();
    }

    @Override
    public String getLabel() {
        return contact.getDisplayName();
    }
}
