/*
 * Measures files on disk and formats byte counts. getFileSize and getFolderSubFilesNumber walk
 * folders recursively, summing byte lengths or counting plain files. formatFileSize turns a byte
 * count into text with a binary unit.
 */
package com.syroza.circlr.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件（夹）大小
 */
public class GetFileSizeUtil {

    /**
     * 文件大小，文件夹为其中所有文件之和，不存在为 0
     */
    public static long getFileSize(File file) {
        // A path that does not exist is not a file and lists as null, so it counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024: 1536 gives "1.50KB" and 3145728 gives "3.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            // 1024*1024*1024 still fits in an int, so this limit needs no long literal.
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 文件夹下（含子文件夹）的文件个数
     */
    public static int getFolderSubFilesNumber(File folder) {
        int number = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                // Folders add their own file counts, and folders themselves are not counted.
                number += f.isFile() ? 1 : getFolderSubFilesNumber(f);
            }
        }
        return number;
    }
}
