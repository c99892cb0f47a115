/*
 * Turns the friend rows from ContactProvider, narrowed by the given spec, into ContactItem
 * search-result rows that wrap the same ContactInfo objects.
 */
package com.obvolio.radar.tv.present.uikit.contact.core.provider;

import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactInfo;
import com.obvolio.radar.tv.present.uikit.contact.core.item.AbsContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3;
import com.obvolio.radar.tv.present.uikit.contact.core.query.ContactFilterSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's friends whose name matches a search.
 */
public class ContactDataProvider {

    public static List<AbsContactItem> provide(ContactFilterSpec spec) {
        List<AbsContactItem> out = new ArrayList<>();
        // The cast holds because ContactProvider's friends branch creates only ContactItem3 rows;
        // a null spec returns every friend.
        for (ContactItem2 item : new ContactProvider(ContactProvider.TYPE_FRIENDS).provide(spec)) {
            ContactInfo info = ((ContactItem3) item).getContact();
            out.add(new ContactItem(info));
        }
        return out;
    }
}
