package com.midanor.dtdataengine.body;

/**
 * Body of changeUserInformation: the uploaded image as avatar.
 */
public class SetAvatar {
    private String token;
    private String imgId;

    public SetAvatar(String token, String imgId) {
        this.token = token;
        this.imgId = imgId;
    }
}
