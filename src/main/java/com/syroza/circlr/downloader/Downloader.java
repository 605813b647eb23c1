/*
 * A lazily created singleton that holds the download directory: init creates the directory and any
 * missing parents when it is absent, then records the path.
 */
package com.syroza.circlr.downloader;

import java.io.File;

/**
 * 下载器：保存下载文件的目录
 */
public class Downloader {
    private static Downloader instance;
    private String mDownloadDir;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void init(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        mDownloadDir = dir;
    }
}
