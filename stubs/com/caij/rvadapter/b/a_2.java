/*
 * Stand-in (working) for the caij rvadapter library's item view delegate: one kind of row of a
 * multi-type adapter (com.caij.rvadapter.a.b), its layout, which items it binds, and how. Named
 * as the app names it.
 */
package com.caij.rvadapter.b;

import com.caij.rvadapter.RecyclerViewHolder;

public interface a_2<E> {

    int getLayoutRes();

    boolean canBind(E item, int position);

    void bindData(RecyclerViewHolder holder, E item, int position);

    void onRecycled(RecyclerViewHolder holder);
}
