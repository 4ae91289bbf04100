/*
 * Maps reading, adding, deleting and reordering subscribed services to paths under
 * /app_api/subscribe/. All calls but advanceSortSubscribeService send only query values. That one
 * adds a JSON body, so a reorder can go either as a plain id string or as an AdvanceSortSubscribe
 * object.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtdataengine.body.AdvanceSortSubscribe;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit declarations for the user's subscribed services (base :8002). The access token is the
 * "token" query value.
 */
public interface SubscribeService {

    /**
     * This read and the WithMore one take the same token and cityCode and differ only in path and
     * reply type.
     */
    @GET("/app_api/subscribe/getSubscribeService")
    Call<SubscribeExhibitionInfo> getSubscribeExhibition(@Query("token") String token, @Query("cityCode") String cityCode);

    @GET("/app_api/subscribe/getSubscribeServiceWithMore")
    Call<SubscribeExhibitionInfoWithMore> getSubscribeExhibitionWithMore(@Query("token") String token,
                                                                         @Query("cityCode") String cityCode);

    /**
     * POST with no body; Retrofit leaves a null imgUrl out of the query.
     */
    @POST("/app_api/subscribe/addSubscribeService")
    Call<CommonInfo> addSubscribeService(@Query("token") String token, @Query("serviceId") String serviceId,
                                         @Query("imgUrl") String imgUrl);

    /**
     * Only token and serviceId identify what is removed.
     */
    @POST("/app_api/subscribe/deleteSubscribeService")
    Call<CommonInfo> deleteSubscribeService(@Query("token") String token, @Query("serviceId") String serviceId);

    /**
     * serviceIdList: the service ids in their new order, comma-separated.
     */
    @POST("/app_api/subscribe/sortSubscribeService")
    Call<CommonInfo> sortSubscribeService(@Query("token") String token, @Query("serviceIdList") String serviceIdList);

    /**
     * The token stays in the query while the order travels in the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/subscribe/advanceSortSubscribeService")
    Call<CommonInfo> advanceSortSubscribeService(@Query("token") String token,
                                                 @Body AdvanceSortSubscribe advanceSortSubscribe);
}
