/*
 * Sends requests for the main screen through the shared remote business repository. Each request
 * first reads the stored access token, which is an empty string when none is saved, and passes a
 * callback. A success callback hands its result to the hosting activity only when that activity is
 * a MainActivity, so the controller can be attached to another BaseActivity without a failed cast.
 * Every failure except addEntrySign's shows the server's error detail as a toast. addEntrySign
 * skips the request for a missing token or user type 1, ignores failures, and on success shows a
 * points toast built by showToast.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PeopleTagInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.SpecialTagStatusInfo;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.activity.MainActivity;

public class MainActivityController extends BaseController{

    private static String cacheKey = "MineFragment";
    public MainActivityController(BaseActivity activity) {
        super(activity);
    }

    public void getUnreadMessageCount() {
        // An empty token is still sent; this method does not check it before the request.
        String  token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.getUnreadMessageNum(token, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo commonInfo) {
                if (mBaseActivity instanceof MainActivity) {
                    ((MainActivity) mBaseActivity).setUnreadState(commonInfo);
                }
            }
            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void getSpecialTagStatus(String code) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        // The callback comes first here, followed by the code and the token, unlike the other
        // repository calls in this class.
        DataRepository.sRemoteBusinessDataRepository.getSpecialTagStatus(new IRequestCallback<SpecialTagStatusInfo>() {
            @Override
            public void onFetchSuccess(SpecialTagStatusInfo specialTagStatusInfo) {
                if (mBaseActivity instanceof MainActivity) {
                    ((MainActivity)mBaseActivity).setSpecialTagStatus(specialTagStatusInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, code, token);
    }

    public void getSubjectData(String cityCode) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        ParamInfo<SubjectInfo> info = new ParamInfo<>(false, new IRequestCallback<SubjectInfo>() {
            @Override
            public void onFetchSuccess(SubjectInfo subjectInfo) {
                // The SubjectInfo goes to a method named setSpecialTagStatus, so MainActivity must
                // offer a setSpecialTagStatus that accepts a SubjectInfo as well as one that
                // accepts a SpecialTagStatusInfo.
                if (mBaseActivity instanceof MainActivity) {
                    ((MainActivity)mBaseActivity).setSpecialTagStatus(subjectInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, "");
        DataRepository.sRemoteBusinessDataRepository.fetchSubjectData(info,cityCode,  token);
    }

    public void checkExhibitionCategoryNoticeStatus(String appId, String code) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.checkExhibitionCategoryNoticeStatus(appId, code,
                token, new IRequestCallback<PeopleTagInfo>() {

            @Override
            public void onFetchSuccess(PeopleTagInfo peopleTagInfo) {
                if (mBaseActivity instanceof MainActivity) {
                    ((MainActivity)mBaseActivity).setExhibitionNoticeStatus(peopleTagInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    public void addEntrySign() {
        String token = SharedPreferencesUtil.getString("access_token", "");
        // user_type falls back to 2 when it is unset, so a user with no stored type is treated
        // like type 2.
        int type = SharedPreferencesUtil.getInt("user_type", 2);
        // Example: a saved token with type 2 sends the request, while an empty token or type 1
        // returns without doing anything.
        if (Tools.isEmpty(token) || type == 1) {
        } else {
            DataRepository.sRemoteBusinessDataRepository.addEntrySign(token, new IRequestCallback<PointInfo>() {
                @Override
                public void onFetchSuccess(PointInfo pointInfo) {
                    showToast(pointInfo);
                }

                // Failures are dropped without a toast, so the user sees nothing when the request
                // fails.
                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                }
            });
        }
    }

    /**
     * Returns without a toast when the response or its point data is null. Otherwise it shows a
     * CustomToast with the display text and a points line, and the last argument 0 goes to
     * CustomToast.makeText unchanged.
     */
    private void showToast(PointInfo pointInfo) {
        if (pointInfo != null && pointInfo.getPointData() != null) {
            String text = pointInfo.getPointData().getDisplayText();
            int pointNum = pointInfo.getPointData().getPoint();
            // Example: a point value of 5 gives the line 积分+5.
            String pointString = "积分+" + pointNum;
            CustomToast toast = CustomToast.makeText(mBaseActivity, text, pointString, 0);
            toast.show();
        }
    }
}
