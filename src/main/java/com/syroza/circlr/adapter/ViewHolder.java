/*
 * Wraps a RecyclerView item view and remembers each child found by id, so repeated binds skip the
 * view-tree search.
 */
package com.syroza.circlr.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView 通用 ViewHolder，缓存查找过的子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    private SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // A null from findViewById is stored too, but get then returns null again, so a missing id
        // is searched on every call.
        if (view == null) {
            view = mRootView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }
}
