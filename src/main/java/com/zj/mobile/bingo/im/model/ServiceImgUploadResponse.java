package com.zj.mobile.bingo.im.model;

/**
 * Reply of attach/upload: where the uploaded picture and its small copy are (paths under
 * AppConfig.baseUrl).
 */
public class ServiceImgUploadResponse extends ServiceBaseResponse {
    private ImageUrls content;

    public ImageUrls getContent() {
        return content;
    }

    public static class ImageUrls {
        private String min;
        private String max;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }
}
