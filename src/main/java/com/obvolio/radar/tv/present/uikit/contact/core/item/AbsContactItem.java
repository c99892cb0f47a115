package com.obvolio.radar.tv.present.uikit.contact.core.item;

/**
 * A row of a contact search result.
 */
public abstract class AbsContactItem extends ContactItem2 {
}
