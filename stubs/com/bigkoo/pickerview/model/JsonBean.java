/*
 * Stand-in for Android-PickerView's demo bean (com.bigkoo.pickerview): one province of the
 * province.json asset, {"name":…,"city":[{"name":…,"area":[…]}]}, read with Gson.
 */
package com.bigkoo.pickerview.model;

import java.util.List;

public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
