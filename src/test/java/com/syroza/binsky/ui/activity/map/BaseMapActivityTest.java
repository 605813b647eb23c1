/*
 * Tests the map screen, with its position and address supplied through system properties that are
 * set before each test and cleared after. One test drags the map and sends the new centre. One
 * checks the zoom limits and that a screen closed before its first fix keeps no position. One
 * opens navigation in the app for the chosen row, or the market page when that app is missing.
 * drag and navigate wrap the touch and dialog steps, and install registers a package with
 * Robolectric's package manager.
 */
package com.syroza.binsky.ui.activity.map;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;

import com.syroza.circlr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen (Baidu stand-ins: the phone's position and address are system properties).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMapActivityTest {
    private BaseMapActivity map;

    @Before
    public void setUp() {
        System.setProperty("circlr.location.latitude", "39.9");
        System.setProperty("circlr.location.longitude", "116.4");
        System.setProperty("circlr.location.address", "北京市东城区");
        // Setup runs after the properties are set, since the screen's first position comes from
        // them.
        map = Robolectric.buildActivity(BaseMapActivity.class).setup().get();
        // Runs pending main-looper work so the first position is applied before a test starts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so they are cleared to keep them out of later
        // tests.
        System.clearProperty("circlr.location.latitude");
        System.clearProperty("circlr.location.longitude");
        System.clearProperty("circlr.location.address");
    }

    private void drag(float dx, float dy) {
        View view = map.findViewById(R.id.map_view);
        // A down at (100,100) and an up moved by dx,dy, with no moves in between; the looper is
        // idled afterwards so the map handles the change.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void movingTheMapGivesTheNewCentreAndItsAddress() {
        // Changed before the drag, so the address looked up for the new centre must be this new
        // one.
        System.setProperty("circlr.location.address", "北京市西城区");
        drag(10000, -10000); // dragged right and up: the centre moves 0.1° west and south
        map.findViewById(R.id.iv_send_location).performClick();
        Intent sent = shadowOf(map).getResultIntent();
        // 10000 pixels each way moved the centre by 0.1°, so 39.9 becomes 39.8 and 116.4 becomes
        // 116.3.
        assertEquals(39.8, sent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.3, sent.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("北京市西城区", sent.getStringExtra("address"));
    }

    @Test
    public void theMapZoomsAndLeavingItBeforeTheFirstFixStopsLocating() {
        assertTrue(map.mBaiduMap.getMaxZoomLevel() > map.mBaiduMap.getMinZoomLevel());
        // Taken straight to destroy without idling the looper, so no fix can reach it before it is
        // gone.
        BaseMapActivity left = Robolectric.buildActivity(BaseMapActivity.class).create().start().resume() // no fix yet
                .pause().stop().destroy().get();
        ShadowLooper.idleMainLooper();
        // The latitude is still 0 after idling, so no fix was applied once the screen was
        // destroyed.
        assertEquals(0, left.mLocationLat, 0);
    }

    private Intent navigate(int app) {
        map.findViewById(R.id.iv_navigation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(app).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(map).getNextStartedActivity();
    }

    /**
     * Adds a bare PackageInfo so the package manager reports the app as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void navigationOpensTheChosenAppOrItsMarketPage() {
        // Only two of the three apps are installed, so the amap row has no app to open.
        install("com.google.android.apps.maps");
        install("com.baidu.BaiduMap");
        Intent google = navigate(R.id.tv_google);
        assertEquals("com.google.android.apps.maps", google.getPackage());
        // The google row's intent targets its package, with the destination 39.9,116.4 in a
        // google.navigation URI.
        assertEquals("google.navigation:q=39.9,116.4", google.getDataString());
        Intent baidu = navigate(R.id.tv_baidu);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertEquals("bdapp", baidu.getScheme());
        assertTrue(baidu.getDataString().contains("destination=latlng:39.9,116.4"));

        // With the amap package missing, its market details page is opened and nswazgddy is
        // toasted.
        assertEquals("market://details?id=com.autonavi.minimap", navigate(R.id.tv_amap).getDataString());
        assertEquals(map.getString(R.string.nswazgddy), ShadowToast.getTextOfLatestToast());
    }
}
