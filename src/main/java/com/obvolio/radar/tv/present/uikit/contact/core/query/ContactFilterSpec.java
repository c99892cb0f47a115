package com.obvolio.radar.tv.present.uikit.contact.core.query;

/**
 * What a contact list is narrowed to: a keyword in the name, or everything when null.
 */
public class ContactFilterSpec {

    public final String keyword;

    public ContactFilterSpec(String keyword) {
        this.keyword = keyword;
    }

    public boolean matches(String text) {
        return keyword == null || keyword.isEmpty() || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }
}
