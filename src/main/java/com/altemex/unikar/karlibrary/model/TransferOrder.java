/*
 * Command request built entirely through setters: an outer holder with its own nested header and a
 * Data body. Inside TransferOrder the name TCL refers to the nested four-field class, not to the
 * model-level TCL, so getTcl and setTcl take and return the nested type. Data carries the target
 * device's udid and dAppkey, an int karAccount, the command and an extra value.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 向设备转发命令 reportJsonStr: {"tcl":{..},"data":{..}}，这里的 tcl 不带签名
 */
public class TransferOrder {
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

    public static class TCL {
        private String clientId;
        private String appKey;
        private String token;
        private String subSysId;

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setSubSysId(String subSysId) {
            this.subSysId = subSysId;
        }
    }

    /**
     * Write-only body: it has setters only, so its values can leave only through serialization and
     * cannot be read back in code.
     */
    public static class Data {
        private String udid;
        private String dAppkey;
        private int karAccount;
        private String command;
        private String extraValue;

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public void setdAppkey(String dAppkey) {
            this.dAppkey = dAppkey;
        }

        public void setKarAccount(int karAccount) {
            this.karAccount = karAccount;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setExtraValue(String extraValue) {
            this.extraValue = extraValue;
        }
    }
}
