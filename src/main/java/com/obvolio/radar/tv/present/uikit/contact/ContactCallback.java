package com.obvolio.radar.tv.present.uikit.contact;

import android.view.View;

import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.viewholder.ContactViewHolder;

import java.util.List;

/**
 * The screen's part of a contact list: the function rows on top, how they are drawn, and clicks on them.
 */
public interface ContactCallback {
    void onItemClick(View view, ContactItem2 item);

    Class<? extends ContactViewHolder<? extends ContactItem2>> getItemClass();

    List<ContactItem2> getItems();
}
