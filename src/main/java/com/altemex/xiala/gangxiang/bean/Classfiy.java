/*
 * Nested lists of getClassify: info holds the groups and each group's _child holds its choices. No
 * field has a setter, so only parsing fills them.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getClassify: filter groups, each with its choices.
 */
public class Classfiy {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Null, not empty, when a group arrives without _child.
         */
        private List<ChildBean> _child;

        public List<ChildBean> get_child() {
            return _child;
        }

        public static class ChildBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
