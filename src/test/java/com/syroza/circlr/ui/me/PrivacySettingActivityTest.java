/*
 * Drives the privacy screen for a freshly registered, logged-in user against the live server. It
 * first checks that the server-side switches load, then flips each one. The effect of each flip is
 * proven from outside: a brand-new user tries to add this one, or the server's stored contacts are
 * read back. The local switches are checked through preferences, and the blacklist row is followed
 * into the list it opens and on to a person's page. Last, the server session is ended and one more
 * toggle must be refused.
 */
package com.syroza.circlr.ui.me;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.ListView;

import com.syroza.binsky.base.CommonActivity;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.databinding.ActivityPrivacySettingBinding;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy switches, the server applying them, the contacts upload, local switches and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {
    /**
     * The application singleton, whose mAccessToken and content resolver the test reads and seeds
     * after login.
     */
    private final MyApplication app = MyApplication.getInstance();
    private PrivacySettingActivity screen;

    /** A new user asks to add userId; returns the server's answer. */
    private static com.alibaba.fastjson.JSONObject add(String userId) throws Exception {
        // Each call registers a throwaway account, so every attempt comes from a user with no
        // earlier relation to userId. The answer carries data.type when the add goes through, or
        // resultMsg when it is refused.
        String token = Host.register(Host.newPhone(), "secret2").getString("accessToken");
        return Host.api("FRIENDS_ATTENTION_ADD", "access_token", token, "toUserId", userId);
    }

    private void flip(android.view.View view) throws Exception {
        // Clearing earlier toasts first means the success toast expected afterwards can only come
        // from this tap.
        ShadowToast.reset();
        view.performClick();
        Host.toast(screen.getString(R.string.JXAlert_UpdateOK));
    }

    @Test
    public void switchesLoadSaveAndTakeEffect() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone(), contact = Host.newPhone();
        String me = Host.register(phone, "secret1").getString("userId");
        Host.loginAs(phone, "secret1");
        String token = app.mAccessToken;
        // The address-book sharing flag is set to 0 on the server before the screen opens, so that
        // switch is expected to load unchecked.
        Host.api("USER_SET_PRIVACY_SETTING", "access_token", token, "isContacts", "0");
        // the device: its id and a phone book with one contact
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The number is stored with a space after its first three digits. The later upload check
        // expects the unspaced number back from the server.
        String[] row = {"7", "王小明", contact.substring(0, 3) + " " + contact.substring(3)};
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            int at = -1;

            @Override
            public boolean moveToNext() {
                // at starts before the first row, so moveToNext answers true exactly once, giving
                // a one-row phone book. getString indexes row directly, so the screen's column
                // order decides which field it reads.
                return ++at < 1;
            }

            @Override
            public String getString(int column) {
                return row[column];
            }

            @Override
            public void close() {
            }
        });

        screen = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        ActivityPrivacySettingBinding b = (ActivityPrivacySettingBinding) screen.mBinding;
        // The switch states come from the server after the screen is built, so the test waits for
        // the verify switch to show checked before tapping anything.
        Host.waitFor(() -> b.mSbVerify.isChecked());
        assertFalse(b.sbAddress.isChecked());
        // This first flip turns verification off, which is why the next add is answered with type
        // 2 and not a request.
        flip(b.mSbVerify);
        assertEquals(2, add(me).getJSONObject("data").getIntValue("type")); // friends at once
        flip(b.mSbVerify);
        assertEquals(1, add(me).getJSONObject("data").getIntValue("type")); // a request
        // With attention off, the server refuses adds with a resultMsg saying the other side does
        // not allow being followed.
        flip(b.mSbAttention);
        assertEquals("对方不允许被关注", add(me).getString("resultMsg"));
        // Turning sharing on uploads the one-row phone book. The server's first contact must be
        // the plain number without the space.
        flip(b.sbAddress);
        assertEquals(contact, Host.api("CONTACTS", "access_token", token).getJSONArray("data").getJSONObject(0).getString("phone"));

        // These three switches are local: no server answer is awaited. Two of the stored keys end
        // in the user id, so each account keeps its own setting.
        b.mSbEncrypt.performClick();
        b.mSbInputState.performClick();
        b.mSbzhendong.performClick();
        assertEquals("true", PreferenceUtils.getString(screen, "isEncrypt"));
        assertTrue(PreferenceUtils.getBoolean(screen, "INPUT_STATE" + me, false));
        assertTrue(PreferenceUtils.getBoolean(screen, "ZHEN_DONG" + me, false));

        Friend black = new Friend();
        black.setOwnerId(me);
        black.setUserId("100123");
        black.setNickName("黑名单里的人");
        black.setStatus(-1);
        // A friend with status -1, stored straight into the local database, gives the blacklist
        // screen exactly one entry to show.
        FriendDao.getInstance().createOrUpdateFriend(black);
        b.rlHeimingdan.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isStartXmpp", false));
        // The row opens a CommonActivity whose intent asks to start XMPP. Building one from that
        // same intent shows the list the row leads to.
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        ListView list = (ListView) host.findViewById(R.id.list_view);
        assertEquals("黑名单里的人", list.getAdapter().getItem(0));
        // Tapping the entry opens that person's page, identified by the userId extra.
        shadowOf(list).performItemClick(0);
        assertEquals("100123", shadowOf(host).getNextStartedActivity().getStringExtra("userId"));

        Host.api("USER_LOGOUT", "access_token", token); // the session ends on the server
        // Toasts are cleared so the refusal cannot be confused with the success toasts from the
        // earlier flips.
        ShadowToast.reset();
        b.mSbGreet.performClick();
        Host.toast("请先登录"); // the refusal, not 修改成功
    }
}
