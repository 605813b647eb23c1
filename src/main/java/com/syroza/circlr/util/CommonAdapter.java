/*
 * Base ListView adapter over a list held by reference; subclasses supply getView.
 */
package com.syroza.circlr.util;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用 ListView 适配器，子类实现 getView
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * This is the caller's own list, so changes to it show only after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }
}
