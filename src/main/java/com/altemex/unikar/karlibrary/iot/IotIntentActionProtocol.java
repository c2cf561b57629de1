/*
 * Models a message of the shape shown in the sample, adding a body MB to the MT and V fields
 * inherited from IotBaseProtocol. Unlike DeviceCapacityReport, no field here has a default, so
 * every nested object, list and string stays null until a setter fills it. Code walking a path
 * such as getMB().getDS().getUNICMD() must therefore check each level. The body splits into DG (a
 * response record and a service name), DS (a status and a list of commands) and AI (three
 * identifier-like strings), and none of these classes read each other's state.
 */
package com.altemex.unikar.karlibrary.iot;

import java.util.List;

/**
 * Adds only the MB body; MT and V start null here, because the sample values VUPKG and v1 are
 * never assigned in code.
 */
public class IotIntentActionProtocol extends IotBaseProtocol {
    /**
     * MB : {"DG":{"CRSP":{"actionRespId":"5DDD0A27DABD3","actionDstSId":"0","actionTS":"1526615519"},"DSN":"iot.dstservice.smartdeivce"},"DS":{"SS":{"DSTS":"idle"},"UNICMD":[{"OPER":"set","PT":{"myAgePt":"88","myHeightPt":"55","myTotalTimePt":"6166"},"CP":"iot.capability.eating"}]},"AI":{"SId":"0","SRId":"5DDD0A27DABD3","IT":"user"}}
     * MT : VUPKG
     * V : v1
     */

    private MessageBody MB;

    public MessageBody getMB() {
        return MB;
    }

    public void setMB(MessageBody MB) {
        this.MB = MB;
    }

    /**
     * Each of the three parts may be null on its own, so code reading one part cannot assume the
     * others are present.
     */
    public static class MessageBody {
        /**
         * DG : {"CRSP":{"actionRespId":"5DDD0A27DABD3","actionDstSId":"0","actionTS":"1526615519"},"DSN":"iot.dstservice.smartdeivce"}
         * DS : {"SS":{"DSTS":"idle"},"UNICMD":[{"OPER":"set","PT":{"myAgePt":"88","myHeightPt":"55","myTotalTimePt":"6166"},"CP":"iot.capability.eating"}]}
         * AI : {"SId":"0","SRId":"5DDD0A27DABD3","IT":"user"}
         */

        private Dialog DG;
        private DstService DS;
        private ActionInfo AI;

        public ActionInfo getAI() {
            return AI;
        }

        public void setAI(ActionInfo AI) {
            this.AI = AI;
        }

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
         * Pairs the response record CRSP with the DSN name; neither has a default, unlike the
         * Dialog in DeviceCapacityReport.
         */
        public static class Dialog {
            /**
             * CRSP : {"actionRespId":"5DDD0A27DABD3","actionDstSId":"0","actionTS":"1526615519"}
             * DSN : iot.dstservice.smartdeivce
             */

            private SendToCloudResponse CRSP;
            private String DSN;

            public String getDSN() {
                return DSN;
            }

            public void setDSN(String DSN) {
                this.DSN = DSN;
            }

            public SendToCloudResponse getCRSP() {
                return CRSP;
            }

            public void setCRSP(SendToCloudResponse CRSP) {
                this.CRSP = CRSP;
            }

            /**
             * All three values are kept as String, so numeric-looking values such as those in the
             * sample are neither parsed nor range-checked here.
             */
            public static class SendToCloudResponse {
                /**
                 * actionRespId : 5DDD0A27DABD3
                 * actionDstSId : 0
                 * actionTS : 1526615519
                 */

                private String actionRespId;
                private String actionDstSId;
                private String actionTS;

                public String getActionRespId() {
                    return actionRespId;
                }

                public void setActionRespId(String actionRespId) {
                    this.actionRespId = actionRespId;
                }

                public String getActionDstSId() {
                    return actionDstSId;
                }

                public void setActionDstSId(String actionDstSId) {
                    this.actionDstSId = actionDstSId;
                }

                public String getActionTS() {
                    return actionTS;
                }

                public void setActionTS(String actionTS) {
                    this.actionTS = actionTS;
                }
            }
        }

        /**
         * SId, SRId and IT are plain strings with no defaults and no checks on their content.
         */
        public static class ActionInfo {
            /**
             * SId : 0
             * SRId : 5DDD0A27DABD3
             * IT : user
             */

            private String SId;
            private String SRId;
            private String IT;

            public String getSId() {
                return SId;
            }

            public void setSId(String SId) {
                this.SId = SId;
            }

            public String getSRId() {
                return SRId;
            }

            public void setSRId(String SRId) {
                this.SRId = SRId;
            }

            public String getIT() {
                return IT;
            }

            public void setIT(String IT) {
                this.IT = IT;
            }
        }

        public static class DstService {
            /**
             * SS : {"DSTS":"idle"}
             * UNICMD : [{"OPER":"set","PT":{"myAgePt":"88","myHeightPt":"55","myTotalTimePt":"6166"},"CP":"iot.capability.eating"}]
             */

            private ServiceStatus SS;
            /**
             * The list is stored and returned by reference and may be null or empty; each
             * UniCommand names one capability in CP with an operation and its parameters.
             */
            private List<UniCommand> UNICMD;

            public ServiceStatus getSS() {
                return SS;
            }

            public void setSS(ServiceStatus SS) {
                this.SS = SS;
            }

            public List<UniCommand> getUNICMD() {
                return UNICMD;
            }

            public void setUNICMD(List<UniCommand> UNICMD) {
                this.UNICMD = UNICMD;
            }

            /**
             * DSTS is free text; the sample value idle is not enforced anywhere in this class.
             */
            public static class ServiceStatus {
                /**
                 * DSTS : idle
                 */

                private String DSTS;

                public String getDSTS() {
                    return DSTS;
                }

                public void setDSTS(String DSTS) {
                    this.DSTS = DSTS;
                }
            }

            /**
             * Here CP is a single capability string, unlike DeviceCapacityReport, where CP is a
             * list of capability-to-commands maps.
             */
            public static class UniCommand {
                /**
                 * OPER : set
                 * PT : {"myAgePt":"88","myHeightPt":"55","myTotalTimePt":"6166"}
                 * CP : iot.capability.eating
                 */

                private String OPER;
                /**
                 * PT holds the parameters as one String rather than a map, so any key-value
                 * content, such as the three entries in the sample, has to be parsed by the
                 * caller.
                 */
                private String PT;
                private String CP;

                public String getOPER() {
                    return OPER;
                }

                public void setOPER(String OPER) {
                    this.OPER = OPER;
                }

                public String getPT() {
                    return PT;
                }

                public void setPT(String PT) {
                    this.PT = PT;
                }

                public String getCP() {
                    return CP;
                }

                public void setCP(String CP) {
                    this.CP = CP;
                }



            }
        }
    }
}
