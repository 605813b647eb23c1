/*
 * Helpers for taking and choosing pictures. getOutputMediaFileUri makes a new file Uri in the
 * app's external Pictures folder, captureImage hands that Uri to the camera app, and
 * pickImageSimple opens an image chooser. Results come back through the caller's onActivityResult
 * with the given request code, and getImagePathFromUri then turns a returned Uri into a file path.
 */
package com.syroza.circlr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照、选图
 */
public class CameraUtil {
    /**
     * The type value that selects an image file; any other value gives a video file name.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * 新建拍照保存的文件，返回 file:// 的 Uri（type 1 图片 .jpg，其他 .mp4）
     */
    public static Uri getOutputMediaFileUri(Context context, int type) {
        // App-specific external storage, which is removed with the app.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Local time down to the millisecond keeps names distinct for captures made in quick
        // succession.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        String suffix = type == MEDIA_TYPE_IMAGE ? ".jpg" : ".mp4";
        // The file is only named here, not created; the camera app writes it.
        return Uri.fromFile(new File(dir, (type == MEDIA_TYPE_IMAGE ? "IMG_" : "VID_") + name + suffix));
    }

    public static void captureImage(Activity activity, Uri outputUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the full photo to outputUri and the result intent may then carry no
        // data, so callers should keep the Uri they passed.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImageSimple(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * file:// 直接取路径，content:// 从媒体库查 DATA 列
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other Uris are looked up in the media store; null is returned when the query gives no
        // cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed once the first row has been read, whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
