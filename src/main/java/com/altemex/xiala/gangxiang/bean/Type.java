package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getType: the top categories. Screens append local entries (drawable resId and string
 * titleId instead of img and title) to the parsed list.
 */
public class Type {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private String id;
        private String img;
        private String title;
        private int resId;
        private int titleId;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }
    }
}
