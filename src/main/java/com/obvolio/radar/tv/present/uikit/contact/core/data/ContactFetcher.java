/*
 * Builds a ContactDataSource in a single fetch call. It takes the source's rows narrowed by the
 * spec and keeps those the filter allows. It then appends them grouped by the query provider's
 * sections in section order, followed by rows without a section. The result goes to the callback
 * unless the callback asks to cancel.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.data;

import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItemFilter;
import com.obvolio.radar.tv.present.uikit.contact.core.query.ContactFilterSpec;
import com.obvolio.radar.tv.present.uikit.contact.core.source.ContactSource;

/**
 * Loads a contact list (off the main thread) from its source, drops filtered rows, orders them by
 * section and hands the result to the callback.
 */
public class ContactFetcher {

    public interface ContactFetchCallback {
        boolean shouldCancel(ContactFetcher fetcher);

        void onData2(ContactFetcher fetcher, ContactDataSource contacts, boolean isResultDelay);
    }

    private final ContactFilterSpec spec;
    private final ContactSource source;
    private final ContactItemFilter filter;
    private ContactFetchCallback callback;

    public ContactFetcher(ContactFilterSpec spec, ContactSource source, ContactItemFilter filter) {
        this.spec = spec;
        this.source = source;
        this.filter = filter;
    }

    public void setCallback(ContactFetchCallback callback) {
        this.callback = callback;
    }

    /**
     * Only ContactItem3 rows can be dropped, and only when a filter is set and returns true for
     * the contact's id; every other row is kept.
     */
    private boolean keep(ContactItem2 item) {
        return filter == null || !(item instanceof com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3)
                || !filter.filter(((com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3) item).getContact().getId());
    }

    public void fetch(ContactQuery query) {
        ContactDataSource data = new ContactDataSource();
        java.util.List<ContactItem2> items = source.provide(spec);
        // All items are scanned once per section, and rows keep their source order within a
        // section. A row whose non-null title is not among the sections is never added. E.g.
        // sections [A, B] with items x(B), y(A), z(null) give y, x, z.
        for (String section : query.provider.getSections()) {
            for (ContactItem2 item : items) {
                if (keep(item) && section.equals(query.provider.getSectionTitle(item))) {
                    data.add(item, section);
                }
            }
        }
        for (ContactItem2 item : items) {
            if (keep(item) && query.provider.getSectionTitle(item) == null) {
                data.add(item, null);
            }
        }
        // With no callback set, the built data is simply dropped; isResultDelay is passed as false
        // here.
        if (callback != null && !callback.shouldCancel(this)) {
            callback.onData2(this, data, false);
        }
    }
}
