/*
 * Drives SplashActivity under Robolectric from launch to the screen it opens next: the permission
 * dialog, the remote config request, the version check, and the choice between login, main and the
 * update screen. Each test starts from Host.freshProcess. tearDown puts back the config URL and
 * the version code the host reports, because tests change these shared values. Tests that skip the
 * dialog grant the permissions up front through launchGranted. startAndWait then polls until the
 * splash has queued a started activity, since the config and version work completes
 * asynchronously.
 */
package com.syroza.circlr.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.binsky.utils.SPUtils;
import com.syroza.binsky.ver.VersionBean;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.BuildConfig;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.view.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app start from the launcher and the update offer.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are the permissions launchGranted grants before the activity is built. With both
     * granted, no permission dialog appears. The first test builds the splash without them and so
     * gets the dialog.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Captured when the test instance is created, before any test overwrites the static
     * AppConfig.CONFIG_URL, so tearDown can restore the real address.
     */
    private final String configUrl = AppConfig.CONFIG_URL;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.CONFIG_URL = configUrl;
        // Sets the reported version back to the build's own code, so a newer version offered by
        // one test does not send later tests to the update screen.
        Host.api("host/version", "verCode", String.valueOf(BuildConfig.VERSION_CODE));
    }

    /** Launches the splash with the permissions granted and returns the screen it goes to. */
    private static Intent startAndWait(final SplashActivity splash) throws Exception {
        // Polls with peek so the queued intent stays in the shadow's queue; the get afterwards
        // removes it and returns it.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    private static SplashActivity launchGranted() {
        shadowOf(MyApplication.getInstance()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void permissionDialogThenConfigAndVersionLeadToLogin() throws Exception {
        // Built without granted permissions, so the splash shows its permission dialog first.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.ll_permission_items);
        // The dialog holds two permission rows; the first is labelled with the czkj string.
        assertEquals(2, items.getChildCount());
        assertEquals(splash.getString(R.string.czkj),
                ((TextView) items.getChildAt(0).findViewById(R.id.tv_permission_name)).getText().toString());
        dialog.findViewById(R.id.tv_permission_ok).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Drained here so that startAndWait later waits for the splash's own next screen rather
        // than returning this intent.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // The permissions are granted in the shadow application and the result callback is then
        // called by hand with two grants, because Robolectric does not answer a permission request
        // by itself.
        shadowOf(MyApplication.getInstance()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = startAndWait(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The module options from the fetched config are stored under MoudleOption as a JSON
        // array: codes 1 and 2, each with fn 1.
        assertEquals("[{\"code\":1,\"fn\":1},{\"code\":2,\"fn\":1}]",
                SPUtils.getInstance(splash).get("MoudleOption", ""));
        // The login endpoint now points at Host.API, which shows that the fetched config was
        // applied.
        assertEquals(Host.API + "USER_LOGIN", MyApplication.getInstance().getConfig().USER_LOGIN);
    }

    @Test
    public void closingThePermissionDialogEndsTheStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_permission_close).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedConfigRequestFallsBackToDefaults() throws Exception {
        // Points the config request at an address where nothing is expected to answer, so the
        // request fails.
        AppConfig.CONFIG_URL = "http://localhost:1/config";
        Intent next = startAndWait(launchGranted());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Without a config, the login URL is built from BuildConfig.HOST and no module options are
        // stored. With an empty default, a missing key and an empty value give the same result.
        assertEquals(BuildConfig.HOST + "USER_LOGIN", MyApplication.getInstance().getConfig().USER_LOGIN);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString("MoudleOption", ""));
    }

    @Test
    public void savedLoggedInUserGoesToMain() throws Exception {
        String phone = Host.newPhone();
        Host.register(phone, "secret1");
        Host.loginAs(phone, "secret1");
        // Marks a session as logged in while the in-memory user stays blank. The splash must then
        // rebuild the user from storage, so the telephone reads as 86 joined to the number.
        SPUtils.getInstance(MyApplication.getInstance()).put("isLoging", true);
        MyApplication.getInstance().mLoginUser = new com.syroza.circlr.bean.User();
        Intent next = startAndWait(launchGranted());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("86" + phone, MyApplication.getInstance().mLoginUser.getTelephone());
    }

    @Test
    public void newerVersionOffersTheUpdateAndIgnoringGoesOn() throws Exception {
        // The host reports version code 36, which the test treats as newer than the build. The
        // splash therefore offers the update first, carrying the VersionBean extra.
        Host.api("host/version", "verCode", "36", "verName", "1.3.0", "verInfo", "修复问题");
        SplashActivity splash = launchGranted();
        Intent update = startAndWait(splash);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        VersionBean bean = (VersionBean) update.getSerializableExtra("VersionBean");
        assertEquals(36, bean.getVerCode());

        // Built from the same intent so the screen reads the VersionBean extra. Its title joins
        // sfsjd, the version name 1.3.0 and banben.
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals(screen.getString(R.string.sfsjd) + "1.3.0" + screen.getString(R.string.banben),
                ((TextView) screen.findViewById(R.id.tv_title_update)).getText().toString());
        screen.findViewById(R.id.tv_ignore).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // Ignoring the update puts the ingnore flag, set to true, into the result intent.
        assertTrue(result.getBooleanExtra("ingnore", false));

        // Delivers the update screen's result back to the splash with request code 1. The splash
        // then goes on to login instead of updating.
        shadowOf(splash).receiveResult(update, 1, result);
        Intent next = startAndWait(splash);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
