/*
 * Walks the recharge screen from nothing chosen to a payment request handed to WeChat. Without an
 * amount chosen, or without a payment-capable WeChat installed, tapping pay only shows a toast and
 * starts nothing. Once a package carrying the needed metadata is installed, the same tap starts
 * WeChat's pay entry with a prepay id. Afterwards every asset balance is read from the server to
 * show that starting a payment credits nothing.
 */
package com.syroza.circlr.ui.me.redpacket;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing an amount and paying with WeChat, first missing, then installed by the test. */
@RunWith(RobolectricTestRunner.class)
public class WxPayAddTest {
    private final MyApplication app = MyApplication.getInstance();
    private WxPayAdd screen;

    private String tap(int id) {
        // There is no reset, so a tap that shows no toast returns whatever toast came before it.
        screen.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private int marker(int id) {
        // Identifies a background by the drawable resource it was inflated from, which is how the
        // selected and unselected amount markers are told apart.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void amountAndWechatAreNeededAndTheOrderStaysUnpaid() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        Host.register(phone, "secret1");
        Host.loginAs(phone, "secret1");
        screen = Robolectric.buildActivity(WxPayAdd.class).setup().get();
        assertEquals("请选择充值金额", tap(R.id.chongzhi));
        // Two amounts are chosen in a row and only the last one counts: the label shows 1000,
        // positon5 has the selected marker and positon2 the unselected one.
        tap(R.id.money50);
        tap(R.id.money1000);
        assertEquals("￥1000", ((TextView) screen.findViewById(R.id.moneyadd)).getText().toString());
        assertEquals(R.drawable.gerenweixuanzhong, marker(R.id.positon2));
        assertEquals(R.drawable.gerenxuanzhong, marker(R.id.positon5));
        assertEquals("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", tap(R.id.chongzhi));
        // The second pay button only answers with a toast, and neither tap has started any
        // activity.
        assertEquals("暂不开放", tap(R.id.chongzhifubao));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the phone gets a WeChat that supports payment
        PackageInfo wechat = new PackageInfo();
        // The installed package's metadata carries the SDK version and the pay entry class. That
        // class is the one the started intent must target below.
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        tap(R.id.chongzhi);
        // The pay screen is started asynchronously after the tap, so the test waits for it to
        // appear.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXPayEntryActivity", pay.getComponent().getClassName());
        assertEquals(5, pay.getIntExtra("_wxapi_command_type", 0)); // a PayReq
        // The prepay id differs from order to order, so only its prefix is checked.
        assertTrue(pay.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        // Every asset balance is still 0: starting the payment put nothing into the account.
        JSONArray coins = Host.api("UserAsset", "access_token", app.mAccessToken).getJSONArray("data");
        for (int i = 0; i < coins.size(); i++) assertEquals("0", coins.getJSONObject(i).getString("balance"));
    }
}
