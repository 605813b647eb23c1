/*
 * Shows a paged list of deposit records for one wallet address in a pull-to-refresh list.
 * initOnCreate reads the address from the charging extra, wires the pull listeners, creates the
 * adapter and loads page 1. Each request also carries the logged-in user's phone number without
 * its first two characters. Pull-down resets the page counter inherited from RecordActivity, and
 * pull-up raises it. loadData's callback hands the fetched page to initAdapter, which chooses
 * refresh or load-more by that same counter.
 */
package com.syroza.binsky.ui.activity.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.roamer.slidelistview.SlideListView;
import com.syroza.binsky.adapter.ChargingRecordAdapter;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.bean.CurrencyRecord;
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
 * 充币记录
 */
public class ChargingRecordActivity extends RecordActivity {
    /**
     * Replaced by the charging extra and sent as userCurrencyAddress; it is null if the extra is
     * missing.
     */
    private String mAddress = "";
    /**
     * Holds only the page the server last returned; the adapter is what keeps the rows shown.
     */
    private List<CurrencyRecord.ListBean> mList = new ArrayList<>();
    private ChargingRecordAdapter mAdapter;


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_czjl));
    }


    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        mAddress = getIntent().getStringExtra("charging");
        initView();
        initAdapter();
        loadData();
    }

    /**
     * Creates the adapter on the first call. Afterwards it sends mList to onRefresh for page 1 and
     * to onLoadMore for any later page, so page must not change between the request and this call.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new ChargingRecordAdapter(this, mList);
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
        // Pull-down restarts at page 1. Pull-up raises page before loadData reads it, so showing
        // page 2 leads to a request for page 3.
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
     * 加载充币记录
     */
    private void loadData() {
        // The stored telephone is read again on every load, so a change to the logged-in user
        // shows up in the next request.
        String phone = MyApplication.getInstance().mLoginUser.getTelephone();
        HashMap<String, String> params = new HashMap<>(16);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userCurrencyAddress", mAddress);
        // substring(2) drops the first two characters, so "ab1234" is sent as "1234". A value
        // shorter than two characters throws here, before any request is made.
        params.put("phone", phone.substring(2, phone.length()));
        HttpUtils.get()
                .url(mConfig.AssetInChangeLogMore)
                .params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<CurrencyRecord>(CurrencyRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<CurrencyRecord> result) {
                        // With no data, mList and the adapter are left unchanged, but the refresh
                        // indicator is still stopped so the user can pull again.
                        if (result.getData() != null) {
                            mList = result.getData().getList();
                            initAdapter();
                        }
                        mBinding.pullRefreshList.onRefreshComplete();
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(ChargingRecordActivity.this);
                        // A failed pull-up goes back to its page, so the next pull asks for it again.
                        if (page > 1) {
                            page--;
                        }
                        mBinding.pullRefreshList.onRefreshComplete();
                    }
                });
    }
}
