/*
 * Declares the subscribed-service calls. Each takes the token first and reports only through an
 * IRequestCallback. SubscribeService names the city query value cityCode where these methods take
 * cityId.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtdataengine.body.AdvanceSortSubscribe;

/**
 * The user's subscribed services: read, add, delete and reorder.
 */
public interface SubscribeData {
    void getSubscribeService(String token, String cityId, IRequestCallback<SubscribeExhibitionInfo> iRequestCallback);

    void addSubscribeService(String token, String serviceId, String imgUrl, IRequestCallback<CommonInfo> iRequestCallback);

    void deleteSubscribeService(String token, String serviceId, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * serviceIdList is one string; per SubscribeService it holds the comma-separated ids in their
     * new order.
     */
    void sortSubscribeService(String token, String serviceIdList, IRequestCallback<CommonInfo> iRequestCallback);

    void advanceSortSubscribeService(String token, AdvanceSortSubscribe advanceSortSubscribe, IRequestCallback<CommonInfo> iRequestCallback);

    void getSubscribeServiceWithMore(String token, String cityId, IRequestCallback<SubscribeExhibitionInfoWithMore> iRequestCallback);
}
