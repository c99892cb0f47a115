/*
 * Stand-in (working) for the caij rvadapter library's BaseRecyclerAdapter: a list adapter over
 * BaseViewHolder rows that keeps the entities, the context and inflater, and the click and long
 * click listeners for its subclasses to call.
 */
package com.caij.rvadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.caij.rvadapter.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    private List entities = new ArrayList();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public Object getItem(int position) {
        return entities.get(position);
    }

    public List getItems() {
        return entities;
    }

    public void setEntities(List entities) {
        this.entities = entities != null ? entities : new ArrayList();
    }

    public void addEntity(Object entity) {
        entities.add(entity);
    }

    public void removeEntity(Object entity) {
        entities.remove(entity);
    }

    public void addItem(Object item) {
        addEntity(item);
    }

    public void removeItem(Object item) {
        removeEntity(item);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
