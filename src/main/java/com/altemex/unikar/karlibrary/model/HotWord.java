/*
 * Request body built through setters. Data has setters only, so its count and type cannot be read
 * back in code. count is an int, so it holds 0 if it is never set.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 热词请求 reportJsonStr: {"tcl":{..},"data":{"count":n,"type":".."}}
 */
public class HotWord {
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
        private int count;
        private String type;

        public void setCount(int count) {
            this.count = count;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
