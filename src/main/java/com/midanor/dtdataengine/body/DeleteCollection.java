package com.midanor.dtdataengine.body;

/**
 * Body of collection/delete: the ids to remove.
 */
public class DeleteCollection {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
