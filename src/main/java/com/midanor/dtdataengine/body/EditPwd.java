/*
 * Fixes the token, old password and new password in the constructor; it has no confirmation field.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the password change.
 */
public class EditPwd {
    private String token;
    private String oldPwd;
    private String password;

    public EditPwd(String token, String oldPwd, String password) {
        this.token = token;
        this.oldPwd = oldPwd;
        this.password = password;
    }
}
