package com.obvolio.radar.tv.present.uikit.contact.core.data;

/**
 * One load of a contact list: the section provider that orders it.
 */
public class ContactQuery {

    public final ContactItemProvider provider;

    public ContactQuery(ContactItemProvider provider) {
        this.provider = provider;
    }
}
