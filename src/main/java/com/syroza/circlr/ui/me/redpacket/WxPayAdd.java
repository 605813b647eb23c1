/*
 * Tops up an account through WeChat Pay. Each of seven amount buttons sets the displayed amount,
 * add_blance and a single highlighted marker image, tracked through positionadd. The WeChat button
 * checks that an amount is chosen and that the installed client is supported. It then asks the
 * server at mConfig.wx_add for prepay parameters and passes them to the WeChat SDK as a PayReq.
 * The Alipay button only shows a toast.
 */
package com.syroza.circlr.ui.me.redpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.redpacket.Balance;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/*
微信充值界面
 */
public class WxPayAdd extends BaseActivity implements View.OnClickListener {
    /**
     * Created and registered in onCreate before any click can reach onClick or getBalance, which
     * both use it.
     */
    private IWXAPI WXApi;
    /**
     * positionadd points to the marker image currently highlighted and is null until the first
     * amount is picked; it lets each pick clear the previous highlight.
     */
    private ImageView positon1, positon2, positon3, positon4, positon5, positon6, positon7, positionadd;
    /**
     * Whole amount chosen by the amount buttons; 0 means nothing is chosen yet, and the pay button
     * then refuses to continue.
     */
    private int add_blance = 0;
    //充值金额text
    private TextView moneyadd;
    private TextView mTvTitle;
    SortedMap<String, Object> params = new TreeMap<String, Object>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_add);
        WXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Registration happens once here, so sendReq in getBalance goes through an already
        // registered API object.
        WXApi.registerApp("YOUR_WECHAT_APP_ID");
        initview();
        initEvent();
    }

    private void initview() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText("充值");
    }

    private void initEvent() {
        moneyadd = (TextView) findViewById(R.id.moneyadd);
        positon1 = (ImageView) findViewById(R.id.positon1);
        positon2 = (ImageView) findViewById(R.id.positon2);
        positon3 = (ImageView) findViewById(R.id.positon3);
        positon4 = (ImageView) findViewById(R.id.positon4);
        positon5 = (ImageView) findViewById(R.id.positon5);
        positon6 = (ImageView) findViewById(R.id.positon6);
        positon7 = (ImageView) findViewById(R.id.positon7);
        findViewById(R.id.money10).setOnClickListener(this);
        findViewById(R.id.money50).setOnClickListener(this);
        findViewById(R.id.money100).setOnClickListener(this);
        findViewById(R.id.money500).setOnClickListener(this);
        findViewById(R.id.money1000).setOnClickListener(this);
        findViewById(R.id.money5000).setOnClickListener(this);
        findViewById(R.id.money10000).setOnClickListener(this);
        findViewById(R.id.chongzhi).setOnClickListener(this);
        findViewById(R.id.chongzhifubao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chongzhi://充值 微信支付

                // Checks run in order: amount chosen, then client support, and only then the
                // server request. Tapping pay before any amount only shows a toast.
                if (add_blance == 0) {
                    Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_SHORT).show();
                }else if (WXApi.getWXAppSupportAPI() < 0x22000001) {
                    Toast.makeText(getApplicationContext(), "您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", Toast.LENGTH_SHORT).show();
                } else {
                    getBalance(add_blance + "", 1);
                }
                break;
            case R.id.chongzhifubao://充值 支付宝支付

                Toast.makeText(getApplicationContext(), "暂不开放", Toast.LENGTH_SHORT).show();
                break;
            // Every amount case follows the same steps: set the label and add_blance, reset the
            // old marker, highlight this one and remember it. Tapping 50 and then 100 resets
            // positon2, highlights positon3 and leaves add_blance at 100.
            case R.id.money10://充值10

                moneyadd.setText("￥10");
                add_blance = 10;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon1.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon1;
                break;
            case R.id.money50://充值50

                moneyadd.setText("￥50");
                add_blance = 50;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon2.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon2;
                break;
            case R.id.money100://充值100

                moneyadd.setText("￥100");
                add_blance = 100;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon3.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon3;
                break;
            case R.id.money500://充值500

                moneyadd.setText("￥500");
                add_blance = 500;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon4.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon4;
                break;
            case R.id.money1000://充值1000

                moneyadd.setText("￥1000");
                add_blance = 1000;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon5.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon5;
                break;
            case R.id.money5000://充值5000

                moneyadd.setText("￥5000");
                add_blance = 5000;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon6.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon6;
                break;
            case R.id.money10000://充值10000

                moneyadd.setText("￥10000");
                add_blance = 10000;
                if (positionadd != null)
                    positionadd.setBackgroundResource(R.drawable.gerenweixuanzhong);
                positon7.setBackgroundResource(R.drawable.gerenxuanzhong);
                positionadd = positon7;
                break;
            default:
                break;
        }
    }

    /**
     * Sends the access token, the price as text and payType "2" as GET parameters; the type
     * argument is not read in the body.
     */
    private void getBalance(String moeny, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("price", moeny);
        params.put("payType", "2");
        HttpUtils.get().url(mConfig.wx_add).params(params).build().execute(new BaseCallback<Balance>(Balance.class) {
            @Override
            public void onResponse(ObjectResult<Balance> result) {
                // Copies the server's prepay fields into a PayReq; packageValue is the fixed
                // "Sign=WXPay" used for app payments, and the signature comes from the server, not
                // from this code.
                PayReq request = new PayReq();
                request.appId = result.getData().getAppId();
                request.partnerId = result.getData().getPartnerId();
                request.prepayId = result.getData().getPrepayId();
                request.nonceStr = result.getData().getNonceStr();
                request.timeStamp = result.getData().getTimeStamp();
                request.packageValue = "Sign=WXPay";
                request.sign = result.getData().getSign();
                WXApi.sendReq(request);
            }


            @Override
            public void onError(Call call, Exception e) {
                // On a network failure it dismisses any progress dialog through DialogHelper and
                // shows the network-error toast; no payment request is sent.
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(WxPayAdd.this);
            }
        });
    }
}
