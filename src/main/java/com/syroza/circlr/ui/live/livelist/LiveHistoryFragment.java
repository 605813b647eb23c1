/*
 * Shows the signed-in user's live-room viewing history as a paged, pull-to-refresh list and lets
 * them act on each entry. requestData fetches pages from GET_HISTORY into mDatas, which backs
 * mAdapter, while mPageIndex and PAGE_SIZE decide which page comes next and whether load-more
 * stays on. A tap checks the room's ban flag and live status, then asks JOIN_LIVE_ROOM before
 * opening either the host's push screen or the viewer's playback screen. A long press opens a
 * bottom menu that follows or unfollows the room, or deletes the history entry and drops it from
 * mDatas. An update broadcast reloads from the first page, at once when the fragment is resumed,
 * or later in onResume through mNeedUpdate.
 */
package com.syroza.circlr.ui.live.livelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.BaseRecycleViewAdapter;
import com.syroza.circlr.adapter.ViewHolder;
import com.syroza.circlr.broadcast.MucgroupUpdateUtil;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.EasyFragment;
import com.syroza.circlr.ui.dialog.TwoBtnDialogView;
import com.syroza.circlr.ui.live.LiveConstants;
import com.syroza.circlr.ui.live.LivePlayingActivity;
import com.syroza.circlr.ui.live.PushFlowActivity;
import com.syroza.circlr.ui.live.bean.LiveRoom;
import com.syroza.circlr.util.ClickUtils;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.widget.BottomMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LiveHistoryFragment extends EasyFragment implements OnRefreshListener, OnLoadMoreListener, BaseRecycleViewAdapter.OnItemClickListener, BaseRecycleViewAdapter.OnItemLongClickListener {
    /**
     * Copied once in initView from MyApplication and used by gotoLiveRoom, modifyLiveRoom and
     * deleteRoom; the other requests read the application's token anew each time.
     */
    private String mAccessToken;
    private SmartRefreshLayout mRefreshView;
    private RecyclerView mListView;
    /**
     * Zero-based index of the next page to request. It is reset to 0 before a full reload and
     * advanced only when a page returns at least PAGE_SIZE items.
     */
    private int mPageIndex = 0;
    private boolean mNeedUpdate = false;
    /**
     * Sent to the server as the page size and also used as the test for a full page: 10 items back
     * means more may follow, while 9 or fewer turns load-more off.
     */
    private int PAGE_SIZE = 10;
    /**
     * Compared with a room owner's id in setOnItemClickListener to choose host or viewer mode, and
     * used in the preference key that deleteRoom writes.
     */
    private String mLoginUserId;
    /**
     * Shown whenever mDatas is empty after a load, a failed load or a deletion, and hidden
     * otherwise.
     */
    private View mEmptyView;
    /**
     * Reloads right away when the fragment is on screen. Otherwise it only sets mNeedUpdate, and
     * onResume clears that flag and reloads from the first page.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this update action is acted on; any other action delivered to this receiver is
            // ignored.
            if (intent.getAction().equals("com.syroza.circlr.action.muc_group.update")) {
                if (isResumed()) {
                    mPageIndex = 0; // 从第一页重新加载
                    requestData();
                } else
                    mNeedUpdate = true;
            }
        }
    };
    /**
     * Changed only in place (clear, addAll, remove) and never reassigned, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<LiveRoom> mDatas = new ArrayList<>();
    private BaseRecycleViewAdapter mAdapter = new BaseRecycleViewAdapter<LiveRoom>(getContext(), mDatas, R.layout.item_history) {
        @Override
        public void onBindViewHolder(ViewHolder holder, LiveRoom itemBean, int position) {
            ImageView liverAvatar = holder.getView(R.id.iv_see_history);
            TextView onlineState = holder.getView(R.id.tv_online_state);
            TextView notice = holder.getView(R.id.tv_his_notice);
            TextView roomName = holder.getView(R.id.tv_his_roomname);
            TextView nickName = holder.getView(R.id.tv_his_nickname);
            TextView lastTime = holder.getView(R.id.tv_last_time);
            AvatarHelper.getInstance().displayAvatar(String.valueOf(itemBean.getUserId()), liverAvatar, false);
            // Status 1 marks a room as live: the online badge shows, and only such rooms can be
            // entered from setOnItemClickListener.
            if (1 == itemBean.getStatus()) {
                onlineState.setVisibility(View.VISIBLE);
            } else {
                onlineState.setVisibility(View.GONE);
            }
            nickName.setText(itemBean.getNickName());
            roomName.setText(itemBean.getName());
            notice.setText(itemBean.getNotice());
            // Any exception while reading or formatting the access time is swallowed, so the row
            // keeps whatever text the view already held.
            try {
                long time = itemBean.getAccessTime();
                lastTime.setText(TimeUtils.getFriendlyTimeDesc(getActivity(),time));
            }catch (Exception e){

            }

        }
    };

    /**
     * 删除观看记录
     */

    private void deleteHis(final LiveRoom room){
        // Sends the entry's roomId with the application's current token to DELETE_HIS; the list
        // changes only after the server answers.
        Map<String,String> map = new HashMap<>();
        map.put("access_token",MyApplication.getInstance().mAccessToken);
        map.put("roomId",room.getRoomId());

        HttpUtils.get().url(mConfig.DELETE_HIS).params(map).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result != null){
                    int resultCode = result.getResultCode();
                    String resultMsg = result.getResultMsg();
                    // Result code 1 is success. The toast prefers the server's message and falls
                    // back to a default text when it is empty, and the same LiveRoom object is
                    // then removed from mDatas through List.remove, which matches by equals.
                    if (1 == resultCode){
                        if (TextUtils.isEmpty(resultMsg))
                        ToastUtil.showToast(getContext(), getString(R.string.sccg));
                        else
                        ToastUtil.showToast(getContext(), resultMsg);
                        mDatas.remove(room);
                        if (mDatas.size() == 0)
                            mEmptyView.setVisibility(View.VISIBLE);
                        else
                            mEmptyView.setVisibility(View.GONE);


                        mAdapter.notifyDataSetChanged();
                    }else if (TextUtils.isEmpty(resultMsg)) {
                        ToastUtil.showToast(getContext(), getString(R.string.scsb));
                    } else{
                        ToastUtil.showToast(getContext(),resultMsg);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getContext(), getString(R.string.scsb));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so updates arrive for the whole fragment
        // lifetime, including while paused; that is what lets mNeedUpdate be set while the
        // fragment is off screen.
        MsgBroadcast.register(getActivity(), mUpdateReceiver, MucgroupUpdateUtil.getUpdateActionFilter());
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fra_live_rooms;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState, boolean createView) {
        // initView runs only when createView is true; otherwise no list setup happens here.
        if (createView) {
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeedUpdate) {
            mNeedUpdate = false;
            mPageIndex = 0; // 从第一页重新加载
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that the receiver does not outlive the
        // fragment.
        getActivity().unregisterReceiver(mUpdateReceiver);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Token and user id are cached here, so gotoLiveRoom, modifyLiveRoom and deleteRoom depend
        // on initView having run first.
        mAccessToken = MyApplication.getInstance().mAccessToken;
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        mRefreshView = (SmartRefreshLayout) findViewById(R.id.refresh);
        mListView = (RecyclerView) findViewById(R.id.list_live);
        mEmptyView = findViewById(R.id.tv_empty);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        mListView.setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnLoadMoreListener(this);
        mAdapter.setItemCliskListener(this);
        mAdapter.setItemLongClickListener(this);
        // autoRefresh makes SmartRefreshLayout call onRefresh, which performs the first load; no
        // separate initial request is made.
        mRefreshView.autoRefresh();
    }

    /**
     * 观看记录
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // pageIndex is the current mPageIndex, which onRefresh, onResume or the receiver reset to
        // 0 and which only a full page in onResponse advances.
        map.put("pageIndex", String.valueOf(mPageIndex));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("access_token", MyApplication.getInstance().mAccessToken);


        HttpUtils.get().url(mConfig.GET_HISTORY).params(map).build().execute(new ListCallback<LiveRoom>(LiveRoom.class) {
            @Override
            public void onResponse(ArrayResult<LiveRoom> result) {
                // A null data field turns load-more off but keeps the current list and the empty
                // view as they are.
                if (result.getData() == null){
                    mRefreshView.setEnableLoadMore(false);
                } else {
                    List<LiveRoom> list = result.getData();
                    // Page 0 replaces the list and later pages append. onRefresh has already
                    // cleared it, but reloads started by the receiver or by onResume depend on
                    // this clear.
                    if (mPageIndex == 0) {
                        mDatas.clear();
                    }
                    // Example with PAGE_SIZE 10: 10 items move mPageIndex from 0 to 1 and keep
                    // load-more on, while 7 items leave mPageIndex at 0 and turn load-more off, so
                    // the short page is not asked for again. An empty page changes neither.
                    if (list.size() > 0) {
                        if (list.size() >= PAGE_SIZE)
                            mPageIndex++;
                        mRefreshView.setEnableLoadMore(list.size() >= PAGE_SIZE);

                        mDatas.addAll(list);
                    }
                    if (mDatas.size() == 0)
                        mEmptyView.setVisibility(View.VISIBLE);
                    else
                        mEmptyView.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onError(Call call, Exception e) {
                // A failed load keeps whatever mDatas holds; after onRefresh has cleared it, the
                // empty view appears.
                ToastUtil.showErrorNet(getActivity());
                if (mDatas.size() == 0)
                    mEmptyView.setVisibility(View.VISIBLE);
                else
                    mEmptyView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 进入直播间
     */
    private void gotoLiveRoom(final LiveRoom room, final boolean liver) {
        // Both onResponse and onError dismiss this progress dialog, so it closes however the
        // request ends.
        DialogHelper.showDefaulteMessageProgressDialog(getActivity());
        // 判断是否已满足条件
        Map<String, String> map = new HashMap<>();
        map.put("access_token", mAccessToken);
        map.put("roomId", room.getRoomId());
        map.put("userId", mLoginUserId);

        HttpUtils.get().url(mConfig.JOIN_LIVE_ROOM).params(map).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                DialogHelper.dismissProgressDialog();
                // Code 1 means the server allows joining; any other code shows a toast and opens
                // nothing.
                if (result.getResultCode() == 1) {
                    //满足条件
                    if (liver) {
                        // Host mode: the room's url goes to PushFlowActivity under the push-flow
                        // key, and the other extras match the viewer branch.
                        Intent intent = new Intent(getActivity(), PushFlowActivity.class);
                        intent.putExtra(LiveConstants.LIVE_PUSH_FLOW_URL, room.getUrl());
                        intent.putExtra(LiveConstants.LIVE_ROOM_ID, room.getRoomId());
                        intent.putExtra(LiveConstants.LIVE_CHAT_ROOM_ID, room.getJid());
                        intent.putExtra(LiveConstants.LIVE_ROOM_NAME, room.getName());
                        intent.putExtra(LiveConstants.LIVE_ROOM_SENDGIFT, room.getIsGiveGift());
                        intent.putExtra(LiveConstants.LIVE_ROOM_PERSON_ID, String.valueOf(room.getUserId()));
                        startActivity(intent);
                    } else {
                        // Viewer mode sends the same url under the playback key to
                        // LivePlayingActivity.
                        Intent intent = new Intent(getActivity(), LivePlayingActivity.class);
                        intent.putExtra(LiveConstants.LIVE_GET_FLOW_URL, room.getUrl());
                        intent.putExtra(LiveConstants.LIVE_ROOM_ID, room.getRoomId());
                        intent.putExtra(LiveConstants.LIVE_CHAT_ROOM_ID, room.getJid());
                        intent.putExtra(LiveConstants.LIVE_ROOM_NAME, room.getName());
                        intent.putExtra(LiveConstants.LIVE_ROOM_SENDGIFT, room.getIsGiveGift());
                        intent.putExtra(LiveConstants.LIVE_ROOM_PERSON_ID, String.valueOf(room.getUserId()));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.gzbjhmks), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(getActivity());
            }
        });
    }

    /**
     * 修改直播间
     */
    public void modifyLiveRoom(final LiveRoom room, String roomName, String roomNotice) {
        // Sends the new name and notice for the room, using the token cached in initView.
        DialogHelper.showDefaulteMessageProgressDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("access_token", mAccessToken);
        map.put("roomId", room.getRoomId());
        map.put("name", roomName);
        map.put("notice", roomNotice);
        HttpUtils.get().url(mConfig.LIVE_ROOM_UPDATE).params(map).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // On any response, whatever its result code, the dialog closes and
                // MucgroupUpdateUtil.broadcastUpdateUi is called.
                DialogHelper.dismissProgressDialog();
                MucgroupUpdateUtil.broadcastUpdateUi(getActivity());
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(getActivity());
            }
        });
    }

    /**
     * 删除房间
     */
    public void deleteRoom(String roomId) {
        // Relies on mAccessToken and mLoginUserId cached by initView, so it has to run after the
        // view is created.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", mAccessToken);
        map.put("roomId", roomId);
        HttpUtils.get().url(mConfig.DELETE_LIVE_ROOM).params(map).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // Only result code 1 stores "Not" under the key loginUserId + "Exists" and
                // broadcasts a UI update. Any other code shows the server's message.
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(getActivity(), result.getResultMsg());
                    return;
                }
                PreferenceUtils.putString(getActivity(), mLoginUserId + "Exists", "Not");
                MucgroupUpdateUtil.broadcastUpdateUi(getActivity());
                Toast.makeText(getActivity(), MyApplication.getInstance().getString(R.string.JXAlert_DeleteOK), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(getActivity());
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resets to page 0 and empties the list first, so the list clears at once and
        // requestData's response then fills it.
        mPageIndex = 0;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        requestData();
        // finishRefresh is called straight after sending the request, so the refresh indicator
        // stops before the response arrives.
        refreshlayout.finishRefresh(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 页码在上一页加载满时已递增
        requestData();
        // Closes the load-more indicator without waiting; the appended rows arrive later in
        // requestData's callback.
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void setOnItemClickListener(View view, Object bean, int position) {
        // A tap goes on only when ClickUtils.isClickable() returns true.
        if (ClickUtils.isClickable()) {
            LiveRoom liveRoom = (LiveRoom) bean;
            // A banned room (isBan 1) is refused before its live status is checked; a room whose
            // status is not 1 only shows a toast.
            if (1 == liveRoom.getIsBan()) {
                ToastUtil.showToast(getActivity(), getString(R.string.gfjyjbjb));
            } else {
                if (1 == liveRoom.getStatus()) {
                    // The owner's numeric id is compared as a string with mLoginUserId: the owner
                    // enters as host, and anyone else enters as viewer.
                    if (String.valueOf(liveRoom.getUserId()).equals(mLoginUserId)) {
                        gotoLiveRoom(liveRoom, true);
                    } else {
                        gotoLiveRoom(liveRoom, false);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.gzbdqbzx));
                }
            }
        }
    }

    /**
     * 关注
     *
     * @param rooid 房间id
     */
    private void doFollow(String rooid, final FollowFragment.FollowListener listener) {
        Map<String,String> map = new HashMap<>();
        map.put("roomId", rooid);
        map.put("access_token", MyApplication.getInstance().mAccessToken);
        HttpUtils.get().url(mConfig.FOLlOW).params(map).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult result) {
                int resultCode = result.getResultCode();
                // The listener is called only for result code 1; other codes and network errors
                // give no feedback here.
                if (1 == resultCode){
                    if (listener != null)
                    listener.onFollow();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 取消关注
     *
     * @param rooid 房间id
     */
    private void cancelFollow(String rooid, final FollowFragment.CancelFollowListener listener) {
        Map<String,String> map = new HashMap<>();
        map.put("roomId", rooid);
        map.put("access_token", MyApplication.getInstance().mAccessToken);
        HttpUtils.get().url(mConfig.CANCEL_FOLLOW).params(map).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult result) {
                int resultCode = result.getResultCode();
                // As in doFollow, only result code 1 reaches the listener, and errors are ignored.
                if (1 == resultCode){
                    if (listener != null)
                    listener.onCancelFollow();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    @Override
    public boolean setOnItemLongClickListener(View view, int position) {
        // position is used directly as an index into mDatas, the list the adapter was built on,
        // and the found room opens the bottom menu.
        LiveRoom room = mDatas.get(position);
        showBottomDialog(room);

        return true;
    }

    /**
     * 关注
     *
     */
    private void attenTion(final LiveRoom room){
        String userId = MyApplication.getInstance().mLoginUser.getUserId();
        // Following one's own room is refused; ownership is tested by comparing the room's numeric
        // userId, as a string, with the login user's id.
        if (userId.equals(String.valueOf(room.getUserId()))){
            ToastUtil.showToast(getContext(), getString(R.string.bngzzj));
        }else{
            // An attention value of "0" means not followed and "1" means followed; for any other
            // value nothing happens.
            if ("0".equals(room.getAttention())){
                // Only the left button confirms and sends the follow request; the right button
                // does nothing.
                DialogHelper.showTwoBtnDialog(getActivity(), getString(R.string.nxygzgfjm), new TwoBtnDialogView.ButtonClickListener() {
                    @Override
                    public void onLeft() {
                        doFollow(room.getRoomId(), new FollowFragment.FollowListener() {
                            @Override
                            public void onFollow() {
                                // On success the LiveRoom in mDatas is updated in place, so the
                                // list and the next bottom menu label reflect it, and an
                                // "update_follow" broadcast goes out to any receiver of that
                                // action.
                                room.setAttention("1");
                                ToastUtil.showToast(getContext(),getString(R.string.gzcg));
                                mAdapter.notifyDataSetChanged();
                                Intent intent = new Intent();
                                intent.setAction("update_follow");
                                getActivity().sendBroadcast(intent);
                            }
                        });
                    }

                    @Override
                    public void onRight() {

                    }
                });
            }else if ("1".equals(room.getAttention())){
                DialogHelper.showTwoBtnDialog(getActivity(), getString(R.string.sfyqxgzgfj), new TwoBtnDialogView.ButtonClickListener() {
                    @Override
                    public void onLeft() {
                        cancelFollow(room.getRoomId(), new FollowFragment.CancelFollowListener() {
                            @Override
                            public void onCancelFollow() {
                                // Mirrors the follow branch: attention goes back to "0", the list
                                // is refreshed and "update_follow" is broadcast.
                                room.setAttention("0");
                                ToastUtil.showToast(getContext(),getString(R.string.yqxgz));
                                mAdapter.notifyDataSetChanged();
                                Intent intent = new Intent();
                                intent.setAction("update_follow");
                                getActivity().sendBroadcast(intent);
                            }
                        });
                    }

                    @Override
                    public void onRight() {

                    }
                });
            }
        }
    }

    /**
     * 弹出底部的菜单
     *
     */

    private void showBottomDialog(final LiveRoom liveRoom) {

        // The cast requires the fragment's context to be an Activity.
        BottomMenu bottomMenu = new BottomMenu((Activity) getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn1 toggles following through attenTion and btn2 deletes the history entry
                // through deleteHis; other ids do nothing.
                switch (v.getId()) {
                    case R.id.btn1:
                        attenTion(liveRoom);

                        break;
                    case R.id.btn2:
                        deleteHis(liveRoom);

                        break;

                }
            }
        });
        // The first button's label follows the attention value; for any other value it is not set
        // here.
        if ("0".equals(liveRoom.getAttention())){
            bottomMenu.setBtn1Text(getString(R.string.gz));
        }else if ("1".equals(liveRoom.getAttention())){
            bottomMenu.setBtn1Text(getString(R.string.cancel_attention));
        }


        bottomMenu.show();
    }
}
