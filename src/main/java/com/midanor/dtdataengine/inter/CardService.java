/*
 * Maps the card calls to paths under /app_api/card/. The QR code, user card list, binding, card
 * status and license requests are POSTs so that their body can go as JSON. The two list reads are
 * GETs whose int page values always appear in the query.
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit declarations for the card wallet (base :8006). Bodies are JSON; the list reads take
 * their page and token as query values.
 */
public interface CardService {

    @Headers("Content-Type: application/json")
    @POST("/app_api/card/getQrCode")
    Call<QrInfo> fetchQrCode(@Body QrCode qrCode);

    /**
     * The Token body alone identifies the user; there is no token query value.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/card/getUserCardList")
    Call<UserCardInfo> fetchUserCardList(@Body Token token);

    @GET("/app_api/card/getCardList")
    Call<CardListInfo> fetchCardList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                     @Query("token") String token);

    /**
     * groupId comes first, then the same pageNo, pageSize and token as getCardList.
     */
    @GET("/app_api/card/getCardGroupList")
    Call<CardGroupListInfo> fetchCardGroupList(@Query("groupId") int groupId, @Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize, @Query("token") String token);

    @Headers("Content-Type: application/json")
    @POST("/app_api/card/bindCard")
    Call<BindCardInfo> bindCard(@Body BindCard bindCard);

    @Headers("Content-Type: application/json")
    @POST("/app_api/card/getCardStatus")
    Call<CardStatusInfo> fetchCardStatus(@Body CardStatus cardStatus);

    /**
     * WJLicense declares no fields, so the body carries no values.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/card/getUserLicense")
    Call<LicenseInfo> fetchUserLicense(@Body WJLicense wjLicense);
}
