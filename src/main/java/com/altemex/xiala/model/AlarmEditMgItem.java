/*
 * Keeps one device alarm as a mutable Serializable bean, so a whole item can be put into an Intent
 * extra and read back on another alarm screen. Every field is read and written through a plain
 * getter and setter with no checks, except the week-day list, which is copied on the way in.
 */
package com.altemex.xiala.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One alarm of the device as the alarm screens show it; passed as the "datas" extra. An item with
 * no alarmClockId is the blank row at the end of the list.
 */
public class AlarmEditMgItem implements Serializable {

    private String alarmClockId;
    /** yyyy-MM-dd HH:mm:ss */
    private String alarmClockTime;
    private String amOrPm;
    private String countdownTimer;
    private String mark;
    private String ringMusicName;
    /**
     * An int, so an item whose tone was never set reads as 0.
     */
    private int musicId;
    /** 0 once, 1 repeats */
    private int repeatTimes;
    /** "周一" ... */
    private ArrayList<String> weekDays;
    /**
     * Both flags default to false and have no effect inside this class; whatever uses the item
     * reads and sets them.
     */
    private boolean checked;
    private boolean showDeleteView;

    public String getAlarmClockId() {
        return alarmClockId;
    }

    public void setAlarmClockId(String alarmClockId) {
        this.alarmClockId = alarmClockId;
    }

    public String getAlarmClockTime() {
        return alarmClockTime;
    }

    public void setAlarmClockTime(String alarmClockTime) {
        this.alarmClockTime = alarmClockTime;
    }

    public String getAmOrPm() {
        return amOrPm;
    }

    public void setAmOrPm(String amOrPm) {
        this.amOrPm = amOrPm;
    }

    public String getCountdownTimer() {
        return countdownTimer;
    }

    public void setCountdownTimer(String countdownTimer) {
        this.countdownTimer = countdownTimer;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getRingMusicName() {
        return ringMusicName;
    }

    public void setRingMusicName(String ringMusicName) {
        this.ringMusicName = ringMusicName;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    /**
     * Returns the stored list itself, so edits through it change this item; it stays null until
     * setWeekDays is called.
     */
    public ArrayList<String> getWeekDays() {
        return weekDays;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this item; a null argument throws NullPointerException from the ArrayList constructor.
     */
    public void setWeekDays(List<String> weekDays) {
        this.weekDays = new ArrayList<>(weekDays);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowDeleteView() {
        return showDeleteView;
    }

    public void setShowDeleteView(boolean showDeleteView) {
        this.showDeleteView = showDeleteView;
    }
}
