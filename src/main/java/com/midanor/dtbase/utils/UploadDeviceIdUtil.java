/*
 * Sends the device's own UUID, the stored user id and the given aliyunDeviceId to the remote user
 * repository as one UploadDeviceId request, without acting on the reply.
 */
package com.midanor.dtbase.utils;

import com.midanor.dtbase.app.App;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.UploadDeviceId;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;

public class UploadDeviceIdUtil {

    public static void uploadDeviceId(final String aliyunDeviceId) {
        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(App.sContext);
        String deviceId = deviceUuidUtil.getUuid();
        String userId = SharedPreferencesUtil.getString("user_id", "");
        // Both callbacks are empty, so a failed upload is neither retried nor reported; userId is
        // the empty string when no user_id is stored.
        DataRepository.sRemoteUserDataRepository.uploadDeviceId(new UploadDeviceId(userId, aliyunDeviceId, deviceId), new IRequestCallback<CommonInfo>() {

            @Override
            public void onFetchSuccess(CommonInfo data) {

            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });

    }

}
