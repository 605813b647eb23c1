/*
 * Mirrors the upload reply: resultCode, then data holding a list of images, each with an oUrl.
 * Reaching the first link takes getData().getImages().get(0).getOUrl(), and each step can be null
 * or empty.
 */
package com.syroza.binsky.bean;

import java.util.List;

/**
 * 证件照片上传结果。
 */
public class UploadImage {
    private int resultCode;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Image> images;

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }
    }

    public static class Image {
        private String oUrl;

        /**
         * The accessors use the capitalised form getOUrl and setOUrl.
         */
        public String getOUrl() {
            return oUrl;
        }

        public void setOUrl(String oUrl) {
            this.oUrl = oUrl;
        }
    }
}
