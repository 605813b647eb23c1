/*
 * Walks the request-to-join flow for a room through one test that switches between users. A
 * creates the room through the API, B applies on the search screen (an empty reason is refused
 * with a toast), and two more fresh users apply straight through the API. A then reviews the three
 * applications, accepts B, pages through the list, survives a failed page load, and finally opens
 * the room info. Each user switch relies on Host.loginAs changing app.mAccessToken before the next
 * screen or API call is made.
 */
package com.syroza.circlr.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.db.dao.FriendDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * B asks to join A's room (RoomSearchActivity), the owner A reviews the applications, accepts B,
 * and the room info lists B.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonnelReviewActivityTest {
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Shifts the index past the header rows that the pull-to-refresh list adds, and builds the row
     * fresh from the adapter on every call, so each poll sees the current state of that item.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Counts data rows only, leaving out headers and footers; e.g. 3 applications with 1 header
     * and 1 footer gives 5 minus 2, which is 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void applyReviewAcceptAndRoomInfo() throws Exception {
        Host.freshProcess();
        String phoneA = Host.newPhone(), phoneB = Host.newPhone();
        String aId = Host.register(phoneA, "secretA").getString("userId");
        String bId = Host.register(phoneB, "secretB").getString("userId");
        Host.loginAs(phoneA, "secretA");
        // The room is created while A's token is current, so A owns it and is the one who reviews.
        JSONObject room = Host.api("ROOM_ADD", "access_token", app.mAccessToken, "name", "读书会").getJSONObject("data");
        String roomId = room.getString("id");

        Host.loginAs(phoneB, "secretB");
        RoomSearchActivity apply = Robolectric.buildActivity(RoomSearchActivity.class,
                new Intent(app, RoomSearchActivity.class).putExtra("roomId", roomId)).setup().get();
        EditText reason = (EditText) apply.findViewById(R.id.et_room_content);
        assertEquals("提交", ((TextView) apply.findViewById(R.id.btn_search)).getText().toString());
        // The first click has no reason entered, so it is refused with a toast and the screen
        // stays open.
        apply.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入申请说明", ShadowToast.getTextOfLatestToast());
        reason.setText("我也喜欢读书");
        apply.findViewById(R.id.btn_search).performClick();
        // A successful application closes the screen.
        Host.waitFor(() -> apply.isFinishing());
        assertEquals(apply.getString(R.string.str_zzsh), ShadowToast.getTextOfLatestToast());
        // C and D apply after B with their own tokens, so they come ahead of B in the newest-first
        // list.
        Host.api("joinApply", "access_token", Host.register(Host.newPhone(), "c").getString("accessToken"), "roomId", roomId);
        Host.api("joinApply", "access_token", Host.register(Host.newPhone(), "d").getString("accessToken"), "roomId", roomId);

        Host.loginAs(phoneA, "secretA");
        PersonnelReviewActivity review = Robolectric.buildActivity(PersonnelReviewActivity.class,
                new Intent(app, PersonnelReviewActivity.class).putExtra("roomId", roomId)).setup().get();
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) review.findViewById(R.id.pull_refresh_list);
        ListView list = (ListView) pull.getRefreshableView();
        Host.waitFor(() -> rows(list) == 3);
        // newest first: D, C, then B
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_accept).getVisibility());
        // Row 2 is B, the oldest application.
        row(list, 2).findViewById(R.id.tv_accept).performClick();
        // Accepting swaps the row's controls; the row is rebuilt on each poll until tv_add shows.
        Host.waitFor(() -> row(list, 2).findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        // B is now the second member of the server room.
        assertEquals(bId, Host.api("ROOM_GET", "roomId", roomId).getJSONObject("data").getJSONArray("members")
                .getJSONObject(1).getString("userId"));
        // one application a page: pulling down reloads the first, pulling up adds the next
        review.pageSize = 1;
        Host.pull(pull, true);
        Host.waitFor(() -> rows(list) == 1);
        Host.pull(pull, false);
        Host.waitFor(() -> rows(list) == 2);
        // the next page fails: the rows stay, and the next pull asks for that page again
        String url = app.getConfig().applyJoinRoom;
        // Nothing listens on port 1 of localhost, so the next page request is sure to fail.
        app.getConfig().applyJoinRoom = "http://localhost:1/applyJoinRoom";
        Host.pull(pull, false);
        Host.toast(app.getString(R.string.net_exception));
        // The failed load keeps the rows already shown.
        assertEquals(2, rows(list));
        // The address is restored before the retry; otherwise the retry and the rest of the test
        // would keep failing.
        app.getConfig().applyJoinRoom = url;
        Host.pull(pull, false);
        Host.waitFor(() -> rows(list) == 3);
        review.finish();
        // Finishing the review screen sets the PersonnelReview result code for whoever started it.
        assertEquals(ConfigCode.PersonnelReview, shadowOf(review).getResultCode());

        // A local room row keyed by the jid lets RoomInfoActivity find the room from its userId
        // extra.
        Friend local = new Friend();
        local.setOwnerId(aId);
        local.setUserId(room.getString("jid"));
        local.setRoomFlag(1);
        local.setRoomId(roomId);
        FriendDao.getInstance().createOrUpdateFriend(local);
        RoomInfoActivity info = Robolectric.buildActivity(RoomInfoActivity.class,
                new Intent(app, RoomInfoActivity.class).putExtra("userId", room.getString("jid"))).setup().get();
        Host.waitFor(() -> "读书会".equals(((TextView) info.findViewById(R.id.room_name_tv)).getText().toString()));
        // The member count shows two: A and the accepted B.
        assertEquals(info.getString(R.string.room_members) + "(2)",
                ((TextView) info.findViewById(R.id.room_members_tv)).getText().toString());
        ListView members = (ListView) info.findViewById(R.id.list_view);
        // The members list holds plain names, and its first item is A's own nickname.
        assertEquals(app.mLoginUser.getNickName(), members.getAdapter().getItem(0));
    }
}
