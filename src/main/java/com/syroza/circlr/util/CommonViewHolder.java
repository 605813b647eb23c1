/*
 * Row helper for ListView adapters. get inflates a new row and holder when there is no recycled
 * view, and otherwise returns the holder stored in the recycled view's tag. getView then finds
 * each child view by id once per row and caches it, so later binds skip findViewById.
 */
package com.syroza.circlr.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用 ListView 条目 ViewHolder，保存在 convertView 的 tag 中
 */
public class CommonViewHolder {
    /**
     * Child views keyed by id, valid only for mConvertView.
     */
    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get recover it from a recycled view.
        mConvertView.setTag(this);
    }

    /**
     * A non-null convertView must have come from this class, or the cast fails. The adapter's
     * getView should return getConvertView.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getView(int id) {
        // An id that is not found is searched again on each call, since a null entry counts as not
        // cached.
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
