/*
 * Wraps the posts in info; each InfoBean holds only content and id.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getToadyDynamic: the newest posts.
 */
public class TodayDynamic {
    /**
     * Null when info is absent from the reply.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String content;
        private String id;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }
    }
}
