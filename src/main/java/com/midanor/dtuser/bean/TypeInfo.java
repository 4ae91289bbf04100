package com.midanor.dtuser.bean;

import java.util.List;

/** The kinds of legal person the picker offers: R.string.type, {"type": [...]}; sent as the index. */
public class TypeInfo {

    private List<String> type;

    public List<String> getType() {
        return type;
    }
}
