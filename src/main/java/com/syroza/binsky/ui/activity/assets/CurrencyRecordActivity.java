/*
 * Shows a paged list of outgoing change-log entries for one currency, whose id comes from the
 * "coinId" extra. Pull-down reloads page 1 and pull-up asks for the next page. Each response goes
 * to initAdapter, which replaces or appends rows depending on the page counter inherited from
 * RecordActivity.
 */
package com.syroza.binsky.ui.activity.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.roamer.slidelistview.SlideListView;
import com.syroza.binsky.adapter.CurrencyRecordAdapter;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.bean.CurrencyRecord;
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
 * 币种转账记录
 */
public class CurrencyRecordActivity extends RecordActivity {

    /**
     * Holds only the most recent page from the server; loadData replaces it with each response,
     * and initAdapter hands it to the adapter.
     */
    private List<CurrencyRecord.ListBean> mList = new ArrayList<>();
    private CurrencyRecordAdapter mAdapter;
    private String coinId;


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_txjl));
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        coinId = getIntent().getStringExtra("coinId");


        initView();
        initAdapter();
        loadData();
    }

    /**
     * The first call creates and attaches the adapter. Later calls replace all rows when page is 1
     * and append otherwise, so page must be updated before loadData runs.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new CurrencyRecordAdapter(this, mList);
            mBinding.pullRefreshList.setAdapter(mAdapter);
        } else if (page == 1) {
            mAdapter.onRefresh(mList);
        } else {
            mAdapter.onLoadMore(mList);
        }
    }

    private void initView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view, null);
        mBinding.pullRefreshList.setEmptyView(emptyView);
        mBinding.pullRefreshList.getRefreshableView().setAdapter(mAdapter);
        mBinding.pullRefreshList.setShowIndicator(false);
        mBinding.pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SlideListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // Pull-down resets to the first page, so the response replaces the whole list.
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // Pull-up advances the page before fetching, so the response is appended.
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
     * Requests one page of the change log for coinId, using the inherited page and pageSize.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("currencyId", coinId);
        HttpUtils.get().url(mConfig.AssetOutChangeLog)
                .params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<CurrencyRecord>(CurrencyRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<CurrencyRecord> result) {
                        // When data is null, both the list and the adapter stay unchanged.
                        if (result.getData() != null) {
                            mList = result.getData().getList();
                            initAdapter();
                        }
                        // Runs in both callbacks, so the pull indicator is always released.
                        mBinding.pullRefreshList.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed pull-up goes back to its page, so the next pull asks for it again.
                        if (page > 1) {
                            page--;
                        }
                        mBinding.pullRefreshList.onRefreshComplete();
                        ToastUtil.showErrorNet(CurrencyRecordActivity.this);
                    }
                });
    }
}
