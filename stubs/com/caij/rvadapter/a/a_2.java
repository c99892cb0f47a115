/*
 * Stand-in (working) for the caij rvadapter library's base list adapter: the context (a), the
 * item click listener (c_3) and a list of entities that subclasses bind. Named as the app names it.
 */
package com.caij.rvadapter.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.caij.rvadapter.b_2;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends RecyclerView.Adapter {

    protected Context a;
    protected b_2 c_3;
    private List entities;

    public a_2(Context context) {
        this(context, new ArrayList());
    }

    public a_2(Context context, List entities) {
        this.a = context;
        this.entities = entities;
    }

    public Object a(int position) {
        return entities.get(position);
    }

    public List a() {
        return entities;
    }

    /** Replaces the entities. */
    public void a(List entities) {
        this.entities = entities;
    }

    /** Appends the entities. */
    public void b(List entities) {
        if (this.entities == null) {
            this.entities = new ArrayList();
        }
        this.entities.addAll(entities);
    }

    /** Empties the list. */
    public void b() {
        if (entities != null) {
            entities.clear();
        }
    }

    public void a(b_2 listener) {
        c_3 = listener;
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }
}
