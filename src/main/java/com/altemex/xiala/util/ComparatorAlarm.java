/*
 * Orders alarm items by time of day only. Each item's date-time string is parsed and reduced to a
 * zero-padded hour-and-minute string such as 0905, and the two strings are compared as text. The
 * date and the seconds are ignored, so alarms on different days with the same hour and minute
 * compare as equal. The casts require both arguments to be AlarmEditMgItem.
 */
package com.altemex.xiala.util;

import com.altemex.xiala.model.AlarmEditMgItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorAlarm implements Comparator {

    public int compare(Object lhs, Object rhs) {
        AlarmEditMgItem lItem = (AlarmEditMgItem) lhs;
        AlarmEditMgItem rItem = (AlarmEditMgItem) rhs;
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date ldt = df.parse(lItem.getAlarmClockTime());
            Date rdt = df.parse(rItem.getAlarmClockTime());
            String lTime = "";
            // Zero-padding keeps text order equal to numeric order: 9:05 becomes 0905, which sorts
            // before 1130, whereas unpadded 905 would sort after it.
            if (ldt.getHours() < 10) {
                lTime = "0" + ldt.getHours();
            } else {
                lTime = lTime + ldt.getHours();
            }
            if (ldt.getMinutes() < 10) {
                lTime = lTime + "0" + ldt.getMinutes();
            } else {
                lTime = lTime + ldt.getMinutes();
            }
            String rTime = "";
            if (rdt.getHours() < 10) {
                rTime = "0" + rdt.getHours();
            } else {
                rTime = rTime + rdt.getHours();
            }
            if (rdt.getMinutes() < 10) {
                rTime = rTime + "0" + rdt.getMinutes();
            } else {
                rTime = rTime + rdt.getMinutes();
            }
            return lTime.compareTo(rTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
