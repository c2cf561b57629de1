package com.altemex.xiala.gangxiang.bean;

/**
 * One voice diary entry (getMyDiary); file is the absolute url of raw PCM audio, create_time in seconds.
 */
public class Diary {

    public static class InfoBean {
        private String file;
        private String title;
        private String duration;
        private String create_time;

        public String getFile() {
            return file;
        }

        public String getTitle() {
            return title;
        }

        public String getDuration() {
            return duration;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
