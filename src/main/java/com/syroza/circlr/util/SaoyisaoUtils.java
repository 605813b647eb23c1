/*
 * Routes the text of a scanned QR code by the "tag" value in its JSON. Room codes open a group
 * chat, or join the room first; user codes open a profile; transfer codes open a prefilled
 * transfer screen or ask for a payment password and post the transfer; market codes open a market
 * fragment. processSaoyisao must run first, because it stores the Context, the parsed
 * ChargingBean, the address and the payee id in fields that the later asynchronous HttpUtils
 * callbacks read. The Context must be an Activity, since the progress dialogs cast it.
 */
package com.syroza.circlr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.bean.ScanCodeBean;
import com.syroza.binsky.bean.TransferBean;
import com.syroza.binsky.config.Constant;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.binsky.ui.activity.assets.MallMarketOutFragment;
import com.syroza.binsky.ui.activity.assets.TransferActivity;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.MucRoom;
import com.syroza.circlr.bean.message.MucRoomMember;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.message.MucChatActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class SaoyisaoUtils {
    /**
     * Set to true in getRoonInfo once the logged-in user turns up in a room's member list; within
     * this class it is only ever set to true, so its value carries across later scans on the same
     * instance.
     */
    private boolean isExit = false;
    /**
     * Stored by processSaoyisao and read by every later method and network callback; it is cast to
     * Activity whenever a progress dialog is shown.
     */
    private Context context;
    /**
     * Address from the last parsed ChargingBean, handed to the transfer screen under
     * Constant.BIT_ADDRESS; getCoinInfo replaces null or empty with "".
     */
    private String mAddress;
    /**
     * Last ChargingBean parsed from a transfer or market code; initMarket, initPassword and
     * postTransfer read the currency, amount and address from it, so it must be set before they
     * run.
     */
    private ChargingBean bean;
    private String userId;
    /**
     * 0 for a SCAN_TB_NB code and 1 for a SCAN_OUT code; it is forwarded to the transfer screen as
     * "type".
     */
    private int type;
    /**
     * Created lazily on the first stringToDouble call and reused after that.
     */
    private DecimalFormat decimalFormat;

    /**
     * Checks run in a fixed order: empty text, URL, room, user, transfer, market, and anything
     * else is rejected. The first match wins, so a text carrying several tags follows the earliest
     * branch.
     */
    public void processSaoyisao(String s, Context context) {
        this.context = context;
        LogUtils.d("zq:二维码扫描结果：" + s);
        if (TextUtils.isEmpty(s)) {
            ToastUtil.showToast(context, context.getString(R.string.wfsb));
        } else if (HttpUtil.isURl(s)) {
            ToastUtil.showToast(context, context.getString(R.string.wfsb));
        } else if (s.contains("\"tag\":" + QrCodeTag.SCAN_ROOM)) {
            ScanCodeBean bean = JSON.parseObject(s, new TypeReference<ScanCodeBean>() {
            });
            Log.d("Saoyisao", String.valueOf(bean));

            if (bean == null) {
                ToastUtil.showToast(context, context.getString(R.string.str_wfsb));
            } else if (TextUtils.isEmpty(MyApplication.getInstance().mLoginUser.getUserId())) {
                ToastUtil.showToast(context, context.getString(R.string.smjqqqxdl));
            } else {
                getRoonInfo(bean.getRoomId());
            }

        } else if (s.contains("\"tag\":" + QrCodeTag.SCAN_USER)) {
            ScanCodeBean bean = JSON.parseObject(s, new TypeReference<ScanCodeBean>() {
            });
            if (bean == null) {
                ToastUtil.showToast(context, context.getString(R.string.str_wfsb));
            } else {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("userId", bean.getUserId());
                context.startActivity(intent);
            }
        } else if (s.contains("\"tag\":" + QrCodeTag.SCAN_TB_NB) || s.contains("\"tag\":" + QrCodeTag.SCAN_OUT)) {
            if (s.contains("\"tag\":" + QrCodeTag.SCAN_OUT)) {
                type = 1;
                ToastUtil.showToast(context, context.getString(R.string.smfsbzcwbtb));
            } else {
                type = 0;
                bean = JSON.parseObject(s, new TypeReference<ChargingBean>() {
                });
                if (bean == null) {
                    ToastUtil.showToast(context, context.getString(R.string.str_wfsb));
                } else {
                    userId = bean.getUserId();
                    // An empty payee id ends the scan with no toast at all.
                    if (!TextUtils.isEmpty(userId)) {
                        // A code carrying the user's own id is refused with a toast, so nobody can
                        // transfer to themselves.
                        if (userId.equals(MyApplication.getInstance().mLoginUser.getUserId())) {
                            ToastUtil.showToast(context, context.getString(R.string.bngzjzz));
                        } else {
                            // ChargingBean type 0 opens the transfer screen with the code's
                            // address so the user enters the amount; any other type carries a
                            // fixed amount in getNum and goes straight to the password dialog and
                            // then postTransfer.
                            if (bean.getType() == 0) {
                                mAddress = bean.getAddress();
                                getCoinInfo(bean.getCurrencyId(), type);

                            } else {
                                initPassword(bean.getCurrencyId());
                            }

                        }
                    }
                }
            }
        } else if (s.contains("\"tag\":" + QrCodeTag.SCAN_MALL_MARKET)) {
            // Market codes skip the login and self-transfer checks that transfer codes apply.
            bean = JSON.parseObject(s, new TypeReference<ChargingBean>() {
            });
            if (bean == null) {
                ToastUtil.showToast(context, context.getString(R.string.str_wfsb));
            } else {
                mAddress = bean.getAddress();
                initMarket();
            }
        } else {
            ToastUtil.showToast(context, context.getString(R.string.wfsb));
        }
    }

    /**
     * 启动商城
     */
    private void initMarket() {
        // The market tag constant is passed as the type argument; getCoinInfo compares it against
        // QrCodeTag.SCAN_MALL_MARKET to open MallMarketOutFragment instead of TransferActivity.
        getCoinInfo(bean.getCurrencyId(), QrCodeTag.SCAN_MALL_MARKET);
    }


    /**
     * 获取房间信息
     */
    private void getRoonInfo(String roomid) {
        final String loginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        // If the local FriendDao already has an entry for this owner and room id, the chat opens
        // at once, with no network call.
        Friend friend = FriendDao.getInstance().getFriend(loginUserId, roomid);
        if (friend != null) {
            interMucChat(friend.getUserId(), friend.getNickName());
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", MyApplication.getInstance().mAccessToken);
            params.put("roomId", roomid);
            HttpUtils.get().url(MyApplication.getInstance().getConfig().ROOM_GET)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<MucRoom>(MucRoom.class) {

                        @Override
                        public void onResponse(ObjectResult<MucRoom> result) {
                            MucRoom mucRoom = result.getData();
                            // A null room in the response ends the scan silently.
                            if (mucRoom != null) {
                                List<MucRoomMember> members = mucRoom.getMembers();
                                // Walks the member list and stops at the first member whose id
                                // equals the logged-in user's id.
                                if (mucRoom.getMembers() != null && mucRoom.getMembers().size() > 0) {
                                    int memberSize = mucRoom.getMembers().size();
                                    if (members != null) {
                                        if (members.size() > 0) {
                                            for (int i = 0; i < memberSize; i++) {
                                                MucRoomMember mucRoomMember = members.get(i);
                                                String userId = mucRoomMember.getUserId();
                                                String currentId = MyApplication.getInstance().mLoginUser.getUserId();
                                                if (currentId.equals(userId)) {
                                                    isExit = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // A member gets the room cached as a Friend row (roomFlag 1,
                                // status 2, timeSend set to now) and goes into the chat; a
                                // non-member goes through joinRoom, which caches the row only
                                // after the server confirms the join.
                                if (isExit) {
                                    Friend friend = new Friend();
                                    friend.setOwnerId(MyApplication.getInstance().mLoginUser.getUserId());
                                    friend.setUserId(mucRoom.getJid());
                                    friend.setNickName(mucRoom.getName());
                                    friend.setDescription(mucRoom.getDesc());
                                    friend.setRoomFlag(1);
                                    friend.setRoomId(mucRoom.getId());
                                    friend.setRoomCreateUserId(mucRoom.getUserId());
                                    friend.setTimeSend(TimeUtils.sk_time_current_time());
                                    friend.setStatus(2);
                                    FriendDao.getInstance().createOrUpdateFriend(friend);

                                    // This path starts MucChatActivity itself, so it does not send
                                    // the update broadcast that interMucChat sends.
                                    Intent intent = new Intent(context, MucChatActivity.class);
                                    intent.putExtra("userId", mucRoom.getJid());
                                    intent.putExtra("nickName", mucRoom.getName());
                                    intent.putExtra("isGroupChat", true);
                                    context.startActivity(intent);
                                } else {
                                    joinRoom(mucRoom, loginUserId);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed room lookup shows showErrorData, while the other requests
                            // here show showErrorNet.
                            ToastUtil.showErrorData(context);
                        }
                    });
        }
    }

    /**
     * 加入房间
     */
    private void joinRoom(final MucRoom room, final String loginUserId) {
        // The dialog stays up until onResponse or onError dismisses it.
        DialogHelper.showDefaulteMessageProgressDialog((Activity) context);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("roomId", room.getId());
        // Type "1" is sent when the logged-in user created the room and "2" otherwise.
        if (room.getUserId().equals(loginUserId)) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        HttpUtils.get().url(MyApplication.getInstance().getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // Result code 1 means success; any other code shows the server's message
                        // and caches nothing.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(context, result.getResultMsg());
                            return;
                        }
                        // The read-receipt setting is stored per room under the key "SHOW_READ"
                        // plus the room jid.
                        if (room.getShowRead() == 1) {
                            PreferenceUtils.putBoolean(context, "SHOW_READ" + room.getJid(), true);
                        }
                        Friend friend = new Friend();
                        friend.setOwnerId(loginUserId);
                        friend.setUserId(room.getJid());
                        friend.setNickName(room.getName());
                        friend.setDescription(room.getDesc());
                        friend.setRoomFlag(1);
                        friend.setRoomId(room.getId());
                        friend.setRoomCreateUserId(room.getUserId());
                        // The joined room is stored with timeSend 0, unlike the current time used
                        // in getRoonInfo's member path.
                        friend.setTimeSend(0L);
                        friend.setStatus(2);
                        FriendDao.getInstance().createOrUpdateFriend(friend);

                        // Going through interMucChat also sends the UI update broadcast.
                        interMucChat(room.getJid(), room.getName());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(context);
                    }
                });
    }

    /**
     * Loads the user's asset entry for one currency and opens the transfer screen or market
     * fragment with it. type is 0 or 1 for transfer codes, or QrCodeTag.SCAN_MALL_MARKET. The
     * mAddress and userId fields from the last scan are read, so they must already be set.
     */
    public void getCoinInfo(String coinId, final int type) {

        DialogHelper.showDefaulteMessageProgressDialog((Activity) context);
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        params.put("currencyId", coinId);
        HttpUtils.get().url(MyApplication.getInstance().getConfig().UserAsset)
                .params(params)
                .build().execute(new ListCallback<CoinListBean>(CoinListBean.class) {
            @Override
            public void onResponse(ArrayResult<CoinListBean> result) {
                DialogHelper.dismissProgressDialog();
                if (result != null && result.getData() != null) {
                    List<CoinListBean> data = result.getData();
                    // An empty asset list only dismisses the dialog; nothing opens.
                    if (data != null && data.size() > 0) {
                        // Only the first returned entry is used, even if the server sends several
                        // for the currency.
                        CoinListBean bean = data.get(0);
                        Intent intent = new Intent(context, TransferActivity.class);
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(mAddress)) {
                            bundle.putString(Constant.BIT_ADDRESS, mAddress);
                        } else {
                            bundle.putString(Constant.BIT_ADDRESS, "");
                        }
                        // Balance and fee rate go through stringToDouble, so "12.3456789" becomes
                        // 12.34567, and a negative or unparsable value becomes 0.
                        bundle.putDouble("Amount", stringToDouble(bean.getBalance()));
                        bundle.putString("userId", userId);
                        bundle.putBoolean("isFormWechat", true);
                        bundle.putDouble("feeRote", stringToDouble(bean.getFeeRote()));
                        bundle.putInt("type", type);
                        bundle.putString("currencyId", bean.getCurrencyId());
                        intent.putExtras(bundle);
                        // Both screens get the same bundle; the market one is hosted by
                        // CommonActivity through startFragment.
                        if (type == QrCodeTag.SCAN_MALL_MARKET) {
                            startFragment(MallMarketOutFragment.class, bundle);
                        } else {
                            context.startActivity(intent, bundle);
                        }

                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(context);
            }
        });
    }

    /**
     * Parses the string, formats it to five decimals rounding toward zero, and parses it back.
     * "1.999999" gives 1.99999 and "-3.2" gives 0. A null or non-numeric string throws inside the
     * try, leaves tempDou at 0, and returns 0.
     */
    private double stringToDouble(String str) {
        double d = 0;
        if (decimalFormat == null) {
            // US symbols make the formatter write '.' as the decimal separator, which
            // Double.parseDouble needs to read the formatted text back.
            decimalFormat = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
        }
        String format;
        double tempDou = 0;
        try {
            tempDou = Double.parseDouble(str);
            format = decimalFormat.format(tempDou);
            tempDou = Double.parseDouble(format);
            if (tempDou < 0) {
                return d;
            }
        } catch (Exception e) {

        }
        d = tempDou;
        return d;
    }

    private void initPassword(final String mCurrencyId) {
        // The dialog shows the code's fixed amount from bean.getNum(). Submitting posts the
        // transfer; cancelling only shows a toast through the application context.
        new PayPwdDialog(context, String.valueOf(bean.getNum()), mCurrencyId, new PayPwdDialog.OnPasswordBack() {
            @Override
            public void onSubmit(String password) {

                postTransfer(password, mCurrencyId);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(MyApplication.getInstance(), context.getString(R.string.str_zfqx));
            }
        });
    }

    private void postTransfer(String mPassword, final String mCurrencyId) {
        // Posts an inner transfer of the scanned amount to the payee in userId, using the code's
        // address as to_phone and an empty to_address.
        final String url = MyApplication.getInstance().getConfig().AssetSingle_outInner;
        DialogHelper.showDefaulteMessageProgressDialog((Activity) context);
        Map<String, String> params = new HashMap<>(16);
        params.put("to_phone", bean.getAddress());
        params.put("to_address", "");
        params.put("to_userId", userId);
        params.put("currencyId", mCurrencyId);
        params.put("remark", context.getString(R.string.str_smzb));
        params.put("changeAmount", String.valueOf(bean.getNum()));
        // The typed password is sent through Md5Util.toMD5, not as entered, and the whole map is
        // passed through AppParams.getMap before posting.
        params.put("password", Md5Util.toMD5(mPassword));
        HttpUtils.post().url(url).params(AppParams.getMap(params)).build().execute(
                new BaseCallback<TransferBean>(TransferBean.class) {
                    @Override
                    public void onResponse(ObjectResult<TransferBean> result) {
                        DialogHelper.dismissProgressDialog();
                        // Only result code 1 shows the message from TransferBean.getData; other
                        // codes just close the dialog with no feedback.
                        if (result.getResultCode() == 1) {
                            TransferBean bean = result.getData();
                            ToastUtil.showToast(context, bean.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(context);
                    }
                }
        );
    }

    /**
     * fragment方法封装
     */
    public void startFragment(Class<?> cls, Bundle data) {
        // CommonActivity receives the fragment class under "fragment_class"; a null bundle starts
        // it with just that extra.
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragment_class", cls);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }


    /**
     * 进入加入房间的聊天
     *
     * @param roomJid  房间jid
     * @param roomName 房间name
     */
    private void interMucChat(String roomJid, String roomName) {
        // The chat screen gets the room jid as "userId" and isGroupChat true, the same extras
        // getRoonInfo uses for rooms the user already belongs to.
        Intent intent = new Intent(context, MucChatActivity.class);
        intent.putExtra("userId", roomJid);
        intent.putExtra("nickName", roomName);
        intent.putExtra("isGroupChat", true);
        context.startActivity(intent);

        //发送广播更新界面
        Intent circleInfo = new Intent();
        // After the chat starts, this broadcast tells any receiver of the action to refresh its
        // screen, so a newly joined or cached room shows up there.
        circleInfo.setAction("com.syroza.circlr.action.cardcast.update_ui");
        context.sendBroadcast(circleInfo);

    }
}
