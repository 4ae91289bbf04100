/*
 * Fetches the signed-in user's card list with the stored access token and hands the result to the
 * owning screen.
 */
package com.midanor.dtcard.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcard.activity.CardActivity;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.UserCardInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;

/**
 * @ClassName: CardController
 * @Description: 卡controller
 */

public class CardController extends BaseController{
    public CardController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public CardController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The token comes from shared preferences and defaults to an empty string, so a missing login
     * still issues the request.
     */
    public void getUserCardList(){
        final String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteCardDataRepository.fetchUserCardList(new Token(token), new ParamInfo<UserCardInfo>(false, new IRequestCallback<UserCardInfo>() {
            @Override
            public void onFetchSuccess(UserCardInfo userCardInfo) {
                // The result is delivered only when the controller was built with a CardActivity;
                // with a fragment or another activity a successful response is dropped.
                if (mBaseActivity instanceof CardActivity){
                    ((CardActivity)mBaseActivity).setUserCardList(userCardInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // Failures are reported only as a toast with the error detail; the activity is not
                // notified.
                Tools.showToast(errorMessage.getErrorDetail());
            }
        },""));
    }
}
