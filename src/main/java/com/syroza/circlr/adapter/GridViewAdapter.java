/*
 * Grid adapter showing one page of gifts from a shared list, with pages of eight items each, where
 * curIndex selects the page. Positions within the page are turned into list indexes by adding
 * curIndex times the page size. Each cell shows name, price and image, highlights gifts flagged as
 * selected, and reports a tapped gift to an optional listener.
 */
package com.syroza.circlr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.live.bean.Gift;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    /**
     * 如果是最后一个，size == 最后一个大小
     */

    private List<Gift> mDatas;

    /**
     * 默认页面大小8
     */

    private int pageSize = 8;

    /**
     * 页面下标
     */

    private int curIndex;

    private LayoutInflater inflater;

    /**
     * 当前选中的gift
     */

    private int clickTemp;

    private Context mContext;

    public GridViewAdapter(Context context, List mDatas, int curIndex) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas=mDatas;
        this.curIndex=curIndex;
        mContext=context;
    }

    @Override
    public int getCount() {
        int count;
        if (mDatas!=null&&mDatas.size()>0){
            // The last page holds whatever remains: with 20 gifts and curIndex 2, 3*8 = 24 exceeds
            // 20, giving 20 - 16 = 4 cells, while curIndex 1 gives a full 8.
            count = (curIndex+1)*pageSize>mDatas.size()?mDatas.size()-curIndex*pageSize:pageSize;
        }else{
            count = 0;
        }
        return count;
    }

    @Override
    public Gift getItem(int position) {
        // Maps a page-relative position to the whole list, e.g. position 3 on page 2 reads index
        // 19.
        return mDatas.get(curIndex*pageSize+position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the gift's index in the whole list, not the page position.
        return curIndex*pageSize + position;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates and caches the child views in a tag only for new cells; recycled cells reuse
        // the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_gift_name);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_gift_money);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            viewHolder.rootView =  (LinearLayout) convertView.findViewById(R.id.ll_item_gift);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Gift gift = getItem(position);

        viewHolder.tv.setText(gift.getName());

        viewHolder.tvMoney.setText(gift.getPrice()+"");

        Glide.with(mContext).load(gift.getPhoto()).into(viewHolder.iv);

        // The highlight follows each gift's own selected flag, so recycled cells are reset to no
        // background when the flag is off.
        if (gift.isSelect()){
            viewHolder.rootView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_gift_select));
        }else{
            viewHolder.rootView.setBackgroundDrawable(null);
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (mListener!=null){
                    mListener.onItemClick(gift);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView tv;
        public TextView tvMoney;
        public ImageView iv;
        public LinearLayout rootView;
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public interface OnItemClickListener{
        public void onItemClick(Gift gift);
    }
}
