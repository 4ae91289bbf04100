/*
 * Carries a token with the name, identity code, gender and nation for the card check; with setters
 * only, unset fields stay null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the real-name authentication by identity card.
 */
public class AuthIdentity {
    private String token;
    private String realName;
    private String idCode;
    /**
     * A string here, while the legal-person body keeps gender as an int.
     */
    private String gender;
    private String nation;

    public void setToken(String token) {
        this.token = token;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
