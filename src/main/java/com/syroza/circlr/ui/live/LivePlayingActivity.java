/*
 * Viewer's live room screen: it shows the room name as the title and the play address as text, and
 * lets the viewer send gifts. The gift list is fetched from GIFT_LIST on the first button tap and
 * cached in mGifts. Each tap then opens a FragmentGiftDialog. Its send action asks for the pay
 * password in a PayPwdDialog and posts the gift to GIFT_SEND, and its charge action opens
 * WxPayAdd. A successful send posts SengGiftEvent on EventBus.
 */
package com.syroza.circlr.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.event.SengGiftEvent;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.live.bean.Gift;
import com.syroza.circlr.ui.me.redpacket.WxPayAdd;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 观众的直播间：显示房间名和播放地址（不播放），可送礼物（FragmentGiftDialog，GIFT_LIST / GIFT_SEND），礼物框的充值打开 WxPayAdd
 */
public class LivePlayingActivity extends BaseActivity {
    private String mRoomId;
    /**
     * Null until a load succeeds with a non-empty list; failed or empty loads leave it null, so
     * the next tap retries.
     */
    private ArrayList<Gift> mGifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_playing);
        setTitle(getIntent().getStringExtra(LiveConstants.LIVE_ROOM_NAME));
        // mRoomId is later sent as roomId with each gift; in the address text below, a missing URL
        // extra becomes the text "null" through string concatenation.
        mRoomId = getIntent().getStringExtra(LiveConstants.LIVE_ROOM_ID);
        ((TextView) findViewById(R.id.url_tv)).setText(getString(R.string.live_play_url)
                + getIntent().getStringExtra(LiveConstants.LIVE_GET_FLOW_URL));
        // When the send-gift extra is absent, the default 1 applies and the button is visible.
        View giftBtn = findViewById(R.id.gift_btn);
        // 房间允许送礼物（isGiveGift 1）才显示
        giftBtn.setVisibility(getIntent().getIntExtra(LiveConstants.LIVE_ROOM_SENDGIFT, 1) == 1 ? View.VISIBLE : View.GONE);
        giftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGifts != null) {
                    // A cached list opens the dialog at once; otherwise loadGifts fetches the list
                    // and opens the dialog only on success.
                    showGiftDialog();
                } else {
                    loadGifts();
                }
            }
        });
    }

    private void loadGifts() {
        HttpUtils.get().url(mConfig.GIFT_LIST).params(AppParams.getMap(null)).build()
                .execute(new ListCallback<Gift>(Gift.class) {
                    @Override
                    public void onResponse(ArrayResult<Gift> result) {
                        // A code other than 1, or missing data, shows the server message and
                        // caches nothing.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        if (result.getData().isEmpty()) {
                            // 礼物框要求至少一个礼物
                            ToastUtil.showToast(mContext, R.string.JX_NoData);
                            return;
                        }
                        // Copied into an ArrayList, the type mGifts is declared with.
                        mGifts = new ArrayList<>(result.getData());
                        showGiftDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    private void showGiftDialog() {
        // A new dialog instance is built on every call, and each one is fed the same cached gift
        // list.
        FragmentGiftDialog.newInstance().setDatas(mGifts)
                .setSendGiftListener(new FragmentGiftDialog.OnSendGiftListener() {
                    @Override
                    public void onSendGift(final Gift gift) {
                        // Price and coin id come from the tapped gift; only a submitted password
                        // leads to sendGift, and cancel just shows a toast.
                        new PayPwdDialog(mContext, gift.getCoinPrice(), gift.getCoinId(), new PayPwdDialog.OnPasswordBack() {
                            @Override
                            public void onSubmit(String password) {
                                sendGift(gift, password);
                            }

                            @Override
                            public void onCancel() {
                                ToastUtil.showToast(mContext, R.string.str_zfqx);
                            }
                        });
                    }
                }).setChargerListener(new FragmentGiftDialog.OnChargeListener() {
                    @Override
                    public void onCharge() {
                        // Opens the top-up screen without waiting for a result.
                        startActivity(new Intent(mContext, WxPayAdd.class));
                    }
                }).show(getSupportFragmentManager(), "gift");
    }

    private void sendGift(Gift gift, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", mRoomId);
        // Gift id, coin id and price are sent as the gift object holds them; roomId is the Intent
        // extra and is null if that extra was not passed.
        params.put("giftId", gift.getGiftId());
        params.put("currencyId", gift.getCoinId());
        params.put("coinPrice", gift.getCoinPrice());
        // Only the Md5Util digest of the password is sent.
        params.put("password", Md5Util.toMD5(password));
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.post().url(mConfig.GIFT_SEND).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // The server message is shown whatever the result code.
                        ToastUtil.showToast(mContext, result.getResultMsg());
                        if (result.getResultCode() == 1) {
                            // 礼物框刷新余额
                            EventBus.getDefault().post(new SengGiftEvent());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
