/*
 * Collects the token and company data for the legal-person check: legal type, enterprise name,
 * credit code, representative, identity code, gender and nation. Every field has a setter, but
 * only the token has a getter, so only it can be read back from the body.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the legal-person certification.
 */
public class LegalAuthBody {
    private String token;
    private String legalType;
    private String enterpriseName;
    private String creditCode;
    private String legalRepresentative;
    private String idCode;
    /**
     * An int here, while the identity-card body keeps gender as a string; if never set it reads as
     * 0.
     */
    private int gender;
    private String nation;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLegalType(String legalType) {
        this.legalType = legalType;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
