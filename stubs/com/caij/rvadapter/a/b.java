/*
 * Stand-in (working) for the caij rvadapter library's multi-type adapter: it holds a list of
 * entities and the item view delegates added to it; each row takes the first delegate that can
 * bind its entity, and a click on a row goes to the item click listener. Named as the app names it.
 */
package com.caij.rvadapter.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caij.rvadapter.RecyclerViewHolder;
import com.caij.rvadapter.b.a_2;
import com.caij.rvadapter.b_2;

import java.util.ArrayList;
import java.util.List;

public class b<E> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    private final List<a_2<E>> delegates = new ArrayList<>();
    private List<E> entities;
    private b_2 onItemClickListener;

    public b(Context context) {
        this.context = context;
    }

    /** Adds a kind of row. */
    public void a(a_2<E> delegate) {
        delegates.add(delegate);
    }

    /** Sets the listener told of clicks on rows. */
    public void a(b_2 listener) {
        onItemClickListener = listener;
    }

    /** Replaces the entities (null empties the list). */
    public void a(List<E> entities) {
        this.entities = entities;
    }

    /** The entities, or null when none were set. */
    public List<E> a() {
        return entities;
    }

    public E a(int position) {
        return entities.get(position);
    }

    /** Appends one entity. */
    public void a(E entity) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.add(entity);
    }

    /** Removes one entity. */
    public void b(E entity) {
        if (entities != null) {
            entities.remove(entity);
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        E entity = entities.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).canBind(entity, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No item view delegate for position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = RecyclerViewHolder.create(context, parent,
                delegates.get(viewType).getLayoutRes());
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.a(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).bindData(holder, entities.get(position), position);
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        int type = holder.getItemViewType();
        if (type >= 0 && type < delegates.size()) {
            delegates.get(type).onRecycled(holder);
        }
    }
}
