/*
 * Reads an image file's pixel dimensions without decoding its pixels.
 */
package com.syroza.circlr.helper;

import android.graphics.BitmapFactory;

public class FileDataHelper {

    /**
     * 图片宽高 {width, height}，只读文件头不解码
     */
    public static int[] getImageParamByIntsFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Both values are -1 when the file cannot be read as an image.
        return new int[]{options.outWidth, options.outHeight};
    }
}
