/*
 * Base list fragment showing the im_base_list pull-to-refresh list, with T the row binding and D
 * the item type. initOnCreate sets up the empty view and pulling from both ends. Pull-down calls
 * onRefresh (page 1) and pull-up calls onLoadMore (next page), and the indicator is closed 360 ms
 * later. Subclasses fetch data and pass each page to addData, which accumulates it in datas.
 * setData creates the adapter on first use, and rows are drawn through the getItemView and
 * getItemViewClick hooks.
 */
package com.syroza.binsky.base;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syroza.binsky.adapter.AppBaseAdapter;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImBaseListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础列表
 */
public class BaseImListFragment<T extends ViewDataBinding, D> extends BaseImFragment<ImBaseListBinding, Object> {
    /**
     * Created lazily by the first setData call and reused after that.
     */
    protected AppBaseAdapter<T, D> adapter;

    protected List<D> list = new ArrayList<>();
    /**
     * All loaded pages in order; clearData replaces it with a new empty list.
     */
    public List<D> datas = new ArrayList<>();
    private View emptyView;//缺省布局

    protected int pageSize = 20;
    protected int page = 1;

    @Override
    public int bindLayout() {
        return R.layout.im_base_list;
    }

    protected int initItemLayout() {
        return 0;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        // initConfig dereferences mBinding without a check, so the list layout must be bound by
        // now.
        super.initOnCreate(savedInstanceState);
        initConfig();
        initListener();
    }

    protected void initListener() {
        if (mBinding != null) {
            mBinding.slideList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Only the page counter changes here; the indicator is closed on a timer
                    // whether or not a subclass's load has finished.
                    onRefresh();
                    refreshComplete();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    onLoadMore();
                    refreshComplete();
                }
            });
            mBinding.slideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions count the list's header row, so a click at position 1 maps to
                    // datas index 0.
                    getOnItemClick(datas.get(position - 1), position);
                }
            });
        }
    }

    private void refreshComplete() {
        // Closing is posted 360 ms later instead of straight away.
        mBinding.slideList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.slideList.onRefreshComplete();
            }
        }, 360);
    }

    protected void onRefresh() {
        // Existing rows remain; a subclass refreshing from scratch calls clearData as well.
        page = 1;
    }


    protected void onLoadMore() {
        // Advances from 1 to 2 on the first pull-up, and so on.
        page++;
    }

    protected void initConfig() {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_empty_view, null);
        mBinding.slideList.setEmptyView(emptyView);
        mBinding.slideList.setShowIndicator(false);
        mBinding.slideList.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * A null page is ignored, and an empty page shows llEmpty without removing rows. A non-empty
     * page is appended and the whole list rebound, e.g. 20 rows plus a page of 5 shows 25.
     */
    public void addData(List<D> pageBeans) {
        if (pageBeans != null) {
            if (pageBeans.size() > 0) {
                datas.addAll(pageBeans);
            }
            if (pageBeans.size() == 0) {//没有数据啦
                mBinding.llEmpty.setVisibility(View.VISIBLE);
            } else {
                mBinding.llEmpty.setVisibility(View.GONE);
                setData(datas);
            }
        }
    }


    public void clearData() {
        // A new list replaces the old one, and the adapter's own list is cleared so the view
        // empties at once.
        datas = new ArrayList<>();
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List<D> datas) {
        if (mBinding != null) {
            // A null argument becomes an empty list before it reaches the adapter.
            if (datas == null && mBinding != null) {
                datas = new ArrayList<>();
            } else if (datas.size() == 0) {
                //没有更多啦？
            }
            if (adapter == null) {
                // Rows take their layout from initItemLayout, which must be overridden because it
                // returns 0 by default.
                adapter = new AppBaseAdapter<T, D>(getActivity(), datas) {
                    @Override
                    protected int bindItemLayout() {
                        return initItemLayout();
                    }

                    @Override
                    protected void onItemView(T itemBind, D listBean, int position) {
                        getItemView(itemBind, listBean, position);
                        getItemViewClick(itemBind, listBean, position);
                    }
                };
                mBinding.slideList.setAdapter(adapter);
            } else {
                // Later calls give the list to the existing adapter instead of building a new one.
                adapter.onRefresh(datas);
            }
        }
    }

    protected void getItemView(T itemBind, D d, int position) {
    }

    protected void getItemViewClick(T itemBind, D d, int position) {
    }

    /**
     * Receives the clicked item together with the raw list position, which includes the header.
     */
    protected void getOnItemClick(D d, int position) {
    }
}
