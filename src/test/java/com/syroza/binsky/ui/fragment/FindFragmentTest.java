/*
 * Walks through MainActivity's discover tab with three users: A is logged in, B is followed with
 * friend verification off, and C is a stranger. Moments and praises are created with API helpers
 * before any screen starts, so the feed's contents are known in advance. The test then checks the
 * unread badge, driven by broadcasts and an EventBus event, and the exchange, shop and scanner
 * entries. It finishes with the friends' feed, its praise list and a single user's moments page.
 * The CoreService obtained at the start is destroyed at the end.
 */
package com.syroza.binsky.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventHongdian;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.circle.AllPraiseActivity;
import com.syroza.circlr.ui.circle.BusinessCircleActivity;
import com.syroza.circlr.xmpp.CoreService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab's entries and unread badge; moments, who praised one, one friend's moments. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * Posts a moment through the host API and returns its messageId, which the praise calls need.
     */
    private static String moment(String userId, String text) throws Exception {
        return Host.api("host/moment", "userId", userId, "text", text).getJSONObject("data").getString("messageId");
    }

    /**
     * Identifies a row by the adapter item's string form, so no row view has to be inflated.
     */
    private static String row(ListView list, int i) {
        return String.valueOf(list.getAdapter().getItem(i));
    }

    @Test
    public void entriesBadgeMomentsAndPraises() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        String aId = Host.register(phone, "secretA").getString("userId");
        JSONObject b = Host.register(Host.newPhone(), "secretB");
        String bId = b.getString("userId"), bName = b.getString("nickName"), cId = Host.register(Host.newPhone(), "c").getString("userId");
        Host.loginAs(phone, "secretA");
        MyApplication app = MyApplication.getInstance();
        // B turns off friend verification with B's own token, so A's follow needs no approval and
        // B's moment shows in A's feed.
        Host.api("USER_SET_PRIVACY_SETTING", "access_token", b.getString("accessToken"), "friendsVerify", "0");
        Host.api("FRIENDS_ATTENTION_ADD", "access_token", app.mAccessToken, "toUserId", bId);
        String mine = moment(aId, "今天天气好");
        moment(bId, "B 去爬山了");
        moment(cId, "陌生人的动态");
        // Both B and C praise A's moment, giving it the count of 2 that its feed row must end
        // with.
        Host.api("host/praise", "messageId", mine, "userId", bId);
        Host.api("host/praise", "messageId", mine, "userId", cId);

        CoreService service = Host.coreService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_find).performClick();
        // Idling the main looper runs the work posted by the tab switch before the badge is read.
        ShadowLooper.idleMainLooper();
        TextView badge = (TextView) main.findViewById(R.id.find_unRead_num);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Each PingLun_Refresh broadcast raises the badge by one, so two broadcasts show 2. The
        // MessageEventHongdian posted next sets the number outright to 5.
        app.sendBroadcast(new Intent("PingLun_Refresh"));
        app.sendBroadcast(new Intent("PingLun_Refresh"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        EventBus.getDefault().post(new MessageEventHongdian(5));
        assertEquals("5", badge.getText().toString());

        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.ll_jys).performClick();
        assertEquals(ExchangeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_sc).performClick();
        assertEquals(main.getString(R.string.str_jdkf), ShadowToast.getTextOfLatestToast());
        // CAMERA is granted first, so the scan entry opens the scanner directly instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_sys).performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Masked to the low 16 bits because the request comes from a fragment, whose index sits in
        // the upper bits.
        assertEquals(ConfigCode.SCAN_MESSAGE, scan.requestCode & 0xffff);

        // moments of A and friend B, not of stranger C
        main.findViewById(R.id.ll_pyq).performClick();
        CommonActivity feed = Robolectric.buildActivity(CommonActivity.class, shadow.getNextStartedActivity()).setup().get();
        ListView list = (ListView) feed.findViewById(R.id.list_view);
        // C's moment must be missing, leaving exactly two rows: B's, posted later, first, then A's
        // with its praise count.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(row(list, 0).contains("B 去爬山了"));
        assertTrue(row(list, 1).contains("今天天气好") && row(list, 1).endsWith(" 2"));
        // Tapping A's row at position 1 opens the list of who praised it, with one portrait per
        // praiser. In the first portrait, the second child holds the name, which must be B's.
        list.performItemClick(null, 1, 1);
        AllPraiseActivity all = Robolectric.buildActivity(AllPraiseActivity.class, shadowOf(feed).getNextStartedActivity())
                .setup().get();
        ViewGroup people = (ViewGroup) all.findViewById(R.id.portrait_layout);
        assertEquals(2, people.getChildCount());
        assertEquals(bName, ((TextView) ((ViewGroup) people.getChildAt(0)).getChildAt(1)).getText().toString());

        // circle_type 1 with a userId and nickName shows only that user's moments, with the
        // nickname as the title.
        BusinessCircleActivity circle = Robolectric.buildActivity(BusinessCircleActivity.class, new Intent(app,
                BusinessCircleActivity.class).putExtra("circle_type", 1).putExtra("userId", bId).putExtra("nickName", bName))
                .setup().get();
        ListView hers = (ListView) circle.findViewById(R.id.list_view);
        Host.waitFor(() -> hers.getAdapter().getCount() == 1);
        assertTrue(row(hers, 0).contains("B 去爬山了"));
        assertEquals(bName, ((TextView) circle.findViewById(R.id.tv_title_center)).getText().toString());
        // The service obtained at the start is destroyed after the last screen that used it.
        service.onDestroy();
    }
}
