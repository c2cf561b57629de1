/*
 * Read-only answer holder. getUrl returns the string still encrypted, so decrypt it before use;
 * result is null when the answer lacks it.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * /v1/audio/getAudioById 的返回，result.url 经 DES 加密（见 DesUtils）
 */
public class MediaUrlBean {
    private String message;
    private ResultBean result;

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
