/*
 * Loads the sections of one legal entity's credit detail for the fragment that hosts the
 * controller: basic information, registration, certification, other information, red list and
 * black list. Every method follows the same sequence: show the dialog, wrap the id in a
 * LegalInfoDetailBody, call the matching remote repository method, and in the callback dismiss the
 * dialog before touching the fragment. Results reach the fragment only when it is the fragment
 * class for that section, so a controller held by a different fragment drops them. Except for
 * basic information, all sections share the LegalCreditRedListInfo response type and report
 * failure through the fragment's empty view.
 */
package com.midanor.dtcredit.controller;

import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcredit.fragment.BasicInfoFragment;
import com.midanor.dtcredit.fragment.BlackListFragment;
import com.midanor.dtcredit.fragment.CertificationFragment;
import com.midanor.dtcredit.fragment.OtherInfoFragment;
import com.midanor.dtcredit.fragment.RedListFragment;
import com.midanor.dtcredit.fragment.RegistrationFragment;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.LegalCreditBasicInfo;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;
import com.midanor.dtdataengine.body.LegalInfoDetailBody;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;

public class LegalCreditInfoDetailController extends BaseController{

    /**
     * Prefixes for the per-request keys; each method appends the entity id, so for id "42" the
     * basic info key is "legalBasicInfo42" and different ids never share a key.
     */
    private static final String LEGAL_BASIC_INFO = "legalBasicInfo";
    private static final String LEGAL_BLACK_LIST_INFO = "legalBlackListInfo";
    private static final String LEGAL_RED_LIST_INFO = "legalRedListInfo";
    private static final String LEGAL_OTHER_INFO = "legalOtherInfo";
    /**
     * Used by getLegalRegistrationInfo and getLegalCertificationInfo respectively.
     */
    private static final String LEGAL_DJZC_INFO = "legalDjzcInfo";
    private static final String LEGAL_XKRZ_INFO = "legalXkrzInfo";

    public LegalCreditInfoDetailController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    /**
     * Requests the basic section; the fragment receives it through updateRvData, unlike the other
     * sections' updateData.
     */
    public void getLegalBasicInfo(String id) {
        showDialog();
        LegalInfoDetailBody legalInfoDetailBody = new LegalInfoDetailBody();
        legalInfoDetailBody.setId(id);
        DataRepository.sRemoteUserDataRepository.getLegalCreditBasicInfo(legalInfoDetailBody,
                new ParamInfo<>(true, new IRequestCallback<LegalCreditBasicInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditBasicInfo data) {
                // Dismissed first in both branches, so the dialog opened before the request closes
                // whether or not the fragment type matches.
                dismissDialog();
                if (mBaseFragment instanceof BasicInfoFragment) {
                    ((BasicInfoFragment) mBaseFragment).updateRvData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                // Basic info is the only section whose failure shows the error text as a toast,
                // and it does so whichever fragment hosts the controller.
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, LEGAL_BASIC_INFO + id));
    }

    /**
     * Requests the registration section under the LEGAL_DJZC_INFO prefix; a failure empties
     * RegistrationFragment rather than showing an error message.
     */
    public void getLegalRegistrationInfo(String id) {
        showDialog();
        LegalInfoDetailBody legalInfoDetailBody = new LegalInfoDetailBody();
        legalInfoDetailBody.setId(id);
        DataRepository.sRemoteUserDataRepository.getLegalRegistrationInfo(legalInfoDetailBody, new ParamInfo<>(true,
                new IRequestCallback<LegalCreditRedListInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditRedListInfo data) {
                dismissDialog();
                // Without this check the cast would throw ClassCastException when the same
                // controller serves another section's fragment.
                if (mBaseFragment instanceof RegistrationFragment) {
                    ((RegistrationFragment) mBaseFragment).updateData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                if (mBaseFragment instanceof RegistrationFragment) {
                    ((RegistrationFragment) mBaseFragment).showEmptyView();
                }
            }
        }, LEGAL_DJZC_INFO + id));
    }

    /**
     * Requests the certification section under the LEGAL_XKRZ_INFO prefix and drives
     * CertificationFragment the same way.
     */
    public void getLegalCertificationInfo(String id) {
        showDialog();
        LegalInfoDetailBody legalInfoDetailBody = new LegalInfoDetailBody();
        legalInfoDetailBody.setId(id);
        DataRepository.sRemoteUserDataRepository.getLegalCertificationInfo(legalInfoDetailBody, new ParamInfo<>(true,
                new IRequestCallback<LegalCreditRedListInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditRedListInfo data) {
                dismissDialog();
                if (mBaseFragment instanceof CertificationFragment) {
                    ((CertificationFragment) mBaseFragment).updateData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                if (mBaseFragment instanceof CertificationFragment) {
                    ((CertificationFragment) mBaseFragment).showEmptyView();
                }
            }
        }, LEGAL_XKRZ_INFO + id));
    }

    /**
     * Requests the other-information section for OtherInfoFragment, keyed with the
     * LEGAL_OTHER_INFO prefix.
     */
    public void getLegalCreditOtherInfo(String id) {
        showDialog();
        LegalInfoDetailBody legalInfoDetailBody = new LegalInfoDetailBody();
        legalInfoDetailBody.setId(id);
        DataRepository.sRemoteUserDataRepository.getLegalCreditOtherInfo(legalInfoDetailBody, new ParamInfo<>(true,
                new IRequestCallback<LegalCreditRedListInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditRedListInfo data) {
                dismissDialog();
                if (mBaseFragment instanceof OtherInfoFragment) {
                    ((OtherInfoFragment) mBaseFragment).updateData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                if (mBaseFragment instanceof OtherInfoFragment) {
                    ((OtherInfoFragment) mBaseFragment).showEmptyView();
                }
            }
        }, LEGAL_OTHER_INFO + id));
    }

    /**
     * The red and black list methods differ only in the repository call, the key prefix and the
     * fragment class they check.
     */
    public void getLegalCreditRedInfo(String id) {
        showDialog();
        LegalInfoDetailBody legalInfoDetailBody = new LegalInfoDetailBody();
        legalInfoDetailBody.setId(id);
        DataRepository.sRemoteUserDataRepository.getLegalCreditRedInfo(legalInfoDetailBody, new ParamInfo<>(true,
                new IRequestCallback<LegalCreditRedListInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditRedListInfo data) {
                dismissDialog();
                if (mBaseFragment instanceof RedListFragment) {
                    ((RedListFragment) mBaseFragment).updateData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                if (mBaseFragment instanceof RedListFragment) {
                    ((RedListFragment) mBaseFragment).showEmptyView();
                }
            }
        }, LEGAL_RED_LIST_INFO + id));
    }

    /**
     * If the host is not a BlackListFragment, both success and failure just close the dialog.
     */
    public void getLegalCreditBlackInfo(String id) {
        showDialog();
        LegalInfoDetailBody legalInfoDetailBody = new LegalInfoDetailBody();
        legalInfoDetailBody.setId(id);
        DataRepository.sRemoteUserDataRepository.getLegalCreditBlackInfo(legalInfoDetailBody, new ParamInfo<>(true,
                new IRequestCallback<LegalCreditRedListInfo>() {
            @Override
            public void onFetchSuccess(LegalCreditRedListInfo data) {
                dismissDialog();
                if (mBaseFragment instanceof BlackListFragment) {
                    ((BlackListFragment) mBaseFragment).updateData(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                if (mBaseFragment instanceof BlackListFragment) {
                    ((BlackListFragment) mBaseFragment).showEmptyView();
                }
            }
        }, LEGAL_BLACK_LIST_INFO + id));
    }
}
