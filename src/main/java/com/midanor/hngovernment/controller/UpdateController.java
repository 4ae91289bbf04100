/*
 * Checks the server for a newer app version and uploads the device's push identifiers. update can
 * show a waiting dialog, then calls updateApp on the business repository with 1 and the given
 * version. It passes the VersionInfo to a MainActivity or AboutUsActivity and dismisses the dialog
 * on either outcome. A failed check is toasted only on AboutUsActivity. aliPush sends its ids
 * through the user repository.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.VersionInfo;
import com.midanor.dtdataengine.body.UploadDeviceId;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.hngovernment.activity.AboutUsActivity;
import com.midanor.hngovernment.activity.MainActivity;

public class UpdateController extends BaseController {

    /**
     * Repository for the device-id upload in aliPush.
     */
    private RemoteUserDataRepository mUerRepo = DataRepository.sRemoteUserDataRepository;
    /**
     * Repository for the version check in update.
     */
    private RemoteBusinessDataRepository mBusinessRepo = DataRepository.sRemoteBusinessDataRepository;

    public UpdateController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     *
     * @param isShowDialog 是否需要弹出等待框
     */
    public void update(String version, Boolean isShowDialog) {
        // isShowDialog must be non-null, since each of these checks unboxes the Boolean.
        if (isShowDialog) {
            showDialog();
        }
        mBusinessRepo.updateApp(
                new ParamInfo<>(false, new IRequestCallback<VersionInfo>() {
                    @Override
                    public void onFetchSuccess(VersionInfo data) {
                        // The dialog is dismissed only when this call showed it, so showing and
                        // dismissing stay paired on both outcomes.
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        // MainActivity is checked first. Owners of any other activity type receive
                        // no version result.
                        if (mBaseActivity instanceof MainActivity) {
                            ((MainActivity) mBaseActivity).updateApp(data);
                        }else if (mBaseActivity instanceof AboutUsActivity) {
                            ((AboutUsActivity) mBaseActivity).updateApp(data);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        // A failure toasts its detail only on AboutUsActivity. On MainActivity it
                        // passes silently apart from closing the dialog.
                        if (mBaseActivity instanceof AboutUsActivity) {
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    }
                }, "CheckVersion"), 1, version);
    }

    /**
     * Sends the stored user id, App.sDeviceId and this device's uuid (DeviceUuidUtil). A missing
     * user id is sent as an empty string, and the result is ignored either way.
     */
    public void aliPush() {
        UploadDeviceId uploadDeviceId = new UploadDeviceId(
                SharedPreferencesUtil.getString("user_id", ""),
                App.sDeviceId,
                new DeviceUuidUtil(mBaseActivity).getUuid());
        mUerRepo.uploadDeviceId(uploadDeviceId,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {}

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {}
                });
    }

}
