/*
 * Stand-in (working) for the caij rvadapter library's BaseViewHolder: a RecyclerViewHolder that
 * also hands out its item view as the convert view and sets click listeners on its child views.
 */
package com.caij.rvadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerViewHolder {

    public BaseViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public static BaseViewHolder create(Context context, View itemView) {
        return new BaseViewHolder(context, itemView);
    }

    public static BaseViewHolder create(Context context, ViewGroup parent, int layoutId) {
        return new BaseViewHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return itemView;
    }

    @Override
    public BaseViewHolder setText(int viewId, String text) {
        super.setText(viewId, text);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
