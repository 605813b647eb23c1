/*
 * Shows a paged list of asset change records for one currency in a pull-to-refresh list.
 * initOnCreate reads the currency id from the intent, wires the pull listeners, creates the
 * adapter and loads page 1. Pulling down resets page to 1 and pulling up raises it, and both then
 * call loadData. loadData's callback passes the fetched page to initAdapter, which picks refresh
 * or load-more on the existing adapter by the same page counter. page and pageSize are inherited
 * from RecordActivity, so any change to page has to happen before loadData reads it.
 */
package com.syroza.binsky.ui.activity.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.roamer.slidelistview.SlideListView;
import com.syroza.binsky.adapter.AllRecordAdapter;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.bean.AllRecordBean;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.databinding.ImRecordBinding;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 所有交易记录
 */
public class AllRecordActivity extends RecordActivity {
    private String mAddress = "";
    /**
     * Sent as currencyId in each request; it is null if the intent has no coinId extra.
     */
    private String coinId;
    /**
     * Holds only the page the server last returned, not the whole list; keeping the rows on screen
     * is left to the adapter.
     */
    private List<AllRecordBean.ListBean> mList = new ArrayList<>();
    private AllRecordAdapter mAdapter;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_tbzzjl));
    }


    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        mAddress = getIntent().getStringExtra("charging");
        coinId = getIntent().getStringExtra("coinId");
        initView();
        initAdapter();
        loadData();
    }

    /**
     * Creates the adapter on the first call. On later calls it passes mList to onRefresh when page
     * is 1 and to onLoadMore for any other page, so page must still hold the number of the page
     * just fetched when this runs.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new AllRecordAdapter(this, mList);
            mBinding.pullRefreshList.setAdapter(mAdapter);

        } else {
            if (page == 1) {
                mAdapter.onRefresh(mList);

            } else {
                mAdapter.onLoadMore(mList);
            }
        }
    }

    private void initView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view, null);
        mBinding.pullRefreshList.setEmptyView(emptyView);
        mBinding.pullRefreshList.getRefreshableView().setAdapter(mAdapter);
        mBinding.pullRefreshList.setShowIndicator(false);
        // Pull-down restarts at page 1. Pull-up raises page before loadData reads it, so a list
        // showing page 2 asks for page 3.
        mBinding.pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SlideListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                page = 1;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                page++;
                loadData();
            }
        });

        mBinding.pullRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * 加载资产变动记录
     */
    private void loadData() {
        MyApplication.getInstance().mLoginUser.getTelephone();
        // The query carries page, pageSize and currencyId, and it passes through AppParams.getMap
        // before it is sent.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("currencyId", coinId);
        HttpUtils.get()
                .url(mConfig.selectAssetChangeLogMore)
                .params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<AllRecordBean>(AllRecordBean.class) {
                    @Override
                    public void onResponse(ObjectResult<AllRecordBean> result) {
                        // With no data, mList and the adapter stay as they were, but the refresh
                        // indicator below is still stopped so the list can be pulled again.
                        if (result.getData() != null) {
                            mList = result.getData().getList();
                            initAdapter();
                        }
                        mBinding.pullRefreshList.onRefreshComplete();
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(AllRecordActivity.this);
                        // A failed pull-up goes back to its page, so the next pull asks for it again.
                        if (page > 1) {
                            page--;
                        }
                        mBinding.pullRefreshList.onRefreshComplete();
                    }
                });
    }
}
