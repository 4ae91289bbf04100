package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AddressBookInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.hngovernment.activity.AddressBookActivity;

/**
 * Fetches the department phone numbers of one province, city or county for the citizen phone book.
 */
public class AddressBookController extends BaseController {

    private RemoteBusinessDataRepository mRepo;

    public AddressBookController(BaseActivity baseActivity) {
        super(baseActivity);
        mRepo = DataRepository.sRemoteBusinessDataRepository;
    }

    /** The list goes to the screen; a failure shows its text and leaves the list as it is. */
    public void getAddressBook(String cityId) {
        showDialog();
        mRepo.getCitizenTel(cityId, new IRequestCallback<AddressBookInfo>() {
            @Override
            public void onFetchSuccess(AddressBookInfo data) {
                dismissDialog();
                ((AddressBookActivity) mBaseActivity).updateData(data.getData());
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }
}
