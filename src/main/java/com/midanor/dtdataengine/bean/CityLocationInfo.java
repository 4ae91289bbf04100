/*
 * Holds a three-level region tree. data lists provinces, each province lists cities, and each city
 * lists districts, with every node a code and text pair. ChildrenBeanXX holds a list of
 * ChildrenBeanX, which holds a list of ChildrenBean. That last level is the leaf and has no
 * children list.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getLocation: the province, city and district tree.
 */
public class CityLocationInfo {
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
        /**
         * To reach a district, walk getData().getChildren() and then each node's getChildren()
         * twice. Any of these lists may be null when the reply omits it.
         */
        private List<ChildrenBeanXX> children;

        public List<ChildrenBeanXX> getChildren() {
            return children;
        }

        public static class ChildrenBeanXX {
            private String code;
            private String text;
            private List<ChildrenBeanX> children;

            public String getCode() {
                return code;
            }

            public String getText() {
                return text;
            }

            public List<ChildrenBeanX> getChildren() {
                return children;
            }

            public static class ChildrenBeanX {
                private String code;
                private String text;
                private List<ChildrenBean> children;

                public String getCode() {
                    return code;
                }

                public String getText() {
                    return text;
                }

                public List<ChildrenBean> getChildren() {
                    return children;
                }

                public static class ChildrenBean {
                    private String code;
                    private String text;

                    public String getCode() {
                        return code;
                    }

                    public String getText() {
                        return text;
                    }
                }
            }
        }
    }
}
