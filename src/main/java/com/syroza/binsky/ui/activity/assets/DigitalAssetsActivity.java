/*
 * Shows one currency's balance, price and receive address for the logged-in user, with a QR code
 * that carries the address, and opens the record, charging and transfer screens. On every resume
 * it fetches the user's asset list and keeps the entry whose currencyId matches the one from the
 * intent. initUIData then copies that entry's balance, price and address into fields and views and
 * redraws the QR code. mCurrentType is shared by the toggle button, initUIData and initQrCoed, and
 * decides which QR tag is encoded. The buttons pass the address, balance and fee rate gathered
 * here on to the next screens.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.AssetsBean;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.bean.PriceBean;
import com.syroza.binsky.config.Constant;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.databinding.ImDigitalAssetsBinding;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpToast;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.NetUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DigitalAssetsActivity extends BaseImActivity<ImDigitalAssetsBinding, Object> {
    private AssetsBean dataBean;
    private Bitmap bitmap;
    private List<AssetsBean> mList = new ArrayList<>();
    /**
     * Balance parsed in initUIData. It stays 0 until a matching coin entry arrives, and it is
     * passed to TransferActivity as "Amount".
     */
    private double mAmount = 0.00;
    /**
     * Receive address, filled only by initUIData, so any QR code or screen launched before data
     * arrives uses this initial value.
     */
    private String mAddress = "";
    private User user;
    /**
     * Asset entry whose currencyId equals mCurrencyId. It stays null until getUserCoinInfo finds a
     * match, and while it is null the transfer button does nothing.
     */
    private CoinListBean mCoinBean;
    /**
     * Fee rate, re-read from mCoinBean on each transfer click. It keeps its last value if the
     * bean's rate is empty, and falls back to 0.0 if the rate does not parse.
     */
    private Double mFeeRote = 0.0;
    private String mCurrencyId;
    @Override
    public int bindLayout() {
        return R.layout.im_digital_assets;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(MyApplication.getInstance().getString(R.string.JXQR_Scan));
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mCurrencyId = intent.getStringExtra("currencyId");
        }
        // Draws a first QR code with the error tag before any asset data exists. initUIData
        // replaces it once the matching coin entry arrives.
        initQrCoed(QrCodeTag.SCAN_ERROR);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching again on every resume picks up balance changes made on screens started from
        // here, such as a transfer.
        getUserCoinInfo();
    }


    private void getUserInfo() {
        HttpUtils.get()
                .url(mConfig.USER_GET_URL)
                .params(AppParams.getMap(null))
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        user = result.getData();
                        initUIData();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Loads all of the user's assets and keeps only the entry for mCurrencyId. The progress dialog
     * is dismissed on both success and error. If no entry matches, mCoinBean keeps its previous
     * value and the views stay as they were.
     */
    private void getUserCoinInfo() {
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        HttpUtils.get()
                .url(mConfig.UserAsset)
                .params(params)
                .build()
                .execute(new ListCallback<CoinListBean>(CoinListBean.class) {
                    @Override
                    public void onResponse(ArrayResult<CoinListBean> response) {
                        DialogHelper.dismissProgressDialog();
                        List<CoinListBean> data = response.getData();
                        if (data != null && data.size() > 0) {
                            for (CoinListBean bean : data) {
                                // The comparison starts from the server's id, so a null
                                // mCurrencyId never matches. initUIData runs once per match, and
                                // the last match wins.
                                if (bean.getCurrencyId().equals(mCurrencyId)) {
                                    mCoinBean = bean;
                                    initUIData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }

    @Override
    public void initEvent() {
        super.initEvent();
        onListener(mBinding.llCzjl);
        onListener(mBinding.llAlljl);
        onListener(mBinding.llTbjl);
        onListener(mBinding.tvCb);
        onListener(mBinding.tvTb);
        onListener(mBinding.tvCopy);
        onListener(mBinding.tvChangeOut);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_czjl:
                bundle.putString("charging", mAddress);
                startActivity(ChargingRecordActivity.class, bundle);
                break;
            case R.id.ll_alljl:
                bundle.putString("coinId", mCurrencyId);
                startActivity(AllRecordActivity.class, bundle);
                break;
            case R.id.ll_tbjl:
                bundle.putString("coinId", mCurrencyId);
                startActivity(CurrencyRecordActivity.class, bundle);
                break;
            case R.id.tv_cb:
                //充币
                bundle.putString("charging", mAddress);
                bundle.putString("currencyId", mCurrencyId);
                startActivity(ChargingActivity.class, bundle);
                break;
            case R.id.tv_tb:
                // Transfer needs the coin entry for its fee rate, so this click is ignored until
                // getUserCoinInfo has found one.
                if (mCoinBean == null) {
                    break;
                }
                String feeRote = mCoinBean.getFeeRote();
                if (!TextUtils.isEmpty(feeRote)) {
                    try {
                        mFeeRote = Double.parseDouble(feeRote);
                    } catch (Exception exception) {
                        mFeeRote = 0.0;
                    }
                }

                // TransferActivity receives the address, the parsed balance and the fee rate, so
                // their values at click time are what it works with.
                bundle.putString(Constant.BIT_ADDRESS, mAddress);
                bundle.putDouble("Amount", mAmount);
                bundle.putDouble("feeRote", mFeeRote);
                bundle.putString("currencyId", mCurrencyId);
                bundle.putInt("type", 1);
                startActivity(TransferActivity.class, bundle);
                break;
            case R.id.tv_copy:
                onClickCopy();
                break;
            case R.id.tv_change_out:
                // The progress bar shows for 500 ms before the toggle takes effect. Each branch
                // flips mCurrentType, swaps the button label and redraws the QR code: type 1
                // switches to SCAN_OUT (type 2), and type 2 switches back to SCAN_TB_NB (type 1).
                mBinding.pbProgress.setVisibility(View.VISIBLE);
                if (mCurrentType==1){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentType=2;
                            mBinding.tvChangeOut.setText(getString(R.string.qhwnbtb));
                            mBinding.pbProgress.setVisibility(View.GONE);
                            initQrCoed(QrCodeTag.SCAN_OUT);
                        }
                    }, 500);
                }else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentType=1;
                            mBinding.tvChangeOut.setText(getString(R.string.qhwwbtb));
                            mBinding.pbProgress.setVisibility(View.GONE);
                            initQrCoed(QrCodeTag.SCAN_TB_NB);
                        }
                    }, 500);
                }
                break;
        }
    }


    private void initUIData() {
        // The pattern 0.00000 with RoundingMode.DOWN truncates to five decimals instead of
        // rounding. For example, a balance of 1.234569 shows as 1.23456, so a positive balance is
        // never shown larger than it is.
        DecimalFormat decimalFormat = new DecimalFormat("0.00000");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (mCoinBean != null) {
            // A malformed balance or price is caught and its stack trace printed. If the balance
            // fails to parse, the price is skipped and mAmount keeps its old value. The address
            // and QR code below still update because they sit outside the try.
            try {
                if (!TextUtils.isEmpty(mCoinBean.getBalance())) {
                    mAmount = Double.parseDouble(mCoinBean.getBalance());
                    String speMoney = decimalFormat.format(mAmount);
                    mBinding.tvMoney.setText(speMoney);
                }
                if (!TextUtils.isEmpty(mCoinBean.getPrice())) {
                    String price = decimalFormat.format(Double.parseDouble(mCoinBean.getPrice()));
                    mBinding.tvAmount.setText(price);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAddress = mCoinBean.getUserCurrencyAddress();
            mBinding.tvAddress.setText(mAddress);
            mBinding.tvCurrentId.setText(mCoinBean.getCurrencyId());
            // Keeps the QR mode the user picked with the toggle: type 2 encodes SCAN_OUT, and any
            // other value encodes SCAN_TB_NB.
            initQrCoed(mCurrentType == 2 ? QrCodeTag.SCAN_OUT : QrCodeTag.SCAN_TB_NB);
        }
    }

    /**
     * QR mode, where 1 means SCAN_TB_NB and 2 means SCAN_OUT. It starts at 1 and only the toggle
     * button changes it.
     */
    private int mCurrentType=1;
    /**
     * Builds a ChargingBean from the current address, the given tag, the logged-in user id and
     * mCurrencyId, with type 0 and amount 0.0. It serializes the bean to JSON and renders it as a
     * 500x500 QR bitmap. The image is left unchanged if encoding returns null. Because it reads
     * mAddress and mCurrencyId, the result depends on what those hold when it is called.
     */
    private void initQrCoed(int flag) {
        ChargingBean bean = new ChargingBean();
        bean.setAddress(mAddress);
        bean.setTag(flag);
        bean.setType(0);
        bean.setUserId(MyApplication.getInstance().mLoginUser.getUserId());
        bean.setCurrencyId(mCurrencyId);
        bean.setNum(0.0);
        String text = JSON.toJSONString(bean);
        Log.e("zq", "生成二维码:" + text);
        bitmap = EncodingUtils.createQRCode(text, 500, 500);
        if (bitmap != null) {
            mBinding.ivCode.setImageBitmap(bitmap);
        }
    }

    /**
     * Used only to post delayed runnables; handleMessage adds nothing to the default behavior.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending price fetches are removed before the handler is dropped. getCurrentPrice and the
        // fetch's success path both check for a null handler, so no new fetch is scheduled after
        // this.
        mHandler.removeCallbacks(timeTast);
        mHandler = null;
    }


    /**
     * Schedules one price fetch 5 seconds later. timeTast calls back here after each successful
     * response, so fetching repeats every 5 seconds until a request fails or the handler is
     * cleared.
     */
    private void getCurrentPrice() {
        if (mHandler != null) {
            mHandler.postDelayed(timeTast, 5000);
        }
    }

    /**
     * Requests the current price and writes it unformatted into tvAmount. That overwrites the
     * five-decimal price that initUIData set.
     */
    private Runnable timeTast = new Runnable() {
        @Override
        public void run() {
            HttpUtils.get().url(mConfig.CurrencyAmount)
                    .params(AppParams.getMap(null))
                    .build().execute(new BaseCallback<PriceBean>(PriceBean.class) {
                @Override
                public void onResponse(ObjectResult<PriceBean> response) {
                    Log.d("111", "价格获取成功" + response.getData().getPrice());
                    if (mBinding != null) {
                        if (mBinding.tvAmount != null) {
                            mBinding.tvAmount.setText("" + response.getData().getPrice());
                        }
                    }
                    if (mHandler != null) {
                        getCurrentPrice();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Tells a missing connection apart from other request failures so the toast is
                    // specific. Either way nothing reschedules the fetch, so polling stops here.
                    if (!NetUtils.isNetworkConnected()) {
                        HttpToast.toast(getString(R.string.net_exception));
                    } else {
                        ToastUtil.showErrorNet(MyApplication.getInstance());
                    }
                }
            });
        }
    };

    /**
     * Copies the text shown in tvAddress, which initUIData fills from mAddress, and confirms with
     * a long toast.
     */
    public void onClickCopy() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mBinding.tvAddress.getText());
        Toast.makeText(this, getString(R.string.str_fzcg), Toast.LENGTH_LONG).show();
    }
}
