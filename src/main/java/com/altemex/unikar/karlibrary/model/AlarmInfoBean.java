/*
 * Model of the alarm list answer: errorCode and message form the header, result wraps the list,
 * and each list entry describes one alarm. Nothing here sets defaults, so result, the list and the
 * strings stay null and the ints stay 0 unless something assigns them. Check result and
 * alarmClockList for null before iterating.
 */
package com.altemex.unikar.karlibrary.model;

import java.util.List;

/**
 * 闹钟列表 /v1/alarmClock/query 的返回
 */
public class AlarmInfoBean {
    private int errorCode;
    private String message;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Wrapper level between the answer and the list; it has no setters, so only deserialization or
     * reflection fills it.
     */
    public static class ResultBean {
        private List<AlarmClockListBean> alarmClockList;

        public List<AlarmClockListBean> getAlarmClockList() {
            return alarmClockList;
        }

        /**
         * One alarm. Unlike the outer levels it has setters, so an entry can be built or edited
         * locally.
         */
        public static class AlarmClockListBean {
            private int alarmClockId;
            /**
             * "yyyy-MM-dd HH:mm:ss"
             */
            private String expireTime;
            /**
             * 0 = Sunday ... 6 = Saturday; empty for a one-time alarm.
             */
            private List<Integer> weekList;
            private int ringAudioId;
            private String ringAudioName;
            /**
             * 1 = once, 0 = repeating.
             */
            private int repeatTimes;
            private String label;
            /**
             * 1 = on, 0 = off.
             */
            private int isOpen;

            public int getAlarmClockId() {
                return alarmClockId;
            }

            public void setAlarmClockId(int alarmClockId) {
                this.alarmClockId = alarmClockId;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            /**
             * Returns the stored list itself, so changes the caller makes show up in this entry;
             * it is null, not empty, if nothing set it.
             */
            public List<Integer> getWeekList() {
                return weekList;
            }

            public void setWeekList(List<Integer> weekList) {
                this.weekList = weekList;
            }

            public int getRingAudioId() {
                return ringAudioId;
            }

            public void setRingAudioId(int ringAudioId) {
                this.ringAudioId = ringAudioId;
            }

            public String getRingAudioName() {
                return ringAudioName;
            }

            public void setRingAudioName(String ringAudioName) {
                this.ringAudioName = ringAudioName;
            }

            /**
             * Returns the raw flag; an unset value reads as 0, which the field comment treats as
             * repeating.
             */
            public int getRepeatTimes() {
                return repeatTimes;
            }

            public void setRepeatTimes(int repeatTimes) {
                this.repeatTimes = repeatTimes;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            /**
             * Returns the raw int, so a value other than 1 or 0 passes through untouched; compare
             * with 1 instead of treating any non-zero value as on.
             */
            public int getIsOpen() {
                return isOpen;
            }

            public void setIsOpen(int isOpen) {
                this.isOpen = isOpen;
            }
        }
    }
}
