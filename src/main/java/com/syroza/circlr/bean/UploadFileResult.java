/*
 * Maps the upload server's reply: a result code, counts of total, succeeded and failed files, and
 * a Data block that groups returned URLs by kind. Each kind is a list of Sources, and each Sources
 * holds just the file's original URL, so a caller picks the list matching what it uploaded and
 * reads originalUrl from it.
 */
package com.syroza.circlr.bean;

import java.util.List;

/**
 * 文件上传结果：各类文件的地址列表。
 */
public class UploadFileResult {
    /**
     * resultCode and the counts are independent fields; nothing here checks that success plus
     * failure equals total.
     */
    private int resultCode;
    private int total;
    private int success;
    private int failure;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFailure() {
        return failure;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * No list has an initializer, so a kind absent from the reply stays null; check for null
         * before iterating.
         */
        private List<Sources> audios;
        private List<Sources> files;
        private List<Sources> videos;
        private List<Sources> images;
        private List<Sources> others;

        public List<Sources> getAudios() {
            return audios;
        }

        public void setAudios(List<Sources> audios) {
            this.audios = audios;
        }

        public List<Sources> getFiles() {
            return files;
        }

        public void setFiles(List<Sources> files) {
            this.files = files;
        }

        public List<Sources> getVideos() {
            return videos;
        }

        public void setVideos(List<Sources> videos) {
            this.videos = videos;
        }

        public List<Sources> getImages() {
            return images;
        }

        public void setImages(List<Sources> images) {
            this.images = images;
        }

        public List<Sources> getOthers() {
            return others;
        }

        public void setOthers(List<Sources> others) {
            this.others = others;
        }
    }

    public static class Sources {
        /**
         * For example, after one image upload read getData().getImages().get(0).getOriginalUrl().
         */
        private String originalUrl;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }
    }
}
