/*
 * Stores rows in insertion order and records, for each section title, the position of the first
 * row added under it, so a letter index can jump there. Rows added with a null title get no index
 * entry.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.data;

import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a contact list in order, with the first row of each section title (the letter index).
 */
public class ContactDataSource {

    private final List<ContactItem2> items = new ArrayList<>();
    private final Map<String, Integer> indexes = new LinkedHashMap<>();

    public void add(ContactItem2 item, String sectionTitle) {
        // Only the first row per title is recorded; e.g. adding rows under A, A, B gives indexes
        // A→0 and B→2.
        if (sectionTitle != null && !indexes.containsKey(sectionTitle)) {
            indexes.put(sectionTitle, items.size());
        }
        items.add(item);
    }

    /**
     * Positions outside 0..count-1 give null rather than throwing.
     */
    public ContactItem2 getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Map<String, Integer> getIndexes() {
        return indexes;
    }
}
