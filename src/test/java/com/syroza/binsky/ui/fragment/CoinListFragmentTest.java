/*
 * Checks the coin list in browse mode for a user created with an ETH balance. The list loads three
 * coins, and the ETH row shows a cut balance, the unit price and an icon request built from the
 * API base. A deposit followed by a pull-to-refresh must reload the balances. Tapping the row
 * opens DigitalAssetsActivity for that coin.
 */
package com.syroza.binsky.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.ui.activity.assets.DigitalAssetsActivity;
import com.syroza.binsky.ui.activity.assets.DigitalAssetsActivityTest;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The coin list in browse mode (pick mode: TransferActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class CoinListFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void browseShowsPriceBalanceAndIconReloadsAndOpensTheCoin() throws Exception {
        String userId = DigitalAssetsActivityTest.newUser("ETH", "1.23456789");
        Intent intent = new Intent(MyApplication.getInstance(), CommonActivity.class)
                .putExtra("fragment_class", CoinListFragment.class);
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // The CommonActivity hosts a single fragment, so the first one in the manager is the list.
        CoinListFragment list = (CoinListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        Host.waitFor(() -> list.datas.size() == 3);
        int eth = 0;
        while (!"ETH".equals(list.datas.get(eth).getCurrencyId())) eth++;
        ListView rows = list.mBinding.slideList.getRefreshableView();
        // The +1 skips one position ahead of the data rows, and the same offset is used for
        // getView and performItemClick.
        View row = rows.getAdapter().getView(eth + 1, null, new FrameLayout(screen));
        // A balance of 1.23456789 is shown as 1.23456, cut to five decimals rather than rounded,
        // which would give 1.23457.
        assertEquals("1.23456", ((TextView) row.findViewById(R.id.tv_coin_count)).getText().toString());
        assertEquals(screen.getString(R.string.dj) + "：3500.00000", ((TextView) row.findViewById(R.id.tv_prices_one)).getText().toString());
        Object icon = row.findViewById(R.id.iv_coin_icon).getTag(); // Glide's request for the icon
        Field model = icon.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(Host.API + "coin/ETH.png", model.get(icon));

        Host.deposit(userId, "ETH", "1");
        Host.pull(list.mBinding.slideList, true);
        // The lambda needs an effectively final copy, because eth was changed by the loop.
        int at = eth;
        // 1.23456789 plus the deposit of 1 gives 2.23456789, the raw balance string expected after
        // the reload.
        Host.waitFor(() -> list.datas.size() == 3 && "2.23456789".equals(list.datas.get(at).getBalance()));
        shadowOf(rows).performItemClick(eth + 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DigitalAssetsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ETH", next.getStringExtra("currencyId"));
    }
}
