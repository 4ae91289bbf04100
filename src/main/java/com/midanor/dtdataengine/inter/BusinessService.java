/*
 * Maps each request to a path, an HTTP method and either query values or a body. Each method
 * returns a Retrofit Call, so nothing is sent until a caller executes or enqueues it. POSTs marked
 * with the JSON content type send their body object as JSON, and the feedback POSTs send a
 * multipart form. The page-view, point and tag POSTs carry only query values.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.AddressBookInfo;
import com.midanor.dtdataengine.bean.AppInfo;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.BridgeAppInfo;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.DynamicSkinInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.PeopleTagInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.SearchAddressBookInfo;
import com.midanor.dtdataengine.bean.ServiceAppInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SpecialTagStatusInfo;
import com.midanor.dtdataengine.bean.SplashPicInfo;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.dtdataengine.bean.VersionInfo;
import com.midanor.dtdataengine.bean.WeatherInfo;
import com.midanor.dtdataengine.body.AllMessage;
import com.midanor.dtdataengine.body.AppBridgeBody;
import com.midanor.dtdataengine.body.AppMessage;
import com.midanor.dtdataengine.body.ReadMessage;
import com.midanor.dtdataengine.body.SendMessage;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.UpdateAppClickBody;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit declarations for the home page, messages, feedback, subjects, points, city data and
 * weather. RetrofitUtil serves this one interface from several bases (:8002 services, subjects
 * and tags; :8003 messages and the news banner; :8088 banners, version, feedback, splash, points,
 * skin, city tree and phone book; the weather host), so each method is called on its own base
 * only. Reads are GETs with query values; the access token travels as the "token" query value.
 */
public interface BusinessService {

    /**
     * Unauthenticated read: only cityCode, no token.
     */
    @GET("/app_api/banner/getBanner")
    Call<BannerInfo> fetchBannerData(@Query("cityCode") String cityCode);

    /**
     * Three query values; Retrofit leaves any null one out of the URL, and adds the rest in
     * parameter order.
     */
    @GET("/app_api/exhibition/getHotService")
    Call<ExhibitionInfo> fetchHotServiceData(@Query("cityCode") String cityCode,
                                             @Query("exhibitionCategoryCode") String exhibitionCategoryCode,
                                             @Query("token") String token);

    @GET("/app_api/news/getNewsBanner")
    Call<NewsBannerInfo> fetchNewsBannerData(@Query("cityCode") String cityCode);

    /**
     * Same query shape as getHotService, on its own path, with a ServiceInfo reply.
     */
    @GET("/app_api/exhibition/getAllService")
    Call<ServiceInfo> fetchAllServiceData(@Query("cityCode") String cityCode,
                                          @Query("exhibitionCategoryCode") String exhibitionCategoryCode,
                                          @Query("token") String token);

    @GET("/app_api/exhibition/getServiceApp")
    Call<ServiceAppInfo> fetchServiceAppData(@Query("exhibitionCode") String exhibitionCode);

    @Headers("Content-Type: application/json")
    @POST("/app_api/message/getAllMessage")
    Call<MessageInfo> fetchMessage(@Query("token") String token, @Body AllMessage allMessage);

    /**
     * Same token-plus-JSON shape as getAllMessage, narrowed by the AppMessage body.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/message/getAppMessage")
    Call<MessageInfo> fetchMessageByAppId(@Query("token") String token, @Body AppMessage appMessage);

    /**
     * Token in the query, ReadMessage as the JSON body; the reply is a bare CommonInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/message/readMessage")
    Call<CommonInfo> readMessage(@Query("token") String token, @Body ReadMessage readMessage);

    /**
     * data is the number of unread messages.
     */
    @GET("/app_api/message/getUnreadNum")
    Call<CommonInfo> getUnreadMessageNum(@Query("token") String token);

    /**
     * type is the platform the callers name (1), version the installed version.
     */
    @GET("/app_api/version/checkVersion")
    Call<VersionInfo> updateApp(@Query("type") int type, @Query("version") String version);

    /**
     * pageNum and pageSize are primitive ints, so they always appear in the query, unlike a null
     * token or userId.
     */
    @GET("/app_api/feedback/getFeedback")
    Call<FeedbackInfo> getFeedback(@Query("token") String token, @Query("userId") String userId,
                                   @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The multipart form carries the parts the caller built; the token is the query value.
     */
    @POST("/app_api/feedback/addFeedback")
    Call<CommonInfo> addFeedback(@Query("token") String token, @Body MultipartBody multipartBody);

    /**
     * Feedback from a user who is not logged in: the same form, without token.
     */
    @POST("/app_api/feedback/addFeedback")
    Call<CommonInfo> addFeedback(@Body MultipartBody multipartBody);

    /**
     * Subjects for a city; a null token is left out of the query.
     */
    @GET("/app_api/special/getSpecial")
    Call<SubjectInfo> fetchSubjectData(@Query("cityCode") String cityCode, @Query("token") String token);

    /**
     * POST with no body: specialId travels in the query.
     */
    @POST("/app_api/special/addPageView")
    Call<CommonInfo> addSpecialPageView(@Query("specialId") Long specialId);

    /**
     * Unlike the other paths, this one has no /app_api prefix.
     */
    @GET("/weather_mini")
    Call<WeatherInfo> fetchWeatherData(@Query("city") String city);

    /**
     * Takes no arguments, neither city nor token.
     */
    @GET("/app_api/splash/getSplash")
    Call<SplashPicInfo> fetchSplashData();

    /**
     * Unlike the other message calls, it has no token query value; only the JSON body is sent.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/message/sendMessage")
    Call<CommonInfo> sendMessage(@Body SendMessage sendMessage);

    /**
     * City location by cityId, with no token.
     */
    @GET("/app_api/city/getLocation")
    Call<CityLocationInfo> getLocation(@Query("cityId") String cityId);

    @GET("/app_api/citizenTel/getCitizenTel")
    Call<AddressBookInfo> getCitizenTel(@Query("cityCode") String cityCode);

    /**
     * Phone-book search filtered by cityCode and a free keyword.
     */
    @GET("/app_api/citizenTel/searchCitizenTel")
    Call<SearchAddressBookInfo> searchCitizenTel(@Query("cityCode") String cityCode, @Query("keyword") String keyword);

    /**
     * type is the kind of app the callers name (2).
     */
    @GET("/app_api/exhibition/getAppInfo")
    Call<AppInfo> getAppInfo(@Query("appId") String appId, @Query("type") String type,
                             @Query("cityCode") String cityCode);

    /**
     * The point POSTs have no body; token and the task or page values all go in the query.
     */
    @POST("/app_api/point/addPointApp")
    Call<PointInfo> addPointAPP(@Query("token") String token, @Query("taskCode") String taskCode);

    @POST("/app_api/point/addEntrySign")
    Call<PointInfo> addEntrySign(@Query("token") String token);

    @POST("/app_api/point/addPointForReadAndShare")
    Call<PointInfo> addPointForReadAndShare(@Query("token") String token, @Query("pointId") String pointId,
                                            @Query("pageUrl") String pageUrl);

    /**
     * Takes no arguments; the skin reply does not depend on a user or city given here.
     */
    @GET("/app_api/skin/getDynamicSkin")
    Call<DynamicSkinInfo> getDynamicSkin();

    /**
     * Marks the tag of item id as seen: type 1 a service, type 2 a subject.
     */
    @POST("/app_api/tag/refreshTag")
    Call<CommonInfo> refreshTag(@Query("token") String token, @Query("id") String id, @Query("type") int type);

    /**
     * Tag status per city; cityCode comes before the token.
     */
    @GET("/app_api/tag/getSpecialTagStatus")
    Call<SpecialTagStatusInfo> getSpecialTagStatus(@Query("cityCode") String cityCode, @Query("token") String token);

    /**
     * The Token body is the only carrier of the token here; there is no token query value.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/point/shareRecord")
    Call<CommonInfo> shareRecord(@Body Token token);

    /**
     * Token in the query, UpdateAppClickBody as the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/message/updateAppClick")
    Call<CommonInfo> updateAppClick(@Query("token") String token, @Body UpdateAppClickBody updateAppClickBody);

    /**
     * The category code comes first, so it is also first in the query string.
     */
    @GET("/app_api/exhibition/checkNoticeStatus")
    Call<PeopleTagInfo> checkExhibitionCategoryNoticeStatus(@Query("exhibitionCategoryCode") String exhibitionCategoryCode,
                                                            @Query("cityCode") String cityCode,
                                                            @Query("token") String token);

    /**
     * JSON body only, with no token query value.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/exhibition/getAppInfoByUrl")
    Call<BridgeAppInfo> getAppInfoByUrl(@Body AppBridgeBody appBridgeBody);
}
