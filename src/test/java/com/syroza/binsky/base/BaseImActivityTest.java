/*
 * Robolectric tests for BaseImActivity's title bar and for hosting a fragment that returns a
 * result. The first test builds a minimal subclass and clicks the title views. The second logs in
 * a new account through Host, opens CoinListFragment from TransferActivity inside a
 * CommonActivity, picks a coin and feeds the host's result back to TransferActivity. setUp calls
 * Host.freshProcess before each test.
 */
package com.syroza.binsky.base;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.syroza.binsky.ui.activity.assets.TransferActivity;
import com.syroza.binsky.ui.fragment.CoinListFragment;
import com.syroza.circlr.Host;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The title bar of a data-binding screen and the fragment host with a result.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseImActivityTest {

    public static class Screen extends BaseImActivity<ViewDataBinding, Object> {
        /**
         * Counts onRightClick calls so the test can check that both right-side views reach it.
         */
        int right;

        @Override
        public void onRightClick() {
            right++;
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void titleBarSidesCallTheirHandlers() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.titleBinding.tvTitleRight.performClick();
        screen.titleBinding.ivTitleRight.performClick();
        // The text and the icon each call onRightClick once, giving 2.
        assertEquals(2, screen.right);
        screen.titleBinding.ivTitleLeft.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedCoinFromHostedFragmentReachesTheCaller() throws Exception {
        String phone = Host.newPhone();
        Host.register(phone, "secret1");
        Host.loginAs(phone, "secret1");
        final TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        assertEquals(transfer.getString(R.string.zz), transfer.titleBinding.tvTitleCenter.getText().toString());

        Bundle bundle = new Bundle();
        bundle.putBoolean("isBakeData", true);
        // Request code 2. The fragment is not started directly but through an activity started for
        // result.
        transfer.startFragment(CoinListFragment.class, bundle, 2);
        ShadowActivity.IntentForResult started = shadowOf(transfer).getNextStartedActivityForResult();
        assertEquals(CommonActivity.class.getName(), started.intent.getComponent().getClassName());
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, started.intent).setup().get();
        // The hosted fragment sits in the host's content view.
        CoinListFragment coins = (CoinListFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(host.getString(R.string.Coin_list), coins.titleBinding.tvTitleCenter.getText().toString());
        // Waits until the list has loaded data, since the pick below needs at least one coin.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coins.datas.size() > 0;
            }
        });
        String coin = coins.datas.get(0).getCurrencyId();
        // Item position 1 is expected to select datas.get(0), the coin saved above; the host then
        // finishes.
        shadowOf(coins.mBinding.slideList.getRefreshableView()).performItemClick(1);
        assertTrue(host.isFinishing());

        // The host's result code and intent are handed to TransferActivity by hand through
        // receiveResult, completing the round trip.
        shadowOf(transfer).receiveResult(started.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        assertEquals(coin, transfer.mBinding.tvCoinName.getText().toString());
        transfer.titleBinding.tvTitleLeft.performClick();
        assertTrue(transfer.isFinishing());
    }
}
