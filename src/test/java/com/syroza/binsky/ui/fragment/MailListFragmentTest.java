/*
 * Feeds a fake phone book through the content resolver and checks how MailListFragment matches
 * contacts to users. The logged-in user's own number is left out, and a friend shows as added with
 * the nickname. A registered stranger gets an add button, a pending follow shows as verifying, and
 * an unregistered number shows no buttons. Numbers come in mixed formats, so matching must ignore
 * prefixes, spaces and hyphens. Adding the stranger stores a friend request and a greeting
 * locally, tapping the row opens the profile, and destroying the screen must leave no service
 * bound.
 */
package com.syroza.binsky.ui.fragment;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.NewFriendDao;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.xmpp.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone book matched to users: friend, registered, verifying, not registered; adding one. */
@RunWith(RobolectricTestRunner.class)
public class MailListFragmentTest {
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** The device's phone book: rows of contact id, name, number. */
    private void phoneBook(String[][] rows) {
        // Every query for Phone.CONTENT_URI gets this cursor, which implements only what reading
        // the rows needs.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            // The index starts before the first row, so the first moveToNext lands on row 0. It
            // returns false once all rows are used, or at once when there are no rows.
            int at = -1;

            @Override
            public boolean moveToNext() {
                return ++at < rows.length;
            }

            @Override
            public String getString(int column) {
                // Columns are read straight from the row array by index, so each row holds contact
                // id, name and number at 0, 1 and 2.
                return rows[at][column];
            }

            @Override
            public void close() {
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsShowTheirStateAndARegisteredOneIsAdded() throws Exception {
        String phoneA = Host.newPhone(), phoneB = Host.newPhone(), phoneC = Host.newPhone(), phoneD = Host.newPhone(),
                phoneE = Host.newPhone();
        Host.register(phoneA, "secretA");
        JSONObject b = Host.register(phoneB, "secretB"), c = Host.register(phoneC, "secretC"),
                d = Host.register(phoneD, "secretD");
        Host.loginAs(phoneA, "secretA");
        String aId = app.mLoginUser.getUserId(), token = app.mAccessToken;
        // B drops friend verification, so A's follow makes B a friend. D keeps verification, so
        // A's follow of D stays pending and D shows str_yzz.
        Host.api("USER_SET_PRIVACY_SETTING", "access_token", b.getString("accessToken"), "friendsVerify", "0");
        Host.api("FRIENDS_ATTENTION_ADD", "access_token", token, "toUserId", b.getString("userId"));
        Host.api("FRIENDS_ATTENTION_ADD", "access_token", token, "toUserId", d.getString("userId"));
        // Five contacts: A's own number, B and D plain, C with a +86 prefix and a space, and E
        // unregistered with a hyphen and quotes in its name. Four rows must appear, so A's own
        // entry is dropped while the formatted numbers still match.
        phoneBook(new String[][]{{"1", "我自己", phoneA}, {"2", "老B", phoneB}, {"3", "小C", "+86 " + phoneC},
                {"4", "阿D", phoneD}, {"5", "E \"小明\"", phoneE.substring(0, 3) + "-" + phoneE.substring(3)}});

        CoreService service = Host.coreService();
        ActivityController<CommonActivity> screen = Robolectric.buildActivity(CommonActivity.class,
                new Intent(app, CommonActivity.class).putExtra("fragment_class", MailListFragment.class)).setup();
        CommonActivity host = screen.get();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.slideList)).getRefreshableView();
        int header = list.getHeaderViewsCount();
        // Header and footer views are subtracted to count only data rows. The adapter is checked
        // for null because it is not set until the fragment fills the list.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - header - list.getFooterViewsCount() == 4);
        // Rows are built straight from the adapter at offsets after the headers, in phone-book
        // order: B, C, D, E.
        View rowB = list.getAdapter().getView(header, null, list), rowC = list.getAdapter().getView(header + 1, null, list),
                rowD = list.getAdapter().getView(header + 2, null, list), rowE = list.getAdapter().getView(header + 3, null, list);
        assertEquals("老B", text(rowB, R.id.tv_name));
        assertEquals(host.getString(R.string.str_ytj), text(rowB, R.id.tv_ytj));
        assertEquals(host.getString(R.string.str_ncm) + b.getString("nickName"), text(rowB, R.id.tv_msg));
        // C is registered but neither a friend nor pending, so only the add button shows.
        assertEquals(View.VISIBLE, rowC.findViewById(R.id.tv_tj).getVisibility());
        assertEquals(host.getString(R.string.str_yzz), text(rowD, R.id.tv_ytj));
        assertEquals("E \"小明\"", text(rowE, R.id.tv_name));
        assertEquals(View.GONE, rowE.findViewById(R.id.tv_tj).getVisibility());
        assertEquals(View.GONE, rowE.findViewById(R.id.tv_ytj).getVisibility());

        // Tapping add on C switches the row to str_yzz. It stores a NewFriendMessage of type 500
        // for A and C with C's nickname, and it makes HEY_HELLO the last chat message to C.
        rowC.findViewById(R.id.tv_tj).performClick();
        Host.waitFor(() -> rowC.findViewById(R.id.tv_ytj).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.str_yzz), text(rowC, R.id.tv_ytj));
        String cId = c.getString("userId");
        NewFriendMessage request = NewFriendDao.getInstance().getNewFriendById(aId, cId);
        assertEquals(500, request.getType());
        assertEquals(c.getString("nickName"), request.getNickName());
        assertEquals(app.getString(R.string.HEY_HELLO), ChatMessageDao.getInstance().getLastChatMessage(aId, cId).getContent());

        // The item-click position counts the header views, so header + 1 is C's row.
        list.performItemClick(rowC, header + 1, 0);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cId, profile.getStringExtra("userId"));
        // Pausing, stopping and destroying the controller must release every service binding the
        // screen made.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        service.onDestroy();
    }
}
