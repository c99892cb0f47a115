/*
 * Holds an ordered list of section titles that subclasses fill. This base class places no row in
 * any section: getSectionTitle gives null, so ContactFetcher lists every row unsectioned.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.data;

import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a contact list and which section each row goes in.
 */
public class ContactItemProvider {

    private final List<String> sections = new ArrayList<>();

    /**
     * order is clamped to 0..size, so e.g. order 5 with two sections present appends at the end; a
     * title already present is ignored.
     */
    protected void addSection(String title, int order, String description) {
        if (!sections.contains(title)) {
            sections.add(Math.min(Math.max(order, 0), sections.size()), title);
        }
    }

    public List<String> getSections() {
        return sections;
    }

    public String getSectionTitle(ContactItem2 item) {
        return null;
    }
}
