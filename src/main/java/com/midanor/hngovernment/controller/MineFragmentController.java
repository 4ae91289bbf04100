/*
 * Fetches data for MineFragment: the user profile, the user's services, hot services, the unread
 * message count, and the points awarded for opening an app. Each request reads the stored access
 * token. Each callback forwards its result only when the controller's fragment is a MineFragment.
 * Each ParamInfo call gets its own key, built from sCacheKey plus a suffix: the user type,
 * "Exhibition" or "Message". Profile calls go through the saved mRepo, and the other calls go
 * through DataRepository.sRemoteBusinessDataRepository.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.PersonalSettingInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.hngovernment.fragment.MineFragment;

public class MineFragmentController extends BaseController {

    public static String sCacheKey = "MineFragment";
    /**
     * This repository is read once, when the controller is built. Only fetchBaseUserInfo uses it.
     */
    private RemoteUserDataRepository mRepo = DataRepository.sRemoteUserDataRepository;

    public MineFragmentController(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * type chooses the profile request: 2 loads personal info, 1 loads legal-person info, and any
     * other value sends no request.
     */
    public void fetchBaseUserInfo(boolean showDialog, int type) {
        if (showDialog) {
            showDialog();
        }
        String token = SharedPreferencesUtil.getString("access_token", "");
        Token t = new Token(token);
        // Example: type 2 gives the key MineFragment2, and type 1 gives MineFragment1.
        if (type == 2) {
            mRepo.getPersonInfo(t, new ParamInfo<>(
                    true, new IRequestCallback<PersonalSettingInfo>() {
                @Override
                public void onFetchSuccess(PersonalSettingInfo personalSettingInfo) {
                    if (showDialog) {
                        dismissDialog();
                    }
                    if (mBaseFragment instanceof MineFragment) {
                        ((MineFragment)mBaseFragment).initUserData(personalSettingInfo);
                    }
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                    if (showDialog) {
                        dismissDialog();
                    }
                    // A fixed message is shown here in place of the server's error detail. The 1
                    // branch below does the same.
                    Tools.showToast("获取失败");
                }
            }, sCacheKey + type));
        } else if (type == 1) {
            mRepo.getLegalPersonInfo(t, new ParamInfo<>(
                    true, new IRequestCallback<LegalPersonalInfo>() {
                @Override
                public void onFetchSuccess(LegalPersonalInfo personalSettingInfo) {
                    if (showDialog) {
                        dismissDialog();
                    }
                    // Both profile types are passed to initUserData, so MineFragment must accept a
                    // PersonalSettingInfo and a LegalPersonalInfo.
                    if (mBaseFragment instanceof MineFragment) {
                        ((MineFragment)mBaseFragment).initUserData(personalSettingInfo);
                    }
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                    if (showDialog) {
                        dismissDialog();
                    }
                    Tools.showToast("获取失败");
                }
            }, sCacheKey  + type));
        }
    }

    public void fetchUserExhibition(String tag) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        // This call always sends the fixed code "419900", unlike getMessageService, which takes
        // cityId from its caller. Failures are ignored.
        DataRepository.sRemoteBusinessDataRepository.fetchAllServiceData(
                new ParamInfo<>(true, new IRequestCallback<ServiceInfo>() {
                    @Override
                    public void onFetchSuccess(ServiceInfo serviceInfo) {
                        if (mBaseFragment instanceof MineFragment) {
                            ((MineFragment)mBaseFragment).setUserExhibition(serviceInfo);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                    }
                }, sCacheKey + "Exhibition"), "419900", tag, token);
    }


    public void getMessageService(String cityId, String tag) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        // On failure the fragment is given null, so setMessageInfo must accept a null
        // ExhibitionInfo.
        DataRepository.sRemoteBusinessDataRepository.fetchHotServiceData(new ParamInfo<>(false, new IRequestCallback<ExhibitionInfo>() {
            @Override
            public void onFetchSuccess(ExhibitionInfo messageInfo) {
                if (mBaseFragment instanceof MineFragment) {
                    ((MineFragment)mBaseFragment).setMessageInfo(messageInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (mBaseFragment instanceof MineFragment) {
                    ((MineFragment)mBaseFragment).setMessageInfo(null);
                }
            }
        }, sCacheKey + "Message"), cityId, tag, token);
    }

      /**
       * Sends the same unread-count request as MainActivityController, but delivers the result to
       * MineFragment.setUnreadState.
       */
      public void getUnreadMessageCount() {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.getUnreadMessageNum(token, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo commonInfo) {
                if (mBaseFragment instanceof MineFragment) {
                    ((MineFragment)mBaseFragment).setUnreadState(commonInfo);
                }
            }
            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Failures are ignored. On success, showToast displays the points awarded.
     */
    public void addPointApp(String appId) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, appId, new IRequestCallback<PointInfo>() {
            @Override
            public void onFetchSuccess(PointInfo pointInfo) {
                showToast(pointInfo);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Returns when the response or its point data is null. Otherwise it builds a line such as 积分+3
     * for 3 points and passes it, with the display text, to showCustomToast. It casts
     * mBaseFragment with no instanceof check, so the fragment must be a MineFragment by the time
     * this runs.
     */
    private void showToast(PointInfo pointInfo) {
        if (pointInfo != null && pointInfo.getPointData() != null) {
            String text = pointInfo.getPointData().getDisplayText();
            int pointNum = pointInfo.getPointData().getPoint();
            String pointString = "积分+" + pointNum;
            ((MineFragment) mBaseFragment).showCustomToast(text, pointString);
        }
    }
}
