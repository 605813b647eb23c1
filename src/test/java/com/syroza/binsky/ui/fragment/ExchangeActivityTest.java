/*
 * Opens ExchangeActivity with no extras and checks the URL its WebView was asked to load. The
 * WebView shadow only records the address passed to loadUrl, so nothing is fetched.
 */
package com.syroza.binsky.ui.fragment;

import android.webkit.WebView;

import com.syroza.circlr.Host;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The exchange page loads the page the code names (Robolectric fetches nothing). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void loadsTheExchangePage() {
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        assertEquals("http://203.0.113.10:9022/", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
