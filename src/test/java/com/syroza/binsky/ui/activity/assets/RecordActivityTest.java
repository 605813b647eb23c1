/*
 * Builds a USDT ledger of 21 deposits and one withdrawal, then opens the all, deposit and
 * withdrawal record pages from the coin page and counts their rows. open checks that the coin page
 * started the expected record class, builds that class from the intent and waits for the row
 * count; rows polls the list adapter; text renders one row to read a field. Pulling with false
 * loads the next page and pulling with true reloads the first, which the counts show to be 20 rows
 * long.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** All changes, deposits and withdrawals of a coin, reloaded and paged by pulling. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** Opens the record page the coin page starts from view and waits for count rows. */
    private static RecordActivity open(DigitalAssetsActivity coin, View item, Class<? extends RecordActivity> type, int count)
            throws Exception {
        item.performClick();
        Intent started = shadowOf(coin).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        RecordActivity screen = Robolectric.buildActivity(type, started).setup().get();
        rows(screen, count);
        return screen;
    }

    private static void rows(final RecordActivity screen, final int count) throws Exception {
        Host.waitFor(() -> {
            ListAdapter adapter = screen.mBinding.pullRefreshList.getRefreshableView().getAdapter();
            // The adapter may not be set yet while the first answer is pending, so null counts as
            // not ready.
            return adapter != null && adapter.getCount() == count;
        });
    }

    private static String text(RecordActivity screen, int row, int id) {
        // A fresh row view is built from the adapter with no recycled view and a new parent, so
        // the row can be read even if the list was never laid out.
        View v = screen.mBinding.pullRefreshList.getRefreshableView().getAdapter().getView(row, null, new FrameLayout(screen));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLedgerReloadsAndLoadsTheNextPage() throws Exception {
        String userId = DigitalAssetsActivityTest.newUser("USDT", "100");
        // With the first deposit of 100, this gives 21 deposits, one more than a page holds.
        for (int i = 0; i < 20; i++) Host.deposit(userId, "USDT", "1");
        // The withdrawal of 5 is made by a direct server call, with the payment password sent as
        // its MD5 and the remark that the all-records row must show.
        Host.api("updateUserAsset_out", "access_token", MyApplication.getInstance().mAccessToken, "userCurrencyAddress",
                "0xabc", "changeAmount", "5", "password", Md5Util.toMD5("pay123"), "currencyId", "USDT", "remark", "提现");
        DigitalAssetsActivity coin = DigitalAssetsActivityTest.open("USDT");

        RecordActivity all = open(coin, coin.mBinding.llAlljl, AllRecordActivity.class, 20);
        // Row 0 is the newest entry, the withdrawal: on the all page it shows str_zc and a minus
        // sign, with five decimals.
        assertEquals(all.getString(R.string.str_zc) + "-5.00000", text(all, 0, R.id.tv_amount));
        assertEquals("提现", text(all, 0, R.id.tv_remark));
        Host.pull(all.mBinding.pullRefreshList, false);
        // 22 ledger entries in all: 20 on the first page and the remaining 2 on the next.
        rows(all, 22);
        Host.pull(all.mBinding.pullRefreshList, true);
        rows(all, 20);

        RecordActivity in = open(coin, coin.mBinding.llCzjl, ChargingRecordActivity.class, 20);
        assertEquals(in.getString(R.string.str_zr) + "1.00000", text(in, 0, R.id.tv_amount));
        Host.pull(in.mBinding.pullRefreshList, false);
        // 21 deposits: the next page adds only the one left over.
        rows(in, 21);

        RecordActivity out = open(coin, coin.mBinding.llTbjl, CurrencyRecordActivity.class, 1);
        // The withdrawal page shows the same prefix but without the minus sign.
        assertEquals(out.getString(R.string.str_zc) + "5.00000", text(out, 0, R.id.tv_amount));
        assertEquals("0xabc", text(out, 0, R.id.tv_address));
    }
}
