/*
 * Serves as a per-currency hub with three actions: market payment, transfer out and transfer in.
 * Each is opened with the currency id, balance and fee rate passed in by the launching intent. A
 * fourth action scans a QR code, matches the scanned JSON by its tag, and keeps it as a
 * ChargingBean in a field. Type-0 scans pass an address check and a balance lookup, then open the
 * transfer-in screen; other types pass the same check, then a payment password dialog and an inner
 * transfer POST. Market scans skip the check and open the market fragment. mAddress and bean are
 * shared state set by the scan and read by every later step.
 */
package com.syroza.binsky.ui.activity.assets;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.bean.TransferBean;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.binsky.config.Constant;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.databinding.ImCurrencyBinding;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 币种详细操作
 */
public class CurrencyActivity extends BaseImActivity<ImCurrencyBinding, Object> {
    /**
     * Balance passed by the launching intent and forwarded unchanged to the three manual actions;
     * 0.0 when the extra is absent.
     */
    private double mAmount;
    private String mCurrencyId;
    /**
     * Boxed value, set only in initOnCreate when an intent exists, and unboxed by putDouble in
     * each action.
     */
    private Double mFeeRote;
    /**
     * Address taken from the last scanned QR code; it is cleared before every manual action, so
     * those screens open with an empty address.
     */
    private String mAddress;
    /**
     * Last parsed QR payload; initPassword and postTransfer read its amount and address, so they
     * rely on a scan having set it first.
     */
    private ChargingBean bean;

    /**
     * Created lazily by stringToDouble on first use and reused afterwards.
     */
    private DecimalFormat decimalFormat;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_tb));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_currency;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getDoubleExtra("Amount", 0.0);
            mCurrencyId = intent.getStringExtra("currencyId");
            mFeeRote = intent.getDoubleExtra("feeRote", 0.0);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        onListener(mBinding.llAddressIn);
        onListener(mBinding.llMarket);
        onListener(mBinding.llAddressOut);
        onListener(mBinding.llCode);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each manual entry clears mAddress first, so an address from an earlier scan is not
        // carried into it.
        switch (view.getId()) {
            case R.id.ll_market:
                mAddress = "";
                initMarket();
                break;
            case R.id.ll_address_in:
                mAddress = "";
                initTransferIn();
                break;
            case R.id.ll_address_out:
                mAddress = "";
                initTransferOut();
                break;
            case R.id.ll_code:
                // The scanner starts only after camera permission is granted, and its request code
                // SCAN_TB_NB is the one onActivityResult checks for.
                PermissionUtils.checkPermission(this, Manifest.permission.CAMERA, "", new PermissionUtils.OnPermissionsOkListener() {
                    @Override
                    public void onPermissionsOkListener() {
                        startActivityForResult(new Intent(CurrencyActivity.this, CaptureActivity.class), ConfigCode.SCAN_TB_NB);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initMarket() {
        Bundle bundle = new Bundle();
        // Both branches put a string, so BIT_ADDRESS is never null in the bundle; it is "" when no
        // address was scanned.
        if (!TextUtils.isEmpty(mAddress)) {
            bundle.putString(Constant.BIT_ADDRESS, mAddress);
        } else {
            bundle.putString(Constant.BIT_ADDRESS, "");
        }
        bundle.putDouble("Amount", mAmount);
        bundle.putString("currencyId", mCurrencyId);
        bundle.putDouble("feeRote", mFeeRote);
        startFragment(MallMarketOutFragment.class, bundle);
    }

    private void initTransferOut() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mAddress)) {
            bundle.putString(Constant.BIT_ADDRESS, mAddress);
        } else {
            bundle.putString(Constant.BIT_ADDRESS, "");
        }
        bundle.putDouble("Amount", mAmount);
        bundle.putString("currencyId", mCurrencyId);
        bundle.putDouble("feeRote", mFeeRote);
        startActivity(TransferOutActivity.class, bundle);
    }


    /**
     * Unlike the other two actions, this also puts the raw address under "Address"; after a manual
     * click that is the empty string.
     */
    private void initTransferIn() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mAddress)) {
            bundle.putString(Constant.BIT_ADDRESS, mAddress);
        } else {
            bundle.putString(Constant.BIT_ADDRESS, "");
        }
        bundle.putDouble("Amount", mAmount);
        bundle.putString("Address", mAddress);
        bundle.putDouble("feeRote", mFeeRote);
        bundle.putString("currencyId", mCurrencyId);
        startActivity(TransferInActivity.class, bundle);
    }

    /**
     * 获取币种的详情
     *
     * @param coinId 币种id
     */
    public void getCoinInfo(String coinId) {

        // Looks up the user's asset entry for the scanned currency, so the transfer-in screen gets
        // the server's current balance and fee rate rather than the values this activity was
        // launched with. The progress dialog shown here is dismissed in both callbacks.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        params.put("currencyId", coinId);

        HttpUtils.get()
                .url(mConfig.UserAsset)
                .params(params)
                .build()
                .execute(new ListCallback<CoinListBean>(CoinListBean.class) {
                    @Override
                    public void onResponse(ArrayResult<CoinListBean> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result != null && result.getData() != null) {
                            List<CoinListBean> data = result.getData();
                            if (data != null && data.size() > 0) {
                                // Only the first entry is used; an empty list opens nothing and
                                // leaves the user on this screen.
                                CoinListBean bean = data.get(0);

                                Bundle bundle = new Bundle();
                                if (!TextUtils.isEmpty(mAddress)) {
                                    bundle.putString(Constant.BIT_ADDRESS, mAddress);
                                } else {
                                    bundle.putString(Constant.BIT_ADDRESS, "");
                                }
                                // Balance and fee rate arrive as strings and are truncated to five
                                // decimals by stringToDouble.
                                bundle.putDouble("Amount", stringToDouble(bean.getBalance()));
                                bundle.putString("Address", mAddress);

                                bundle.putDouble("feeRote", stringToDouble(bean.getFeeRote()));
                                bundle.putString("currencyId", bean.getCurrencyId());
                                startActivity(TransferInActivity.class, bundle);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }

    /**
     * Parses a decimal string and truncates it toward zero to five places: "1.2345678" formats as
     * "1.23456" and parses back to 1.23456. Negative results become 0.0, and a null or unparsable
     * string leaves the 0.0 default because the exception is swallowed.
     */
    private double stringToDouble(String str) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00000");
            // DOWN truncates instead of rounding, so 0.000009 becomes 0.0 rather than 0.00001.
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
        }

        double tempDou = 0.0;
        try {
            tempDou = Double.parseDouble(str);
            String format = decimalFormat.format(tempDou);
            tempDou = Double.parseDouble(format);
            if (tempDou < 0.0) {
                tempDou = 0.0;
            }

        } catch (Exception ignored) {
        }
        return tempDou;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles only results from the scanner launched in onClick, and only when the scan
        // completed.
        if (requestCode == ConfigCode.SCAN_TB_NB && resultCode == RESULT_OK) {
            String jsonData = data.getExtras().getString("result");
            if (!TextUtils.isEmpty(jsonData)) {
                // The tag is matched by substring on the raw JSON text before parsing, so the tag
                // alone decides which flow runs.
                if (jsonData.contains("\"tag\":" + QrCodeTag.SCAN_TB_NB)) {
                    bean = JSON.parseObject(jsonData, new TypeReference<ChargingBean>() {
                    });
                    if (bean == null) {
                        ToastUtil.showToast(this, getString(R.string.str_wfsb));
                    } else {
                        // Type 0 leads to transfer-in: after the address check, getCoinInfo opens
                        // TransferInActivity with the scanned address held in mAddress. Any other
                        // type pays the scanned amount out through the password dialog.
                        if (bean.getType() == 0) {
                            mAddress = bean.getAddress();
                            checkAddress(bean.getAddress(), new ResultListener() {
                                @Override
                                public void onResult() {

                                    getCoinInfo(bean.getCurrencyId());
                                }
                            });
                        } else {
                            checkAddress(bean.getAddress(), new ResultListener() {
                                @Override
                                public void onResult() {
                                    initPassword(bean.getCurrencyId());
                                }
                            });
                        }
                    }
                } else if (jsonData.contains("\"tag\":" + QrCodeTag.SCAN_MALL_MARKET)) {//二维码支付
                    // Market scans skip checkAddress and go straight to the market fragment with
                    // the scanned address.
                    bean = JSON.parseObject(jsonData, new TypeReference<ChargingBean>() {
                    });
                    if (bean == null) {
                        ToastUtil.showToast(this, getString(R.string.str_wfsb));
                    } else {
                        mAddress = bean.getAddress();
                        initMarket();
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.str_wfsb));
                }
            }
        }
    }

    /**
     * Asks the server about the target address and calls the listener only when the response data
     * has ok set to false. When ok is true it shows a toast and the flow stops there; a failed
     * request shows the network error toast, and a result code other than 1 does nothing.
     */
    private void checkAddress(String address, final ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("to_address", address);

        HttpUtils.get()
                .url(mConfig.CheckAddress)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            // The result's string form is parsed again as JSON to reach the nested
                            // data.ok flag; a JSONException is only printed, so the flow silently
                            // stops.
                            String resultString = result.toString();
                            if (!TextUtils.isEmpty(resultString)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultString);
                                    String resultCode = jsonObject.optString("resultCode");
                                    if ("1".equals(resultCode)) {
                                        JSONObject dataObj = jsonObject.optJSONObject("data");
                                        boolean isOk = dataObj.optBoolean("ok");
                                        if (isOk) {
                                            ToastUtil.showToast(CurrencyActivity.this, getString(R.string.bngzjzz));
                                        } else if (listener != null) {
                                            listener.onResult();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(CurrencyActivity.this);
                    }
                });
    }

    /**
     * Shows the payment password dialog with the scanned amount. Only a submit continues to
     * postTransfer; cancel just shows a toast.
     */
    private void initPassword(final String currencyId) {
        new PayPwdDialog(this, String.valueOf(bean.getNum()), currencyId,
                new PayPwdDialog.OnPasswordBack() {
                    @Override
                    public void onSubmit(String password) {
                        postTransfer(password, currencyId);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showToast(MyApplication.getInstance(), getString(R.string.str_zfqx));
                    }
                });
    }

    /**
     * Sends an inner transfer of the scanned amount to the scanned address, with the password sent
     * as its MD5 hash.
     */
    private void postTransfer(String password, String currencyId) {
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>(16);
        params.put("to_address", bean.getAddress());
        params.put("remark", getString(R.string.str_smzb));
        params.put("changeAmount", String.valueOf(bean.getNum()));
        params.put("password", Md5Util.toMD5(password));
        params.put("currencyId", currencyId);

        HttpUtils.post()
                .url(mConfig.AssetSingle_outInner)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<TransferBean>(TransferBean.class) {
                    @Override
                    public void onResponse(ObjectResult<TransferBean> result) {
                        DialogHelper.dismissProgressDialog();
                        // On success the server's message from the TransferBean is shown and the
                        // activity closes; other result codes only drop the progress dialog.
                        if (result.getResultCode() == 1) {
                            TransferBean bean = result.getData();
                            ToastUtil.showToast(CurrencyActivity.this, bean.getData());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(CurrencyActivity.this);
                    }
                });
    }

    /**
     * Continuation that checkAddress runs to start the next step of a scan flow once the address
     * check passes.
     */
    public interface ResultListener {
        void onResult();
    }
}
