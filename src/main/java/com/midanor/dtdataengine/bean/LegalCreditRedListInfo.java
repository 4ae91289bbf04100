/*
 * Holds nested credit detail. data lists units, each unit has a name and tables, each table has a
 * name and rows, and each row is a list of label and value cells.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the company credit detail lists (red, black, registration, licences, other): units of
 * tables of rows of label/value cells.
 */
public class LegalCreditRedListInfo {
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
        private List<UnitsBean> units;

        public List<UnitsBean> getUnits() {
            return units;
        }

        public static class UnitsBean {
            private String name;
            private List<TablesBean> tables;

            public String getName() {
                return name;
            }

            public List<TablesBean> getTables() {
                return tables;
            }

            public static class TablesBean {
                private String name;
                /**
                 * A list of lists: the outer list is the rows, and each inner list is the cells of
                 * one row. A row with three cells, for example, is an inner list of size three.
                 * Either level can be null or empty.
                 */
                private List<List<RowsBean>> rows;

                public String getName() {
                    return name;
                }

                public List<List<RowsBean>> getRows() {
                    return rows;
                }

                public static class RowsBean {
                    private String label;
                    private String value;

                    public String getLabel() {
                        return label;
                    }

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
