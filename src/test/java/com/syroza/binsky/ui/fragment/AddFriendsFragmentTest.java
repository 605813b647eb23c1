/*
 * Tests the add-friends page, hosted in CommonActivity, which picks its fragment from the
 * fragment_class extra. A second user is registered through the API with a nickname built from its
 * phone number. That user must be found by full phone and by part of the nickname, and each hit
 * opens that user's profile. The phone-book entry is tried against a permission request answered
 * first with a refusal, then with a grant. The scanner entry must start CaptureActivity for a
 * result with the ADD_FRIENDS request code.
 */
package com.syroza.binsky.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.nearby.UserSearchActivity;
import com.syroza.circlr.util.Md5Util;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The add-friends page: the user search (by nickname or phone), the phone book once allowed, the scanner. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsFragmentTest {

    @Test
    public void searchPhoneBookAndScanner() throws Exception {
        Host.freshProcess();
        // The nickname ends with the other phone's digits from index 5, making it unique per run,
        // so nick.substring(1) still matches only this user.
        String phone = Host.newPhone(), other = Host.newPhone(), nick = "山猫" + other.substring(5);
        Host.register(phone, "secret");
        // The returned userId is what the profile intent must carry after a search hit.
        String id = Host.api("USER_REGISTER", "telephone", other, "areaCode", "86", "password", Md5Util.toMD5("x"),
                "nickName", nick).getJSONObject("data").getString("userId");
        Host.loginAs(phone, "secret");
        MyApplication app = MyApplication.getInstance();
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class,
                new Intent(app, CommonActivity.class).putExtra("fragment_class", AddFriendsFragment.class)).setup().get();
        ShadowActivity shadow = shadowOf(page);
        page.findViewById(R.id.tv_search).performClick();
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class, shadow.getNextStartedActivity())
                .setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.keyword_edit);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        search.findViewById(R.id.search_btn).performClick();
        // An empty keyword is rejected before any request, with the field's hint as the toast.
        assertEquals(keyword.getHint().toString(), ShadowToast.getTextOfLatestToast());
        keyword.setText("没有这个人" + other);
        search.findViewById(R.id.search_btn).performClick();
        // A keyword no user has brings the JX_NoData toast once the request returns.
        Host.waitFor(() -> search.getString(R.string.JX_NoData).equals(ShadowToast.getTextOfLatestToast()));
        // The same user must be found by full phone number and by a nickname fragment. After each
        // hit, a search for a missing user must empty the list, so the next round's count of 1
        // cannot be the previous result.
        for (String k : new String[]{other, nick.substring(1)}) {
            keyword.setText(k);
            search.findViewById(R.id.search_btn).performClick();
            // The adapter item's string form, starting with the nickname, identifies the hit
            // without inflating a row.
            Host.waitFor(() -> list.getAdapter().getCount() == 1 && String.valueOf(list.getAdapter().getItem(0)).startsWith(nick));
            list.performItemClick(null, 0, 0);
            Intent profile = shadowOf(search).getNextStartedActivity();
            assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(id, profile.getStringExtra("userId"));
            keyword.setText("没有这个人" + other);
            search.findViewById(R.id.search_btn).performClick();
            Host.waitFor(() -> list.getAdapter().getCount() == 0);
        }

        // not allowed yet: Android asks the user; a refusal opens nothing, a grant goes on with the tap
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Without READ_CONTACTS, the tap starts the system permission request instead of the
            // phone book. This happens on both rounds, because the refusal grants nothing.
            page.findViewById(R.id.tv_tel).performClick();
            Intent ask = shadow.getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
            String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            assertEquals(Manifest.permission.READ_CONTACTS, names[0]);
            if (answer == PackageManager.PERMISSION_GRANTED) {
                // Both permissions are granted on the application shadow before the answer is
                // delivered, so the page's check after the result sees them.
                shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
            }
            shadow.receiveResult(ask, Activity.RESULT_OK, new Intent() // Android's answer to the request
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        }
        // Only the granted round opened anything: a single CommonActivity showing
        // MailListFragment, and nothing after it.
        assertEquals(MailListFragment.class, shadow.getNextStartedActivity().getSerializableExtra("fragment_class"));
        assertNull(shadow.getNextStartedActivity());
        page.findViewById(R.id.tv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The request code is masked to its low 16 bits because a request started from a fragment
        // carries the fragment's index in the upper bits.
        assertEquals(ConfigCode.ADD_FRIENDS, scan.requestCode & 0xffff);
    }
}
