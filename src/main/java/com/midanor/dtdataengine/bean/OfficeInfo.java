/*
 * Holds one case's detail reply: success, an error detail and a data object with the case's
 * identifiers, names, department, handling state, the applicant, legal and contact people, phone,
 * address, four time stamps and its flow. The flow is nested three deep: FlowBean holds NodesBean,
 * which holds the list of Nodes. Each node is a step with a name, state, stay time, start and end
 * times and an opinion. All times are plain strings, and nothing here parses or orders them.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getApasInfoDetail: one case and its steps.
 */
public class OfficeInfo {
    private boolean success;
    private String errorDetail;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String projId;
        private String projPwd;
        private String projectName;
        private String serviceName;
        private String deptName;
        private String handleState;
        private String applyMan;
        private String legalMan;
        private String contactMan;
        private String phone;
        private String address;
        private String createTime;
        private String acceptTime;
        private String promiseeTime;
        private String transactTime;
        /**
         * Reaching the steps needs getFlowBean().getNodesBean().getNodesList(), and each of these
         * three calls can return null, so check every level before iterating.
         */
        private FlowBean flowBean;

        public String getProjId() {
            return projId;
        }

        public String getProjPwd() {
            return projPwd;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getHandleState() {
            return handleState;
        }

        public String getApplyMan() {
            return applyMan;
        }

        public String getLegalMan() {
            return legalMan;
        }

        public String getContactMan() {
            return contactMan;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getPromiseeTime() {
            return promiseeTime;
        }

        public String getTransactTime() {
            return transactTime;
        }

        public FlowBean getFlowBean() {
            return flowBean;
        }

        public static class FlowBean {
            private NodesBean nodesBean;

            public NodesBean getNodesBean() {
                return nodesBean;
            }

            public static class NodesBean {
                /**
                 * Returned as held, not copied; steps keep the order the list was filled in, as
                 * nothing here sorts them.
                 */
                private List<Nodes> nodesList;

                public List<Nodes> getNodesList() {
                    return nodesList;
                }

                public static class Nodes {
                    private String nodeName;
                    /**
                     * state and stayTime are ints, so a step without them reads as 0 rather than
                     * null, unlike the String fields.
                     */
                    private int state;
                    private int stayTime;
                    private String startTime;
                    private String endTime;
                    private String opinion;

                    public String getNodeName() {
                        return nodeName;
                    }

                    public int getState() {
                        return state;
                    }

                    public int getStayTime() {
                        return stayTime;
                    }

                    public String getStartTime() {
                        return startTime;
                    }

                    public String getEndTime() {
                        return endTime;
                    }

                    public String getOpinion() {
                        return opinion;
                    }
                }
            }
        }
    }
}
