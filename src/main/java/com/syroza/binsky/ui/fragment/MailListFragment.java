/*
 * Shows the phone's address book matched against app accounts, and lets the user send a friend
 * request from a row. A worker thread reads the contacts and builds a JSON array string in
 * phoneString, then signals a main-thread Handler, which posts that string to the server. If the
 * upload succeeds, loadData fetches the server's matched list and hands it to the base list
 * fragment, and getItemView draws each row from the entry's friend, app-user and verified flags.
 * Tapping a row's add button calls the attention endpoint; on success the row is updated in place,
 * the phone is reported to a second endpoint, and a new-friend message is stored and sent through
 * the bound CoreService. The add flow relies on mUser being set by the click before sendXmpp runs,
 * and on mXmppService, which stays null until the service binding completes.
 */
package com.syroza.binsky.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImListFragment;
import com.syroza.binsky.bean.MailListBean;
import com.syroza.binsky.bean.PhoneInfo;
import com.syroza.binsky.utils.ContactsUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventHongdian;
import com.syroza.circlr.bean.AddAttentionResult;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.databinding.ImBaseListBinding;
import com.syroza.circlr.databinding.ImMailItemBinding;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.NewFriendDao;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.xmpp.CoreService;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class MailListFragment extends BaseImListFragment<ImMailItemBinding, MailListBean> {
    /**
     * loadData sets this to the logged-in user, and the add-button click replaces it with the
     * tapped contact; sendXmpp addresses the new-friend message to whatever it holds at that
     * moment.
     */
    private User mUser;
    /**
     * Phone number of the contact whose add button was last tapped; ContactsType sends it as the
     * "phone" parameter.
     */
    private String mPhone;
    /**
     * Result of bindService; onDestroy unbinds only when this is true, because unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean mBind;
    /**
     * Null until onServiceConnected runs and again after a disconnect, so sendXmpp checks it
     * before sending.
     */
    private CoreService mXmppService;
    /**
     * Written by the contact-reading thread and read by SubmitContacts after the Handler message,
     * so the upload always sees the finished string.
     */
    private String phoneString;
    private String deviceId;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_txl));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.im_mail_item;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        getConstants();
        // The contact scan and the service binding start together, and the binding completes
        // asynchronously; an add that finishes before the connection still stores the messages
        // locally but sends nothing over XMPP.
        mBind = getActivity().bindService(CoreService.getIntent(), mServiceConnection,
                getActivity().BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXmppService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from CoreService, since the bind intent comes from
            // CoreService.getIntent().
            CoreService.CoreServiceBinder mCoreServiceBinder = (CoreService.CoreServiceBinder) service;
            mXmppService = mCoreServiceBinder.getService();
        }
    };

    @Override
    protected void getOnItemClick(MailListBean info, int position) {
        super.getOnItemClick(info, position);
        // Only rows that belong to app users open a profile, keyed by their numeric user id
        // converted to a string; plain phone contacts get only the base class's click handling.
        if (info.isIsIm()) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", String.valueOf(info.getUserId()));
            startActivity(UserInfoActivity.class, bundle);
        }
    }

    private void getConstants() {
        // Reading the address book happens off the main thread, and the result is handed back
        // through the Handler instead of touching the fragment directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhoneInfo> phoneInfos = ContactsUtils.getContacts(getActivity());
                StringBuffer json = new StringBuffer();
                json.append("[");
                // Example: two contacts produce [{...},{...}], with a comma only between entries.
                // contactId and isVerify are wrapped in quotes by plain concatenation, while name
                // and phone go through JSON.toJSONString, which adds the quotes and escapes
                // special characters.
                for (int i = 0; i < phoneInfos.size(); i++) {
                    PhoneInfo phoneInfo = phoneInfos.get(i);
                    json.append("{");
                    json.append("\"contactId\":\"" + phoneInfo.getContactId() + "\"");
                    json.append(",");
                    json.append("\"name\":" + JSON.toJSONString(phoneInfo.getName()));
                    json.append(",");
                    json.append("\"phone\":" + JSON.toJSONString(phoneInfo.getPhone()));
                    json.append(",");
                    json.append("\"isVerify\":\"" + phoneInfo.getIsVerify() + "\"");
                    json.append("}");
                    if (i != phoneInfos.size() - 1) {
                        json.append(",");
                    }
                }
                json.append("]");
                phoneString = json.toString();
                // With no contacts the string is "[]", which is not empty, so the upload still
                // happens and the server list is still loaded.
                if (!TextUtils.isEmpty(phoneString)) {
                    handler.sendEmptyMessage(200);
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so
     * SubmitContacts starts on that thread. It runs for every message the Handler receives,
     * whatever msg.what holds.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {

            }
            SubmitContacts();
        }

        ;
    };

    private void SubmitContacts() {
        // Sends the contact JSON under the key "msg" together with the common AppParams fields. A
        // resultCode of 1 triggers loadData; any other result, and any error, hides llHold.
        String url = mConfig.CONTACTS_ADD;
        Map<String, String> map = new HashMap<>();
        map.put("msg", phoneString);
        HttpUtils.post().url(url).params(AppParams.getMap(map)).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> response) {
                if (response != null && response.getResultCode() == 1) {
                    loadData();
                } else {
                    mBinding.llHold.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                mBinding.llHold.setVisibility(View.GONE);
                ToastUtil.showErrorNet(getActivity());
            }
        });
    }

    @Override
    protected void getItemView(ImMailItemBinding itemBind, final MailListBean info, int position) {
        super.getItemView(itemBind, info, position);
        // A row takes one of three forms. Friends show tvYtj with str_ytj and a two-colour "label
        // + nickname" line. App users who are not friends show tvYtj with str_yzz if verified, or
        // the tvTj add button if not. Everyone else has no avatar and neither badge. Every row
        // that is not a friend shows the phone number.
        itemBind.tvName.setText(info.getName());
        if (info.isIsFrid()) {
            itemBind.tvYtj.setVisibility(View.VISIBLE);
            itemBind.tvTj.setVisibility(View.GONE);
            itemBind.tvMsg.setText(getSpannable(getString(R.string.str_ncm), info.getNickName()));
            AvatarHelper.getInstance().displayAvatar(String.valueOf(info.getUserId()), itemBind.ivAvatar, true);
            itemBind.tvYtj.setText(getString(R.string.str_ytj));
        } else {
            if (info.isIsIm()) {
                AvatarHelper.getInstance().displayAvatar(String.valueOf(info.getUserId()), itemBind.ivAvatar, true);
                if (info.isVerify()) {
                    itemBind.tvYtj.setVisibility(View.VISIBLE);
                    itemBind.tvTj.setVisibility(View.GONE);
                    itemBind.tvYtj.setText(getString(R.string.str_yzz));
                } else {
                    itemBind.tvYtj.setVisibility(View.GONE);
                    itemBind.tvTj.setVisibility(View.VISIBLE);
                }
            } else {
                // 复用的行不留上一位用户的头像
                Glide.clear(itemBind.ivAvatar);
                itemBind.ivAvatar.setImageDrawable(null);
                itemBind.tvYtj.setVisibility(View.GONE);
                itemBind.tvTj.setVisibility(View.GONE);
            }
            itemBind.tvMsg.setText(info.getPhone());
        }
        // The divider is hidden only on the first row, so no line is drawn above the list.
        if (position == 0) {
            itemBind.ivLine.setVisibility(View.GONE);
        } else {
            itemBind.ivLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getItemViewClick(final ImMailItemBinding itemBind, final MailListBean info, int position) {
        super.getItemViewClick(itemBind, info, position);
        // The listener is set again each time a row is bound. It acts only for app users who are
        // not yet friends, which includes every row where tvTj is visible.
        itemBind.tvTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isIsIm() && !info.isIsFrid()) {
                    mPhone = info.getPhone();
                    // 好友申请和招呼记在这个联系人名下
                    mUser = new User();
                    mUser.setUserId(String.valueOf(info.getUserId()));
                    mUser.setNickName(info.getNickName());
                    doAddAttention(info.getUserId(), itemBind, mPhone);
                }
            }
        });
    }

    //拨打电话
    private void openCall(String number) {
        // ACTION_CALL dials straight away without showing the dialer, and Android requires the
        // CALL_PHONE permission for it.
        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intentPhone);
    }

    /**
     * Colours the two parts separately. Example: str1 "ab" and str2 "cd" give "abcd", with indices
     * 0–2 in the first colour and 2–4 in the second.
     */
    private SpannableString getSpannable(String str1, String str2) {
        SpannableString spannableString = new SpannableString(str1 + str2);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#666666"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#999999"));
        spannableString.setSpan(foregroundColorSpan1, 0, str1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, str1.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * A refresh here does not reload contacts; it only runs the base class's handling.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();

    }

    private void loadData() {
        // Resets mUser to the logged-in user before each load.
        mUser = MyApplication.getInstance().mLoginUser;
        String url = mConfig.CONTACTS;
        HttpUtils.get().url(url).params(AppParams.getMap(null)).build().execute(new ListCallback<MailListBean>(MailListBean.class) {

            @Override
            public void onResponse(ArrayResult<MailListBean> response) {
                if (response != null) {
                    if (response.getData() != null) {
                        // Replaces the base list field with the server's data. A null response or
                        // null data leaves the old list and llHold unchanged.
                        list = response.getData();
                        mBinding.llHold.setVisibility(View.GONE);
                        if (list != null && list.size() > 0) {
                            // Removes any entry whose user id, turned into a string, equals the
                            // logged-in user's id, so users do not see themselves in the list.
                            for (int j = 0; j < list.size(); j++) {
                                MailListBean email = list.get(j);
                                String id = MyApplication.getInstance().mLoginUser.getUserId();
                                String userId = String.valueOf(email.getUserId());
                                if (id.equals(userId)) {
                                    list.remove(email);
                                }
                            }
                            // The adapter is cleared and refilled only when the list is non-empty,
                            // so an empty result leaves the rows already shown on screen.
                            clearData();
                            addData(list);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                mBinding.llHold.setVisibility(View.GONE);
                ToastUtil.showErrorNet(getActivity());
            }
        });
    }

    @Override
    protected void onLoadMore() {
        // Paging is delegated entirely to the base class.
        super.onLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBind) {
            getActivity().unbindService(mServiceConnection);
        }
    }

    private void doAddAttention(int id, final ImMailItemBinding itemBind, final String phone) {
        // The progress dialog opened here is closed in both callbacks, before any other handling.
        DialogHelper.showDefaulteMessageProgressDialog(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", String.valueOf(id));
        HttpUtils.get().url(mConfig.FRIENDS_ATTENTION_ADD).params(params).build().execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
            @Override
            public void onResponse(ObjectResult<AddAttentionResult> response) {
                DialogHelper.dismissProgressDialog();
                // type stays 0 when the response or its data is null, so neither branch runs: no
                // toast is shown and the row stays as it was.
                int type = 0;
                if (response != null && response.getData() != null) {
                    type = response.getData().getType();
                }
                // Types 1 to 4 are all handled the same way: the row switches to str_yzz without a
                // reload, changeState reports the phone, and sendXmpp sends the default greeting.
                // Type 5 shows a failure toast, and any other value is ignored.
                if (type == 1 || type == 3 || type == 2 || type == 4) {
                    ToastUtil.showToast(MailListFragment.this.getActivity(), getString(R.string.tjcg));
                    itemBind.tvTj.setVisibility(View.GONE);
                    itemBind.tvYtj.setVisibility(View.VISIBLE);
                    itemBind.tvYtj.setText(getString(R.string.str_yzz));
                    changeState(phone);
                    sendXmpp(null, String.valueOf(id));
                } else if (type == 5) {
                    ToastUtil.showToast(MailListFragment.this.getActivity(), R.string.add_attention_failed);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(MailListFragment.this.getActivity(), getString(R.string.dzhsb));
            }

        });
    }

    NewFriendMessage chatMessageforback = null;
    NewFriendMessage chatMessagefordelete = null;
    /**
     * Holds the last new-friend message built by sendXmpp; its packet id is copied into
     * addhaoyouid.
     */
    NewFriendMessage chatMessageforadd = null;
    NewFriendMessage chatMessageremove = null;
    private String addhaoyouid = null;
    private int isyanzheng = 0;

    private void sendXmpp(String friendMsg, String toUserId) {
        String msg = null;
        // A null or empty friendMsg is replaced by the HEY_HELLO string; the only call in this
        // class passes null.
        if (TextUtils.isEmpty(friendMsg)) {
            msg = MyApplication.getInstance().getString(R.string.HEY_HELLO);
        } else {
            msg = friendMsg;
        }
        // The message goes from the logged-in user to mUser, so mUser must still hold the tapped
        // contact set in the click handler.
        chatMessageforadd = NewFriendMessage.createWillSendMessage(MyApplication.getInstance().mLoginUser, 500, msg, mUser);
        // The new-friend record is saved before sending, so it is kept even when the service is
        // not connected yet.
        NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessageforadd);
        Log.e("NewFriendDao", "----" + NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessageforadd));
        if (mXmppService != null) {
            mXmppService.sendNewFriendMessage(toUserId, chatMessageforadd);
        }
        addhaoyouid = chatMessageforadd.getPacketId();
        isyanzheng = 0;

        // Posts an event to EventBus subscribers after every send attempt.
        MessageEventHongdian messageEvent = new MessageEventHongdian(123);
        EventBus.getDefault().post(messageEvent);
        // Store a greeting from the current user in the local single chat
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(1);
        chatMessage.setMySend(true);
        chatMessage.setFromUserName(MyApplication.getInstance().mLoginUser.getNickName());
        chatMessage.setFromUserId(MyApplication.getInstance().mLoginUser.getUserId());
        // The stored greeting is always HEY_HELLO, even if a custom friendMsg was sent.
        chatMessage.setContent(MyApplication.getInstance().getString(R.string.HEY_HELLO));
        chatMessage.setTimeSend(TimeUtils.sk_time_current_time());
        // A random UUID with its dashes removed gives a 32-character hex packet id for the local
        // record.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setMessageState(1);
        // Saved under the owner and user ids taken from chatMessageforadd, which links this
        // greeting to the same pair as the new-friend record.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(chatMessageforadd.getOwnerId(), chatMessageforadd.getUserId(), chatMessage);
    }

    private void changeState(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("phone", phone);
        // The request's outcome is not used, because both callbacks are empty; the row has already
        // been updated before this call.
        HttpUtils.get().url(mConfig.ContactsType).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> response) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }

        });
    }

    /**
     * Sends mPhone, taken from the last add click, to the attention endpoint, and calls onRefresh
     * whether the request succeeds or fails.
     */
    private void ContactsType() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("phone", mPhone);
        HttpUtils.get().url(mConfig.FRIENDS_ATTENTION_ADD).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> response) {
                onRefresh();
            }

            @Override
            public void onError(Call call, Exception e) {
                onRefresh();
            }
        });
    }
}
