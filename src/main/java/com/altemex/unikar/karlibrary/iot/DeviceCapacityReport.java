/*
 * Builds the device capability report as a tree of plain objects whose field defaults reproduce
 * the sample in the comments below: type ULInfo, version v1, a body naming
 * iot.dstservice.deviceManager, persistence yes, and a device block listing three capabilities.
 * Each level creates its child in its field initializer, so a new DeviceCapacityReport is fully
 * populated. The caller only has to fill the device strings that have no default, reached through
 * getMB().getDS().getUI().getPT().getDI(). All methods are plain getters and setters except the
 * lazily built capability list in DeviceInfo.getCP.
 */
package com.altemex.unikar.karlibrary.iot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备能力上报协议
 */

public class DeviceCapacityReport {

    /**
     * MT : ULInfo
     * V : v1
     * MB : {"DG":{"DSN":"iot.dstservice.deviceManager"},"DS":{"UI":{"V":"v1","CTOS":{"persistence":"yes"},"PT":{"DI":{"CP":[{"iot.capability.smartdevice":["iot.command.smartdevice.general"]},{"iot.capability.devicemgr":["iot.command.devicemgr.tokengen"]},{"iot.capability.app.transfer":["iot.command.app.transfer.selfdefined"]}],"appKey":"","os":"Android","mac":"","udid":"","appVersion":"","vuiVersion":"NONE","iotAgentVer":"v1"}}}}}
     */

    private String MT = "ULInfo";
    /**
     * This is the message-level version; UniInfo keeps its own V with the same default, and
     * setting one never changes the other.
     */
    private String V = "v1";
    /**
     * Setting MB, or any nested level, to null breaks the getter chain used to reach the device
     * fields, because the next getter called on the null level throws NullPointerException. A
     * replacement object brings its own defaults, since every class here initializes its fields
     * when it is constructed.
     */
    private MessageBody MB = new MessageBody();

    public String getMT() {
        return MT;
    }

    public void setMT(String MT) {
        this.MT = MT;
    }

    public String getV() {
        return V;
    }

    public void setV(String V) {
        this.V = V;
    }

    public MessageBody getMB() {
        return MB;
    }

    public void setMB(MessageBody MB) {
        this.MB = MB;
    }

    /**
     * Groups the DG and DS parts of the body; both are built eagerly, so getDG() and getDS()
     * return non-null values until a setter replaces them.
     */
    public static class MessageBody {
        /**
         * DG : {"DSN":"iot.dstservice.deviceManager"}
         * DS : {"UI":{"V":"v1","CTOS":{"persistence":"yes"},"PT":{"DI":{"CP":[{"iot.capability.smartdevice":["iot.command.smartdevice.general"]},{"iot.capability.devicemgr":["iot.command.devicemgr.tokengen"]},{"iot.capability.app.transfer":["iot.command.app.transfer.selfdefined"]}],"appKey":"","os":"Android","mac":"","udid":"","appVersion":"","vuiVersion":"NONE","iotAgentVer":"v1"}}}}
         */

        private Dialog DG = new Dialog();
        private DstService DS = new DstService();

        public Dialog getDG() {
            return DG;
        }

        public void setDG(Dialog DG) {
            this.DG = DG;
        }

        public DstService getDS() {
            return DS;
        }

        public void setDS(DstService DS) {
            this.DS = DS;
        }

        /**
         * Carries only the DSN string; its default matches the DSN of the sample, and setDSN can
         * override it.
         */
        public static class Dialog {
            /**
             * DSN : iot.dstservice.deviceManager
             */

            private String DSN = "iot.dstservice.deviceManager";

            public String getDSN() {
                return DSN;
            }

            public void setDSN(String DSN) {
                this.DSN = DSN;
            }
        }

        /**
         * Wraps the single UI block; getUI() returns null only after setUI(null), because UI is
         * created with the object.
         */
        public static class DstService {
            /**
             * UI : {"V":"v1","CTOS":{"persistence":"yes"},"PT":{"DI":{"CP":[{"iot.capability.smartdevice":["iot.command.smartdevice.general"]},{"iot.capability.devicemgr":["iot.command.devicemgr.tokengen"]},{"iot.capability.app.transfer":["iot.command.app.transfer.selfdefined"]}],"appKey":"","os":"Android","mac":"","udid":"","appVersion":"","vuiVersion":"NONE","iotAgentVer":"v1"}}}
             */

            private UniInfo UI = new UniInfo();

            public UniInfo getUI() {
                return UI;
            }

            public void setUI(UniInfo UI) {
                this.UI = UI;
            }

            /**
             * Holds its own version V, separate from DeviceCapacityReport's V though both start as
             * v1, together with the CTOS options and the PT parameter block.
             */
            public static class UniInfo {
                /**
                 * V : v1
                 * CTOS : {"persistence":"yes"}
                 * PT : {"DI":{"CP":[{"iot.capability.smartdevice":["iot.command.smartdevice.general"]},{"iot.capability.devicemgr":["iot.command.devicemgr.tokengen"]},{"iot.capability.app.transfer":["iot.command.app.transfer.selfdefined"]}],"appKey":"","os":"Android","mac":"","udid":"","appVersion":"","vuiVersion":"NONE","iotAgentVer":"v1"}}
                 */

                private String V = "v1";
                private CtrlOptions CTOS = new CtrlOptions();
                private Parameter PT = new Parameter();


                public Parameter getPT() {
                    return PT;
                }

                public void setPT(Parameter PT) {
                    this.PT = PT;
                }

                public String getV() {
                    return V;
                }

                public void setV(String V) {
                    this.V = V;
                }

                public CtrlOptions getCTOS() {
                    return CTOS;
                }

                public void setCTOS(CtrlOptions CTOS) {
                    this.CTOS = CTOS;
                }

                /**
                 * Exists only to nest DI one level deeper, matching the PT object in the sample.
                 */
                public static class Parameter {
                    /**
                     * DI : {"CP":[{"iot.capability.smartdevice":["iot.command.smartdevice.general"]},{"iot.capability.devicemgr":["iot.command.devicemgr.tokengen"]},{"iot.capability.app.transfer":["iot.command.app.transfer.selfdefined"]}],"appKey":"","os":"Android","mac":"","udid":"","appVersion":"","vuiVersion":"NONE","iotAgentVer":"v1"}
                     */

                    private DeviceInfo DI = new DeviceInfo();

                    public DeviceInfo getDI() {
                        return DI;
                    }

                    public void setDI(DeviceInfo DI) {
                        this.DI = DI;
                    }

                    /**
                     * Holds one list and seven strings; os, vuiVersion and iotAgentVer have
                     * defaults, and the remaining four start null.
                     */
                    public static class DeviceInfo {
                        /**
                         * CP : [{"iot.capability.smartdevice":["iot.command.smartdevice.general"]},{"iot.capability.devicemgr":["iot.command.devicemgr.tokengen"]},{"iot.capability.app.transfer":["iot.command.app.transfer.selfdefined"]}]
                         * appKey :
                         * os : Android
                         * mac :
                         * udid :
                         * appVersion :
                         * vuiVersion : NONE
                         * iotAgentVer : v1
                         */

                        private List<Map<String, List<String>>> CP = getCP();
                        /**
                         * appKey, mac, udid and appVersion have no initializer, so they stay null
                         * until their setters run; the sample shows them as empty strings.
                         */
                        private String appKey;
                        private String os = "Android";
                        private String mac;
                        private String udid;
                        private String appVersion;
                        private String vuiVersion = "NONE";
                        private String iotAgentVer = "v1";

                        /**
                         * When CP is null, builds a new list of three maps, stores it in CP and
                         * returns it; otherwise returns the stored CP. Each map holds one
                         * capability key with a one-element command list.
                         * The CP field initializer calls this as well, so CP is filled as soon as
                         * the object exists.
                         */
                        public List<Map<String, List<String>>> getCP() {
                            // Only null triggers the rebuild, so setCP(null) followed by getCP()
                            // restores the three default entries, while an empty list passed to
                            // setCP is returned unchanged.
                            if (CP != null) {
                                return CP;
                            }
                            // The new list goes into the field before it is filled, and later
                            // calls return this same instance, so a caller that changes the
                            // returned list or its maps changes the report itself.
                            CP = new ArrayList<Map<String, List<String>>>();
                            // Entries are added in the order smartdevice, devicemgr, app.transfer,
                            // as in the sample; each HashMap holds a single key, so map iteration
                            // order has no effect.
                            Map<String, List<String>> capbilityInfo = new HashMap<>();
                            List<String> commandlist = new ArrayList<>();
                            commandlist.add("iot.command.smartdevice.general");
                            capbilityInfo.put("iot.capability.smartdevice", commandlist);
                            CP.add(capbilityInfo);
                            Map<String, List<String>> capbilityInfo1 = new HashMap<>();
                            List<String> commandlist1 = new ArrayList<>();
                            commandlist1.add("iot.command.devicemgr.tokengen");
                            capbilityInfo1.put("iot.capability.devicemgr", commandlist1);
                            CP.add(capbilityInfo1);
                            Map<String, List<String>> capbilityInfo2 = new HashMap<>();
                            List<String> commandlist2 = new ArrayList<>();
                            commandlist2.add("iot.command.app.transfer.selfdefined");
                            capbilityInfo2.put("iot.capability.app.transfer", commandlist2);
                            CP.add(capbilityInfo2);

                            return CP;
                        }

                        /**
                         * Stores the given list as is, without copying; null is accepted and makes
                         * the next getCP() rebuild the defaults.
                         */
                        public void setCP(List<Map<String, List<String>>> CP) {
                            this.CP = CP;
                        }

                        public String getAppVersion() {
                            return appVersion;
                        }

                        public void setAppVersion(String appVersion) {
                            this.appVersion = appVersion;
                        }

                        public String getVuiVersion() {
                            return vuiVersion;
                        }

                        public void setVuiVersion(String vuiVersion) {
                            this.vuiVersion = vuiVersion;
                        }

                        public String getOs() {
                            return os;
                        }

                        public void setOs(String os) {
                            this.os = os;
                        }

                        public String getMac() {
                            return mac;
                        }

                        public void setMac(String mac) {
                            this.mac = mac;
                        }

                        public String getUdid() {
                            return udid;
                        }

                        public void setUdid(String udid) {
                            this.udid = udid;
                        }

                        public String getAppKey() {
                            return appKey;
                        }

                        public void setAppKey(String appKey) {
                            this.appKey = appKey;
                        }

                        public String getIotAgentVer() {
                            return iotAgentVer;
                        }

                        public void setIotAgentVer(String iotAgentVer) {
                            this.iotAgentVer = iotAgentVer;
                        }
                    }
                }

                /**
                 * Carries the persistence flag as a string defaulting to yes; nothing here checks
                 * or restricts its value.
                 */
                public static class CtrlOptions {
                    /**
                     * persistence : yes
                     */

                    private String persistence = "yes";

                    public String getPersistence() {
                        return persistence;
                    }

                    public void setPersistence(String persistence) {
                        this.persistence = persistence;
                    }
                }
            }
        }
    }
}
