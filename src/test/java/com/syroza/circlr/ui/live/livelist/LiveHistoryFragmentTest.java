/*
 * Tests the watch history on the live tab of MainActivity against the server. The user joins 11
 * rooms: 9 closed ones, an anchor's open room and an open room of their own. The test then pages
 * the list, taps rooms to see which screen each opens, follows, unfollows and deletes through the
 * long-press menu, and edits and deletes rooms through the fragment's own methods. Rows are found
 * by their room name after a forced layout, so the checks do not depend on how rows are ordered.
 */
package com.syroza.circlr.ui.live.livelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.live.LiveConstants;
import com.syroza.circlr.ui.live.LivePlayingActivity;
import com.syroza.circlr.ui.live.PushFlowActivity;
import com.syroza.circlr.ui.live.bean.LiveRoom;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.xmpp.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The live tab's watch history: pages, entering rooms, follows, deleting, room updates. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryFragmentTest {
    private MainActivity main;
    private RecyclerView list;
    private String token;

    /**
     * Creates the room and joins it with the user's token so it lands in the history; token must
     * be set before the first call.
     */
    private String room(String owner, String name, int status) throws Exception {
        String id = Host.api("host/liveroom", "userId", owner, "name", name, "status", "" + status).getJSONObject("data").getString("roomId");
        Host.api("JOIN_LIVE_ROOM", "access_token", token, "roomId", id);
        return id;
    }

    /** The row showing the room of that name, laid out as on the screen. */
    private View row(String name) {
        // Lays the list out 5000 px tall so every loaded row becomes a child; returns null when no
        // row shows that name.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tv_his_roomname)).getText().toString())) return v;
        }
        return null;
    }

    /** A tap after ClickUtils' half second; returns the room screen it opens. */
    private Intent tap(String name) throws Exception {
        Thread.sleep(600);
        row(name).performClick();
        // The room screen may start only after an asynchronous answer, so the intent is awaited
        // before it is taken.
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Long-press, then a menu button, confirming the question follow/unfollow asks. */
    private void menu(String name, int button, int label) {
        row(name).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(label), ((TextView) menu.findViewById(R.id.btn1)).getText().toString());
        menu.findViewById(button).performClick();
        // Follow and unfollow on btn1 ask for confirmation; btn2 doesn't, and the idle runs the
        // posted answer.
        if (button == R.id.btn1) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void historyPagesEntersFollowsDeletesAndReloads() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        String me = Host.register(phone, "secret1").getString("userId");
        String anchor = Host.register(Host.newPhone(), "secret2").getString("userId");
        Host.loginAs(phone, "secret1");
        token = MyApplication.getInstance().mAccessToken;
        CoreService service = Host.coreService();
        // 9 closed rooms plus 2 open ones make 11 entries; the first page shows 10.
        for (int i = 0; i < 9; i++) room(anchor, "旧房间" + i, 0);
        String theirs = room(anchor, "主播的房间", 1);
        String mine = room(me, "我的房间", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_live).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        LiveHistoryFragment history = (LiveHistoryFragment) main.getSupportFragmentManager().findFragmentByTag("" + R.id.rb_tab_live);
        list = (RecyclerView) history.getView().findViewById(R.id.list_live);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // the user scrolls to the end of the list and pulls up
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = history.getView().findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A drag from y 900 up to y 100 at the list's end loads the next page, bringing the count
        // to 11.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        Host.waitFor(() -> list.getAdapter().getItemCount() == 11);

        Thread.sleep(600);
        // A closed room only shows a toast and starts nothing.
        row("旧房间3").performClick();
        assertEquals(main.getString(R.string.gzbdqbzx), ShadowToast.getTextOfLatestToast());
        Intent play = tap("主播的房间");
        assertEquals(LivePlayingActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the room id, name and the anchor's id.
        assertEquals(theirs + " 主播的房间 " + anchor, play.getStringExtra(LiveConstants.LIVE_ROOM_ID) + " "
                + play.getStringExtra(LiveConstants.LIVE_ROOM_NAME) + " " + play.getStringExtra(LiveConstants.LIVE_ROOM_PERSON_ID));
        PushFlowActivity own = Robolectric.buildActivity(PushFlowActivity.class, tap("我的房间")).setup().get();
        assertEquals(own.getString(R.string.live_push_url) + "rtmp://api.service.example/live/" + mine,
                ((TextView) own.findViewById(R.id.url_tv)).getText().toString());

        menu("主播的房间", R.id.btn1, R.string.gz);
        Host.toast(main.getString(R.string.gzcg));
        menu("主播的房间", R.id.btn1, R.string.cancel_attention);
        Host.toast(main.getString(R.string.yqxgz));
        // btn2 on a closed room deletes it from the history, leaving 10 entries.
        menu("旧房间3", R.id.btn2, R.string.gz);
        Host.toast("删除成功");

        LiveRoom mineRoom = new LiveRoom();
        mineRoom.setRoomId(mine);
        history.modifyLiveRoom(mineRoom, "改名的房间", "今晚八点");
        // The edit reloads from the first page, so the list holds 10 again.
        Host.waitFor(() -> row("改名的房间") != null); // reloaded from the first page
        assertEquals(10, list.getAdapter().getItemCount());
        history.deleteRoom(theirs); // not the user's own room: the server refuses
        Host.toast("只有主播可以修改直播间");
        // The refused delete leaves the Exists preference unset; the user's own deletion sets it
        // to "Not".
        assertNull(PreferenceUtils.getString(main, me + "Exists"));
        history.deleteRoom(mine);
        Host.toast(main.getString(R.string.JXAlert_DeleteOK));
        // One row fewer after the user's own room is gone: 9.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertNull(row("改名的房间"));
        assertEquals("Not", PreferenceUtils.getString(main, me + "Exists"));

        // on a small screen the user pulls down to reload and scrolls before the answer arrives
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        t = SystemClock.uptimeMillis();
        // A drag from y 10 down to y 500 reloads, and scrolling before the answer still ends with
        // 9 rows.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        list.scrollBy(0, 2000);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 9);
        // The service is destroyed at the end of the test.
        service.onDestroy();
    }
}
