/*
 * Drives the two-step real-name verification flow under Robolectric. Step one checks the name and
 * the number, then starts step two for a result. Step two needs a front and a back certificate
 * photo before it submits. The photos are real JPEG files on disk, and the camera or album result
 * is fed back through the shadow activity. The test waits for the upload toast before checking
 * what each image slot was asked to show. Step two's result is handed back to step one with
 * receiveResult, and that result decides whether step one finishes.
 */
package com.syroza.binsky.ui.activity.real;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification with both certificate photos, one from the camera and one from the album. */
@RunWith(RobolectricTestRunner.class)
public class RealAuth01ActivityTest {

    /**
     * Runs before each test, so each test gets a fresh process and a fresh phone number.
     * Registering and then logging in with the same password gives both activities a session to
     * upload and submit with.
     */
    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        Host.register(phone, "secret");
        Host.loginAs(phone, "secret");
    }

    /**
     * Creates parent directories first because the camera's output path may point into a folder
     * that does not exist yet, then writes a 1600 by 1000 bitmap as JPEG at quality 90.
     */
    private static void photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(file));
    }

    /** What the slot's image request shows (Glide cannot decode local files on this JVM). */
    private static Object shown(ImageView slot) throws Exception {
        // The slot's tag holds the image library's request, and its private model field records
        // the source the request was built from. Reading it by reflection lets the test compare it
        // with a file path without decoding the picture.
        Field model = slot.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(slot.getTag());
    }

    /**
     * Upload results arrive asynchronously after the activity result is delivered, so this waits
     * until the latest toast equals the text of the given string resource.
     */
    private static void waitToast(int text) throws Exception {
        Host.waitFor(() -> MyApplication.getInstance().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills both fields so the tap really starts step two. Backing out of step two returns
     * whatever result it set, and that result must leave step one open, unlike the REALCODE result
     * in the other test.
     */
    @Test
    public void backingOutOfStepTwoKeepsStepOneOpen() {
        RealAuth01Activity first = Robolectric.buildActivity(RealAuth01Activity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_name)).setText("张三");
        ((EditText) first.findViewById(R.id.et_number)).setText("110101199001011234");
        first.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(first).getNextStartedActivityForResult().intent;
        RealAuth02Activity second = Robolectric.buildActivity(RealAuth02Activity.class, next).setup().get();
        second.onBackPressed();
        // receiveResult passes step two's result code and intent into step one's onActivityResult,
        // the same path a real back press takes.
        shadowOf(first).receiveResult(next, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertFalse(first.isFinishing());
    }

    @Test
    public void nameNumberAndBothPhotosAreSubmitted() throws Exception {
        RealAuth01Activity first = Robolectric.buildActivity(RealAuth01Activity.class).setup().get();
        EditText name = (EditText) first.findViewById(R.id.et_name);
        EditText number = (EditText) first.findViewById(R.id.et_number);
        first.findViewById(R.id.btn_next).performClick();
        // With both fields empty, the first tap stops at the name and toasts the name field's hint
        // text. The next tap checks the number hint the same way once the name is set.
        assertEquals(name.getHint().toString(), ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        first.findViewById(R.id.btn_next).performClick();
        assertEquals(number.getHint().toString(), ShadowToast.getTextOfLatestToast());
        number.setText("110101199001011234");
        first.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(first).getNextStartedActivityForResult().intent;
        // Only once both fields are filled does the tap start RealAuth02Activity for a result.
        assertEquals(RealAuth02Activity.class.getName(), next.getComponent().getClassName());

        RealAuth02Activity second = Robolectric.buildActivity(RealAuth02Activity.class, next).setup().get();
        // With no photos at all, submit stops at the front photo and toasts str_qsczjzmzp.
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals(second.getString(R.string.str_qsczjzmzp), ShadowToast.getTextOfLatestToast());

        // front: the camera writes its picture where it was asked to
        second.findViewById(R.id.add_zm).performClick();
        // Item 0 of the chooser dialog takes the camera path and item 1 the album path, as the
        // action checks on each started intent show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's EXTRA_OUTPUT URI names where step two expects the picture. The JPEG
        // is written to that exact path before RESULT_OK is delivered with no data intent.
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(taken);
        shadowOf(second).receiveResult(camera, Activity.RESULT_OK, null);
        waitToast(R.string.upload_avatar_success);
        assertEquals(taken.getPath(), shown((ImageView) second.findViewById(R.id.iv_zm)));
        second.findViewById(R.id.btn_submit).performClick();
        // With only the front photo present, submit now toasts str_qsczjfmzp instead.
        assertEquals(second.getString(R.string.str_qsczjfmzp), ShadowToast.getTextOfLatestToast());

        // back: picked from the album
        ShadowToast.reset();
        // The toasts were reset just before, so the next waitToast cannot match the success toast
        // left over from the front upload.
        second.findViewById(R.id.add_fm).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // For the album, the picture's location comes back in the result intent's data URI, so any
        // readable file works. A file in the cache dir is passed as a file URI.
        File picked = new File(second.getCacheDir(), "back.jpg");
        photo(picked);
        shadowOf(second).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitToast(R.string.upload_avatar_success);
        assertEquals(picked.getPath(), shown((ImageView) second.findViewById(R.id.iv_fm)));

        second.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous: the activity finishes once it is accepted, and only then are
        // the success toast and the REALCODE result code checked.
        Host.waitFor(() -> second.isFinishing());
        assertEquals(second.getString(R.string.str_tjcgzshz), ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigCode.REALCODE, shadowOf(second).getResultCode());
        // Handing REALCODE back makes step one finish with the same code, which passes the success
        // on to whatever opened step one.
        shadowOf(first).receiveResult(next, ConfigCode.REALCODE, null);
        assertTrue(first.isFinishing());
        assertEquals(ConfigCode.REALCODE, shadowOf(first).getResultCode());
    }
}
