/*
 * Issues backend requests for the hybrid web screens and routes each reply back to the owning
 * screen. Each public method reads what it needs (a stored token or a URL), calls a shared
 * repository with an anonymous callback, and on reply either shows a points toast or casts
 * mBaseActivity to BridgeActivity or AppBridgeActivity to notify it. A reply meant for an activity
 * of the wrong type is dropped. No state is kept between calls.
 */
package com.midanor.dthybrid.controller;

import android.widget.Toast;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.BridgeAppInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.RefreshToken;
import com.midanor.dtdataengine.body.AppBridgeBody;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dthybrid.AppBridgeActivity;
import com.midanor.dthybrid.BridgeActivity;

public class BridgeController extends BaseController {
  public BridgeController(BaseActivity baseActivity) {
    super(baseActivity);
  }

  /**
   * 阅读分享送积分接口
   */
  public void addPointForReadAndShare(String url, String tid) {
    // The access token is read fresh on each call; if none is stored, an empty string is sent.
    final String token = SharedPreferencesUtil.getString("access_token", "");

    // The repository takes token, tid, url in that order, unlike this method's url, tid
    // parameters, so keep the arguments in this order when editing. Failures are ignored and no
    // toast appears.
    DataRepository.sRemoteBusinessDataRepository.addPointForReadAndShare(token,tid,url,new IRequestCallback<PointInfo>(){
      @Override public void onFetchSuccess(PointInfo data) {
        showCustomToast(data);
      }

        @Override
        public void onFetchFail(ErrorMessage errorMessage) {

        }
    });
  }

  /**
   * H5分享
   */
  public void shareRecord(){
    String token = SharedPreferencesUtil.getString("access_token", "");
    // The outcome is not reported anywhere; both callbacks are empty.
    DataRepository.sRemoteBusinessDataRepository.shareRecord(new Token(token),new IRequestCallback<CommonInfo>() {
      @Override public void onFetchSuccess(CommonInfo data) {
      }

      @Override public void onFetchFail(ErrorMessage errorMessage) {
      }
    });
  }

  public void checkRefreshToken() {
    String refresh_token = SharedPreferencesUtil.getString("refresh_token","");
    DataRepository.sRemoteUserDataRepository.checkRefreshToken(new RefreshToken(refresh_token),new IRequestCallback<CommonInfo>() {
      @Override public void onFetchSuccess(CommonInfo data) {
        if(data!=null){
          // A result code of 100 means the refresh token is invalid, and any other code counts as
          // still valid; a null reply notifies nothing.
          if (100 == data.getResultCode()){
            if(mBaseActivity instanceof  BridgeActivity){
              ((BridgeActivity) mBaseActivity).refreshTokenInvalid();
            }
          }else {
            if(mBaseActivity instanceof  BridgeActivity){
              ((BridgeActivity) mBaseActivity).refreshTokenUnexpired();
            }
          }
        }
      }

      // A request failure is reported through its own method, separate from an invalid token, so
      // the activity can tell the two apart.
      @Override public void onFetchFail(ErrorMessage errorMessage) {
        if(mBaseActivity instanceof  BridgeActivity){
          ((BridgeActivity) mBaseActivity).refreshTokenFail();
        }

      }
    });
  }


  private void showCustomToast(PointInfo pointInfo) {
    if (pointInfo != null) {
      if (pointInfo.getPointData()!=null) {
        String title = pointInfo.getPointData().getDisplayText();
        int point = pointInfo.getPointData().getPoint();
        // For example, a point of 5 gives the content 积分+5, shown under the server's display text;
        // nothing shows if the reply or its point data is null.
        String content = "积分+" + point;
        CustomToast customToast = CustomToast.makeText(mBaseActivity, title, content, Toast.LENGTH_SHORT);
        customToast.show();
      }
    }
  }

    public void getAppInfoWithUrl(String url){
        AppBridgeBody appBridgeBody = new AppBridgeBody();
        appBridgeBody.setUrl(url);
        DataRepository.sRemoteBusinessDataRepository.getAppInfoByUrl(appBridgeBody, new IRequestCallback<BridgeAppInfo>() {
            @Override
            public void onFetchSuccess(BridgeAppInfo data) {
                // The reply is passed on without a null check.
                if (mBaseActivity instanceof AppBridgeActivity){
                    ((AppBridgeActivity)mBaseActivity).initAppInfo(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (mBaseActivity instanceof AppBridgeActivity){
                    ((AppBridgeActivity)mBaseActivity).getAppInfoFailUrl();
                }
            }
        });
    }
}
