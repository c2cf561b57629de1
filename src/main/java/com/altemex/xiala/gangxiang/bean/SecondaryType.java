package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getSecondaryType: the sub-categories of one category.
 */
public class SecondaryType {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * checkIsThree is "0" when the sub-category has no third level.
     */
    public static class InfoBean {
        private String img;
        private String title;
        private String checkIsThree;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getCheckIsThree() {
            return checkIsThree;
        }
    }
}
