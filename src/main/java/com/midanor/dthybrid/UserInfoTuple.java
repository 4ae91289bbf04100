package com.midanor.dthybrid;

/** What biz.user.getUserInfo answers a page: the user's token, id and real-name level. */
class UserInfoTuple {
    private final String token;
    private final String userId;
    private final String authLevel;

    UserInfoTuple(String token, String userId, String authLevel) {
        this.token = token;
        this.userId = userId;
        this.authLevel = authLevel;
    }
}
