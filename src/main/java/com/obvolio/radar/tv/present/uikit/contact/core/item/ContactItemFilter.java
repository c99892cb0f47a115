package com.obvolio.radar.tv.present.uikit.contact.core.item;

/**
 * Leaves contacts out of a list: true drops the contact with this id.
 */
public interface ContactItemFilter {
    boolean filter(String contactId);
}
