/*
 * Generic RecyclerView adapter that inflates one layout for every row from a list of items of type
 * T. Binding first wires the row's click and long-click handlers, which forward to optional
 * listeners, then hands the item to the subclass's abstract bind method.
 */
package com.syroza.circlr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syroza.circlr.MyApplication;

import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected List<T> mDatas;
    private int mLayoutId;
    private OnItemClickListener mListener;
    private OnItemLongClickListener mLongListener;
    protected Context mContext;

    public BaseRecycleViewAdapter(Context context,List<T> datas,int layouId) {
        mDatas = datas;
        mLayoutId = layouId;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from MyApplication, not the mContext passed to the
        // constructor.
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Final, so subclasses bind only through the abstract overload and cannot skip the listener
     * wiring.
     */
    @Override
    public final void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.setOnItemClickListener(v,mDatas.get(position),position);
                }
            }
        });
        holder.mRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true when no long-click listener is set, so the long press is still
                // consumed.
                return mLongListener!=null?mLongListener.setOnItemLongClickListener(v,position):true;
            }
        });

        onBindViewHolder(holder, mDatas.get(position), position);
    }

    public abstract void onBindViewHolder(ViewHolder holder, T t, int position);


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas!=null&&mDatas.size()>0?mDatas.size():0;
    }

    /**
     * A null argument is ignored, so once set, a listener cannot be cleared through this method.
     */
    public void setItemCliskListener(OnItemClickListener listener){
        if (listener!=null){
            mListener = listener;
        }
    }

    public void setItemLongClickListener(OnItemLongClickListener listener){
        if (listener!=null){
            mLongListener = listener;
        }
    }


    public interface OnItemClickListener<T>{
        public void setOnItemClickListener(View view, T t, int position);
    }

    public interface OnItemLongClickListener{
        public boolean setOnItemLongClickListener(View view,int position);
    }
}
