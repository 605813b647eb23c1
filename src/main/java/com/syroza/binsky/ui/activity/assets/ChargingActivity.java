/*
 * Shows a deposit screen with a wallet address and a QR code that encodes a JSON payload for that
 * address. initOnCreate reads the currency id and the address from the intent. With no address it
 * draws an error-tagged code; otherwise initCharging parses the optional amount and draws the
 * code. initCharging and the mode toggle set inputNum, isType and mCurrentType, and every call to
 * initQrCoed reads that shared state to build the payload. The edit, set-amount and clear rows
 * swap visibility, so after each of their handlers exactly one row is showing.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImChargingBinding;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

/**
 * 充币
 */
public class ChargingActivity extends BaseImActivity<ImChargingBinding, Object> {

    /**
     * Amount flag in the payload: 1 when the parsed amount is positive, otherwise 0.
     */
    private int isType;
    private String mCurrencyId;
    private String num;
    /**
     * Last parsed amount. It falls back to 0.0 when the field is empty or not a number.
     */
    private Double inputNum = 0.0;


    private String mAddress;//钱包地址
    private String mNum;
    private Bitmap bitmap;
    /**
     * Mode 1 pairs with tag SCAN_TB_NB and mode 2 with SCAN_OUT; a click on tvChangeOut flips
     * between them.
     */
    private int mCurrentType = 1;//当前的充币模式


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_cb));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_charging;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mCurrencyId = intent.getStringExtra("currencyId");
            mAddress = intent.getStringExtra("charging");
        }
        // Without an address there is nothing to encode, so an error-tagged code is drawn and
        // initCharging is skipped. tvAddress then keeps the text the layout gave it.
        if (TextUtils.isEmpty(mAddress)) {
            initQrCoed(QrCodeTag.SCAN_ERROR);
        } else {
            initCharging();
        }


        // The toggle rebuilds the code straight through initQrCoed. It reuses the amount and flag
        // from the last initCharging run instead of parsing the field again.
        mBinding.tvChangeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentType == 1) {
                    mCurrentType = 2;
                    mBinding.tvChangeOut.setText(getString(R.string.qhwnbtb));
                    initQrCoed(QrCodeTag.SCAN_OUT);
                } else {
                    mCurrentType = 1;
                    mBinding.tvChangeOut.setText(getString(R.string.qhwwbtb));
                    initQrCoed(QrCodeTag.SCAN_TB_NB);
                }
            }
        });
    }

    /**
     * Every payload field is read from the shared state at call time. The JSON is encoded into a
     * 500 by 500 bitmap, and a null result leaves the previous image on screen.
     */
    private void initQrCoed(int tag) {
        ChargingBean bean = new ChargingBean();
        bean.setTag(tag);
        bean.setAddress(mAddress);
        bean.setType(isType);
        bean.setCurrencyId(mCurrencyId);
        bean.setUserId(MyApplication.getInstance().mLoginUser.getUserId());
        bean.setNum(inputNum);
        String s = JSON.toJSONString(bean);
        Log.e("zq", "生成二维码:" + s);
        bitmap = EncodingUtils.createQRCode(s, 500, 500);
        if (bitmap != null) {
            mBinding.ivCode.setImageBitmap(bitmap);
        }


    }

    //判断是否带有金额
    private void initCharging() {
        // Worked cases: "12.5" gives inputNum 12.5 and isType 1. "" or "abc" gives 0.0 and isType
        // 0. "-3" gives isType 0, but inputNum stays -3.0 and goes into the payload.
        mNum = mBinding.etNum.getText().toString();
        mBinding.tvNum.setText(mNum);
        if (!TextUtils.isEmpty(mNum)) {
            try {
                inputNum = Double.valueOf(mNum);
            } catch (NumberFormatException e) {
                inputNum = 0.0;
            }
        } else {
            inputNum = 0.0;
        }

        if (inputNum > 0) {
            isType = 1;//存在金额
        } else {
            isType = 0;
        }
        if (!TextUtils.isEmpty(mAddress)) {
            mBinding.tvAddress.setText(mAddress);
        }

        // Every amount change rebuilds the code with the tag of the mode mCurrentType holds.
        initQrCoed(mCurrentType == 2 ? QrCodeTag.SCAN_OUT : QrCodeTag.SCAN_TB_NB);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBinding.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCopy();
            }
        });
        mBinding.llSetNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the text watcher, so the code is rebuilt with no amount
                // before the edit row appears.
                mBinding.etNum.setText("");
                initGone();
                mBinding.llEditNum.setVisibility(View.VISIBLE);
            }
        });
        mBinding.ivSubmitNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCharging();
                initGone();
                mBinding.llClear.setVisibility(View.VISIBLE);
            }
        });
        mBinding.llClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires the watcher, which already runs initCharging; the next line then
                // runs it a second time with the same empty text.
                mBinding.etNum.setText("");
                initCharging();
                initGone();
                mBinding.llSetNum.setVisibility(View.VISIBLE);
            }
        });
        mBinding.etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit, so the shown amount and the code follow every keystroke.
                initCharging();
            }
        });
    }

    private void initGone() {
        mBinding.llEditNum.setVisibility(View.GONE);
        mBinding.llSetNum.setVisibility(View.GONE);
        mBinding.llClear.setVisibility(View.GONE);
    }

    /**
     * 复制钱包地址
     */
    public void onClickCopy() {
        // Copies whatever tvAddress shows, which is the intent address once initCharging has set
        // it. The toast appears whether or not any text was copied.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(mBinding.tvAddress.getText());
        Toast.makeText(this, getString(R.string.str_fzcg), Toast.LENGTH_LONG).show();
    }

}
