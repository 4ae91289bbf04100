/*
 * Each action shows the progress dialog, sends the stored access token with its request, and
 * dismisses the dialog before telling the activity. Only a failed list load switches the screen to
 * its empty state. A failed delete or default change just shows the server's text and leaves the
 * list as it was.
 */
package com.midanor.dtaddress.controller;

import com.midanor.dtaddress.activity.ReceivingAddressActivity;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AddressInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.body.DeleteAddress;
import com.midanor.dtdataengine.body.SetDefaultAddress;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;

/**
 * The user's mailing addresses: the list, deleting one and making one the default. Each reply goes
 * to the ReceivingAddressActivity that hosts it; a failure shows the server's text.
 */
public class ReceivingAddressController extends BaseController {

    public ReceivingAddressController(BaseActivity activity) {
        super(activity);
    }

    public void getAllAddress() {
        showDialog();
        DataRepository.sRemoteUserDataRepository.getAddress(new Token(getToken()), new IRequestCallback<AddressInfo>() {
            @Override
            public void onFetchSuccess(AddressInfo data) {
                dismissDialog();
                // Only a null body counts as empty here; a non-null but empty list still goes to
                // initAddress.
                if (data.getData() == null) {
                    getActivity().setEmpty();
                } else {
                    getActivity().initAddress(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
                // After a failure the screen is set empty, so no out-of-date list stays on view.
                getActivity().setEmpty();
            }
        });
    }

    public void deleteAddress(String id) {
        showDialog();
        DeleteAddress deleteAddress = new DeleteAddress();
        deleteAddress.setToken(getToken());
        deleteAddress.setId(id);
        DataRepository.sRemoteUserDataRepository.deleteAddress(deleteAddress, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                // The activity is called with no arguments; the deleted id is not passed back to
                // it.
                getActivity().deleteAddress();
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void setDefaultAddress(String id) {
        showDialog();
        SetDefaultAddress setDefaultAddress = new SetDefaultAddress();
        setDefaultAddress.setToken(getToken());
        setDefaultAddress.setId(id);
        DataRepository.sRemoteUserDataRepository.setDefaultAddress(setDefaultAddress, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                dismissDialog();
                // Changing the default only calls updateData; the controller does not update the
                // list itself.
                getActivity().updateData();
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    private String getToken() {
        // Returns "" when no token is stored, and the request is then sent with that empty token.
        return SharedPreferencesUtil.getString("access_token", "");
    }

    private ReceivingAddressActivity getActivity() {
        // Every callback above goes through this cast, so the host must be a
        // ReceivingAddressActivity.
        return (ReceivingAddressActivity) mBaseActivity;
    }
}
