package com.midanor.dthybrid;

/** The argument of device.notification.toast as BridgeActivity reads it: {"message": "..."}. */
class ToastInfo {
    private String message;

    String getMessage() {
        return message;
    }
}
