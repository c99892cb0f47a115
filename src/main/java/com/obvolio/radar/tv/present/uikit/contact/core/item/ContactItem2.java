package com.obvolio.radar.tv.present.uikit.contact.core.item;

/**
 * A row of a contact list: its type (a function row, a team, a friend ...) and its label.
 */
public abstract class ContactItem2 {

    public abstract int getType();

    public abstract String getLabel();

    public int getItemType() {
        return getType();
    }
}
