/*
 * Adapts a list of items to list rows, inflating each row layout through data binding and handing
 * the row binding and its item to the subclass. onRefresh replaces and onLoadMore appends to the
 * adapter's own copy of the data, and both notify observers so the list redraws. initTime turns a
 * timestamp string in seconds or milliseconds into display text.
 */
package com.syroza.binsky.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基础适配器：条目布局通过 DataBinding 加载
 */
public abstract class AppBaseAdapter<T extends ViewDataBinding, D> extends BaseAdapter {

    protected Context context;
    // 适配器自己的列表，调用方传入的列表只被复制，不被修改
    private List<D> list = new ArrayList<>();

    public AppBaseAdapter(Context context, List<D> list) {
        this.context = context;
        // A null list here throws NullPointerException, since addAll needs a collection.
        this.list.addAll(list);
    }

    /**
     * 条目布局
     */
    protected abstract int bindItemLayout();

    protected abstract void onItemView(T itemBind, D item, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public D getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id moves to another item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T itemBind;
        if (convertView == null) {
            itemBind = DataBindingUtil.inflate(LayoutInflater.from(context), bindItemLayout(), parent, false);
        } else {
            // A recycled row already carries the binding from its earlier inflate, so it is looked
            // up rather than inflated again; onItemView must therefore set every view it touches.
            itemBind = DataBindingUtil.getBinding(convertView);
        }
        onItemView(itemBind, list.get(position), position);
        return itemBind.getRoot();
    }

    /**
     * 刷新：替换全部数据
     */
    public void onRefresh(List<D> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 加载更多：追加数据
     */
    public void onLoadMore(List<D> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Does not notify observers, so the list keeps showing old rows until a later notify.
     */
    public void clearData() {
        list.clear();
    }

    /**
     * 时间戳（秒或毫秒）格式化为 yyyy-MM-dd HH:mm
     */
    public String initTime(String time) {
        long t = Long.parseLong(time);
        // Ten or fewer characters are read as seconds, e.g. "1700000000" becomes 1700000000000 ms;
        // longer strings are used as milliseconds. A non-numeric string throws
        // NumberFormatException.
        if (time.length() <= 10) {
            t = t * 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }
}
