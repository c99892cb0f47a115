package com.obvolio.radar.tv.present.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.model.ItemContext;

/**
 * Draws one kind of contact row: makes its view once, then binds each item to it.
 */
public abstract class ContactViewHolder<T extends ContactItem2> {

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void bindData(ItemContext itemContext, int position, T item);
}
