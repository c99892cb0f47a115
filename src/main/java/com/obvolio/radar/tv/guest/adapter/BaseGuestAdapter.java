/*
 * Base for guest list item binders implementing a_2, holding the click listener for subclasses.
 */
package com.obvolio.radar.tv.guest.adapter;

import com.caij.rvadapter.b.a_2;

public abstract class BaseGuestAdapter<E> implements a_2<E> {

    protected OnGuestClickListener listener;

    public BaseGuestAdapter(OnGuestClickListener listener) {
        this.listener = listener;
    }

}
