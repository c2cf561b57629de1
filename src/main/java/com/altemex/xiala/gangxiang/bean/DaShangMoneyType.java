package com.altemex.xiala.gangxiang.bean;

/**
 * One amount offered in the reward dialog; select marks the chosen one.
 */
public class DaShangMoneyType {
    private float money;
    private boolean select;

    public DaShangMoneyType(float money, boolean select) {
        this.money = money;
        this.select = select;
    }

    public float getMoney() {
        return money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
