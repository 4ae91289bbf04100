package com.midanor.dtdataengine.body;

/**
 * Body of uploadTwoDeviceId: the push and device ids of a user.
 */
public class UploadDeviceId {
    private String userId;
    private String aliyunDeviceId;
    private String deviceId;

    public UploadDeviceId(String userId, String aliyunDeviceId, String deviceId) {
        this.userId = userId;
        this.aliyunDeviceId = aliyunDeviceId;
        this.deviceId = deviceId;
    }
}
