/*
 * Loads one page of available cards with the stored access token and pushes them to the
 * choose-card screen as a multi-type item list.
 */
package com.midanor.dtcard.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcard.activity.ChooseCardActivity;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CardListInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;

import me.drakeet.multitype.Items;

/**
 * @ClassName: ChooseCardController
 * @Description: 选择卡controller
 */

public class ChooseCardController extends BaseController {
    /**
     * One list instance is reused across requests and passed to the activity each time, so every
     * result replaces the previous contents rather than appending pages.
     */
    private Items mItems=new Items();
    public ChooseCardController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void getCardList(int pageNo, int pageSize){
        String token = SharedPreferencesUtil.getString("access_token","");
        DataRepository.sRemoteCardDataRepository.fetchCardList(pageNo, pageSize, token, new IRequestCallback<CardListInfo>() {
            @Override
            public void onFetchSuccess(CardListInfo cardListInfo) {
                if (mBaseActivity instanceof ChooseCardActivity) {
                    mItems.clear();
                    mItems.addAll(cardListInfo.getData().getCardBagVOList());
                    ((ChooseCardActivity) mBaseActivity).setData(mItems);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // A failed request empties the shared list and still hands it to the activity, so
                // the screen shows no cards instead of stale ones.
                mItems.clear();
                ((ChooseCardActivity) mBaseActivity).setData(mItems);
            }
        });
    }
}
