package com.obvolio.radar.tv.present.uikit.contact.core.source;

import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.query.ContactFilterSpec;

import java.util.List;

/**
 * Where the rows of a contact list come from.
 */
public interface ContactSource {
    List<ContactItem2> provide(ContactFilterSpec spec);
}
