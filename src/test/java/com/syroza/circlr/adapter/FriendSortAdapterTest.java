/*
 * Checks the friend list adapter with six entries: four people and two rooms, one of whose names
 * starts with a digit. The entries are sorted with BaseComparator and handed to FriendSortAdapter,
 * and rows are built through getView. For each row the test checks the name and the letter header.
 * It then checks the room avatars: one room has a stored member and one has none. Finally it
 * checks where a tap on a person's avatar and on a room's avatar leads.
 */
package com.syroza.circlr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.RoomMember;
import com.syroza.circlr.db.dao.RoomMemberDao;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.sortlist.BaseComparator;
import com.syroza.circlr.sortlist.BaseSortModel;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.message.RoomInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Friends and rooms sorted by spelling with letter headers, avatars and taps. */
@RunWith(RobolectricTestRunner.class)
public class FriendSortAdapterTest {
    /**
     * This is the adapter's backing list, filled by add and then sorted in place.
     */
    private final List<BaseSortModel<Friend>> list = new ArrayList<>();

    /**
     * A null roomId makes a plain friend (room flag 0); any other value makes a room (flag 1) with
     * that id.
     */
    private void add(String letter, String spell, String userId, String name, String roomId) {
        Friend f = new Friend();
        f.setUserId(userId);
        f.setNickName(name);
        f.setRoomFlag(roomId == null ? 0 : 1);
        f.setRoomId(roomId);
        BaseSortModel<Friend> m = new BaseSortModel<>();
        m.setFirstLetter(letter);
        m.setWholeSpell(spell);
        m.setBean(f);
        list.add(m);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sortedWithHeadersAvatarsAndTaps() throws Exception {
        // The reset comes first, so that RoomMemberDao.getInstance() builds a fresh DAO.
        Host.freshProcess();
        RoomMember member = new RoomMember();
        member.setUserId("100777");
        member.setNickName("群友");
        // Room r1 gets one stored member, so its avatar can be drawn from that member. Room r2 has
        // none and falls back to the default image.
        RoomMemberDao.getInstance().saveRoomMember("r1", Collections.singletonList(member));
        add("L", "lisi", "100001", "李四", null);
        add("#", "123", "100002", "123木头人", null);
        add("a", "aming", "100003", "阿明", null);
        add("A", "anna", "100004", "Anna", null);
        add("J", "jishuqun", "jid1", "技术群", "r1");
        add("K", "kaifa", "jid2", "开发群", "r2");
        // The sort puts "a" and "A" first, ordered by spelling (aming before anna), then J, K and
        // L, and "#" last. The names array below expects exactly that order.
        Collections.sort(list, new BaseComparator<Friend>());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FriendSortAdapter adapter = new FriendSortAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);
        String[] names = {"阿明", "Anna", "技术群", "开发群", "李四", "123木头人"};
        // A null header means it is hidden, because the row has the same letter as the one above
        // it (Anna follows 阿明, both under "a"). The shown header is the first row's letter as
        // stored, "a" in lower case.
        String[] headers = {"a", null, "J", "K", "L", "#"};
        View[] rows = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter inflate a new row each time.
            rows[i] = adapter.getView(i, null, parent);
            assertEquals(names[i], text(rows[i], R.id.nick_name_tv));
            TextView header = (TextView) rows[i].findViewById(R.id.catagory_title);
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, header.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], header.getText().toString());
            }
        }
        ImageView room = (ImageView) rows[2].findViewById(R.id.avatar_imgS);
        // The avatar view's tag holds the image request; its private model field is read by
        // reflection to see which URL was asked for.
        Field model = room.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        // Room r1's avatar comes from its stored member 100777, in the form getAvatarUrl gives for
        // the flag true.
        assertEquals(AvatarHelper.getAvatarUrl("100777", true), model.get(room.getTag()));
        ImageView empty = (ImageView) rows[3].findViewById(R.id.avatar_imgS);
        // Room r2 has no stored members, so its avatar is the groupdefault drawable.
        assertEquals(R.drawable.groupdefault, shadowOf(empty.getDrawable()).getCreatedFromResId());

        // Row 4 is 李四, so a tap on the avatar opens UserInfoActivity with user 100001.
        rows[4].findViewById(R.id.avatar_img).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100001", profile.getStringExtra("userId"));
        // A room's avatar opens RoomInfoActivity instead, with the room's userId jid1 in the
        // "userId" extra.
        room.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("jid1", info.getStringExtra("userId"));
    }
}
