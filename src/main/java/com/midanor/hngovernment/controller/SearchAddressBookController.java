/*
 * Runs searchCitizenTel with a city code and keyword through the business repository and shows the
 * matches on SearchAddressBookActivity. A blocking dialog covers the request and is dismissed in
 * both callbacks before the result is handled.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.SearchAddressBookInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.hngovernment.activity.SearchAddressBookActivity;

public class SearchAddressBookController extends BaseController{

    private RemoteBusinessDataRepository mRepo;

    public SearchAddressBookController(BaseActivity baseActivity) {
        super(baseActivity);
        mRepo = DataRepository.sRemoteBusinessDataRepository;
    }

    /**
     * mCityCode is a plain argument here, not a field, and is passed to the repository unchanged.
     */
    public void searchAddressBook(String mCityCode, String keyWord){
        showDialog();
        mRepo.searchCitizenTel(mCityCode, keyWord, new IRequestCallback<SearchAddressBookInfo>() {
            @Override
            public void onFetchSuccess(SearchAddressBookInfo data) {
                dismissDialog();
                // A null response is treated as no match and reported with a toast. A non-null
                // response is passed on unchanged, even if its list is empty.
                if(data != null){
                    ((SearchAddressBookActivity)mBaseActivity).updateData(data.getData());
                }else {
                    Tools.showToast("未找到相应数据");
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }
}
