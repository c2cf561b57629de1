/*
 * Request body for a play address: the shared header plus a Data holding one resource id. Unlike
 * HotWord.Data, this Data has a getter, so the id can be read back after it is set.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 获取播放地址请求 reportJsonStr: {"tcl":{..},"data":{"resourceId":".."}}
 */
public class MediaUrl {
    private TCL tcl;
    private Data data;

    public TCL getTcl() {
        return tcl;
    }

    public void setTcl(TCL tcl) {
        this.tcl = tcl;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String resourceId;

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }
    }
}
