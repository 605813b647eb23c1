/*
 * Shows a room's pending join applications in a pull-to-refresh list and lets the room manager
 * accept an applicant. On create, the room id is read from the intent, the list and adapter are
 * set up, the first page is fetched, and the accept callback is attached. Each fetch sends the
 * current page number; the result either replaces the rows (page 1) or is appended (later pages).
 * Accepting an applicant calls the join endpoint and, when that succeeds, reloads from page 1 so
 * the accepted entry drops out of the list.
 */
package com.syroza.circlr.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.roamer.slidelistview.SlideListView;
import com.syroza.binsky.adapter.MemberReviewAdapter;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.message.ApplyJoinRoom;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.databinding.ImGroupMemberVerifyBinding;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 类的功能描述:人员审核页面
 * 可以同意个人加入群
 *
 */

public class PersonnelReviewActivity extends BaseImActivity<ImGroupMemberVerifyBinding,Object> {


    /**
     * Holds only the page returned by the latest fetch. Each successful response replaces it, and
     * the adapter decides whether it replaces or extends the rows.
     */
    private List<ApplyJoinRoom> mList = new ArrayList<>();
    /**
     * Created once, on the first initAdapter call. Later calls reuse it, so the list view keeps
     * the same adapter instance.
     */
    private MemberReviewAdapter mAdapter;

    /**
     * Sent with every list request. Accepting an applicant uses the room id that the adapter
     * callback passes in, not this field.
     */
    private String roomId;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_rysh));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_group_member_verify;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomId");
        // Set here, not in onDestroy (too late to reach the caller).
        setResult(ConfigCode.PersonnelReview);
        //获取后台数据,更新数据源,刷新界面
        initView();
        // Must run before initReview, because initReview attaches the listener only when the
        // adapter already exists.
        initAdapter();
        loadData();
        initReview();
    }



    private void initAdapter() {
        // The first call (mAdapter still null) only builds and binds the adapter. Every later call
        // comes from a fetch and routes the new page by number.
        if(mAdapter == null){
            mAdapter = new MemberReviewAdapter(PersonnelReviewActivity.this,mList);
            //绑定适配器
            mBinding.pullRefreshList.setAdapter(mAdapter);
        }else{
            // Page 1 means a pull-down or a reload after an accept, so the rows are replaced.
            // Example: a pull-up from page 2 sets page to 3, and the returned rows go to
            // onLoadMore.
            if (page == 1){
                mAdapter.onRefresh(mList);
            }else{
                mAdapter.onLoadMore(mList);
            }
        }
    }

    private void initReview() {
        if (mAdapter!= null) {
            mAdapter.setOnReviewMember(new MemberReviewAdapter.OnReviewMember() {
                @Override
                public void onAccept(String userId, String roomId) {
                    loadReview(userId, roomId);
                }

                @Override
                public void onRefuse(String userId, String roomId) {

                }
            });
        }
    }



    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view, null);
        mBinding.pullRefreshList.setEmptyView(view);
        mBinding.pullRefreshList.getRefreshableView().setAdapter(mAdapter);
        mBinding.pullRefreshList.setShowIndicator(false);
        mBinding.pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SlideListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // Restarting at page 1 makes initAdapter replace the rows instead of appending
                // them.
                page = 1;
                //刷新数据
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // Moves to the next page before the request. onError steps this back if the
                // request fails.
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

    private void loadData() {
        HashMap<String, String> mapParams = new HashMap<>(16);
        mapParams.put("page", String.valueOf(page));
        mapParams.put("pageSize", String.valueOf(pageSize));
        mapParams.put("roomId", roomId);
        // The list endpoint is called with page, pageSize and roomId, after AppParams.getMap
        // builds the final parameter map.
        HttpUtils.get().url(mConfig.applyJoinRoom).params(AppParams.getMap(mapParams)).build().execute(new ListCallback<ApplyJoinRoom>(ApplyJoinRoom.class) {
            @Override
            public void onResponse(ArrayResult<ApplyJoinRoom> result) {
                // When data is null, the current rows and the page number stay as they are. An
                // empty but non-null list still reaches the adapter, so a page-1 refresh can clear
                // the rows.
                if (result.getData() != null) {
                    mList = result.getData();
                    initAdapter();
                }
                // Called on both success and error so the pull indicator stops in either case.
                mBinding.pullRefreshList.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(PersonnelReviewActivity.this);
                // 加载失败：已显示的行不变，上拉的页码退回，下次再取这一页
                if (page > 1) {
                    page--;
                }
                mBinding.pullRefreshList.onRefreshComplete();
            }
        });
    }

    //审核入群
    private void loadReview(String userId, String roomId) {
        HashMap<String, String> mapParams = new HashMap<>(16);
        // The applicant's user id is sent under the applyId key.
        mapParams.put("applyId", userId);
        mapParams.put("roomId", roomId);
        HttpUtils.get().url(mConfig.joinRoom).params(AppParams.getMap(mapParams)).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // Only result code 1 triggers the reload from page 1. Any other code leaves the
                // list unchanged and shows no message.
                if (result.getResultCode() == 1) {
                    //刷新列表
                    page = 1;
                    loadData();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(PersonnelReviewActivity.this);
            }
        });
    }

}
