package com.midanor.dtdataengine.body;

/**
 * Body of collection/select: one page of the collections of a type.
 */
public class CollectionList {
    private int pageNo;
    private int pageSize;
    private int type;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
