package com.midanor.dtuser.bean;

import java.util.List;

/** The nations the pickers offer: R.string.nation, {"ethnic": [...]}. */
public class NationInfo {

    private List<String> ethnic;

    public List<String> getEthnic() {
        return ethnic;
    }
}
