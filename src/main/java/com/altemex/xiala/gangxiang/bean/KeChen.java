/*
 * Wraps paid courses in info. Each InfoBean is one course with its title, price, length and image,
 * all as text and set only by parsing.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Paid courses (getPayVideoList, searchPayAudio, getMyPayaudioList).
 */
public class KeChen {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String title;
        /**
         * Length as text, in whatever unit the reply uses.
         */
        private String audio_long;
        /**
         * Text, not a number, so it is shown as received or parsed before any arithmetic.
         */
        private String price;
        private String img;
        private String pay_audio_id;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAudio_long() {
            return audio_long;
        }

        public String getPrice() {
            return price;
        }

        public String getImg() {
            return img;
        }

        public String getPay_audio_id() {
            return pay_audio_id;
        }
    }
}
