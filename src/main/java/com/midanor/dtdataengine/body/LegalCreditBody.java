/*
 * Holds five company identifiers under short field names, each with its own setter. Each stays
 * null until set, so a caller sets only the ones it has.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of getLegalCreditInfo: the ways a company is identified.
 */
public class LegalCreditBody {
    private String qymc;
    private String tyshxydm;
    private String gsdjm;
    private String swdjh;
    private String zzjgdm;

    public void setQymc(String qymc) {
        this.qymc = qymc;
    }

    public void setTyshxydm(String tyshxydm) {
        this.tyshxydm = tyshxydm;
    }

    public void setGsdjm(String gsdjm) {
        this.gsdjm = gsdjm;
    }

    public void setSwdjh(String swdjh) {
        this.swdjh = swdjh;
    }

    public void setZzjgdm(String zzjgdm) {
        this.zzjgdm = zzjgdm;
    }
}
