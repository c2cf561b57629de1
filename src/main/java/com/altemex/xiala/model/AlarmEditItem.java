package com.altemex.xiala.model;

/**
 * A weekday in the repeat picker: its name ("周一"), whether it is picked, and its code
 * (0 = Sunday ... 6 = Saturday).
 */
public class AlarmEditItem implements Cloneable {

    private String name;
    private boolean checked;
    private int weekDay;

    public AlarmEditItem(String name, boolean checked, int weekDay) {
        this.name = name;
        this.checked = checked;
        this.weekDay = weekDay;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public AlarmEditItem clone() {
        return new AlarmEditItem(name, checked, weekDay);
    }
}
