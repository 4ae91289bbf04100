/*
 * Declares the card wallet repository calls, each matching a CardService request.
 * fetchUserCardList alone takes a ParamInfo, so it is the only one that can answer from the cache
 * first; the others report only through their callback.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.BindCardInfo;
import com.midanor.dtdataengine.bean.CardGroupListInfo;
import com.midanor.dtdataengine.bean.CardListInfo;
import com.midanor.dtdataengine.bean.CardStatusInfo;
import com.midanor.dtdataengine.bean.LicenseInfo;
import com.midanor.dtdataengine.bean.QrInfo;
import com.midanor.dtdataengine.bean.UserCardInfo;
import com.midanor.dtdataengine.body.BindCard;
import com.midanor.dtdataengine.body.CardStatus;
import com.midanor.dtdataengine.body.QrCode;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.WJLicense;
import com.midanor.dtdataengine.info.ParamInfo;

/**
 * Card wallet requests.
 */
public interface CardData {
    void fetchQrCode(QrCode qrCode, IRequestCallback<QrInfo> requestCallback);

    void fetchUserCardList(Token token, ParamInfo<UserCardInfo> paramInfo);

    void fetchCardList(int pageNo, int pageSize, String token, IRequestCallback<CardListInfo> requestCallback);

    /**
     * groupId selects the group; paging uses pageNo and pageSize as in fetchCardList.
     */
    void fetchGroupCardList(int groupId, int pageNo, int pageSize, String token, IRequestCallback<CardGroupListInfo> requestCallback);

    void bindCard(BindCard bindCard, IRequestCallback<BindCardInfo> requestCallback);

    void fetchCardStatus(CardStatus token, IRequestCallback<CardStatusInfo> requestCallback);

    void fetchUserLicense(WJLicense wjLicense, IRequestCallback<LicenseInfo> requestCallback);
}
