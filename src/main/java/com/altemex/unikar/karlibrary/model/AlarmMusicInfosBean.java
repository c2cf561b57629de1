/*
 * Read-only model of the ring list answer: errorCode, then result, then a list of rings, each with
 * an id, a name, an audio URL and a display length. None of these classes has setters, so their
 * fields are filled only through reflection-based parsing and stay null or 0 when absent.
 */
package com.altemex.unikar.karlibrary.model;

import java.util.List;

/**
 * 闹钟铃声列表 /v1/alarmClock/getRingList 的返回
 */
public class AlarmMusicInfosBean {
    private int errorCode;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<RingListBean> ringList;

        public List<RingListBean> getRingList() {
            return ringList;
        }

        public static class RingListBean {
            private int id;
            private String name;
            private String audioUrl;
            /**
             * Display length, e.g. "00:30".
             */
            private String length;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            /**
             * Display text, not a number of seconds; parse it before doing any arithmetic.
             */
            public String getLength() {
                return length;
            }
        }
    }
}
