/*
 * Each method sends a request through DataRepository and hands the reply to the hosting
 * EditAddressActivity. Adding and updating share the callback from saveCallback, so both show the
 * progress dialog before sending and dismiss it on either outcome. Loading the region tree shows
 * no dialog.
 */
package com.midanor.dtaddress.controller;

import com.midanor.dtaddress.activity.EditAddressActivity;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.AddAddress;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;

/**
 * The address editor's requests: the region tree for its picker (kept in the local cache), and
 * saving a new or changed address, which closes the editor.
 */
public class EditAddressController extends BaseController {

    public EditAddressController(BaseActivity activity) {
        super(activity);
    }

    public void getAllCity(String cityId) {
        // The last ParamInfo argument is a key built from cityId, for example "4301" gives
        // "city_location_4301", so each region gets its own key.
        DataRepository.sRemoteBusinessDataRepository.getLocation(cityId, new ParamInfo<>(true, new IRequestCallback<CityLocationInfo>() {
            @Override
            public void onFetchSuccess(CityLocationInfo data) {
                ((EditAddressActivity) mBaseActivity).initCity(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, "city_location_" + cityId));
    }

    public void addAddress(AddAddress addAddress) {
        showDialog();
        DataRepository.sRemoteUserDataRepository.addAddress(addAddress, saveCallback());
    }

    public void updateAddress(AddAddress addAddress) {
        showDialog();
        DataRepository.sRemoteUserDataRepository.editAddress(addAddress, saveCallback());
    }

    /**
     * A new callback for each save, so an add and an update never share state.
     */
    private IRequestCallback<CommonInfo> saveCallback() {
        return new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                Tools.showToast("保存成功");
                // The editor closes only on success; on failure it stays open with the user's
                // input, so they can try again.
                mBaseActivity.finish();
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        };
    }
}
