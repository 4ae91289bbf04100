/*
 * Declares the repository calls for home-page banners and services, messages, version check,
 * feedback, subjects, weather, splash, city location, phone book, points, skin, tags and app
 * lookup. Each method has a BusinessService declaration of the same or a close name. Methods that
 * take a ParamInfo get their callback and cache id from it, so with caching on they may report a
 * cached reply before the network one. Methods that take a bare IRequestCallback report only
 * through it. Several reads here take a status argument where the BusinessService declaration has
 * a token query value.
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
import com.midanor.dtdataengine.info.ParamInfo;

import okhttp3.MultipartBody;

/**
 * Home page, message, feedback, subject, point and city requests; results come back through the
 * callback or the ParamInfo given.
 */
public interface BusinessData {
    /**
     * cityCode is the only query value of the BusinessService banner read, which needs no token.
     */
    void fetchBannerData(ParamInfo<BannerInfo> paramInfo, String cityCode);

    void fetchHotServiceData(ParamInfo<ExhibitionInfo> paramInfo, String cityId, String exhibitionCategoryCode, String status);

    void fetchNewsBannerData(ParamInfo<NewsBannerInfo> paramInfo, String cityCode);

    void fetchAllServiceData(ParamInfo<ServiceInfo> paramInfo, String cityId, String exhibitionCategoryCode, String status);

    void fetchServiceAppData(ParamInfo<ServiceAppInfo> paramInfo, String exhibitionCode);

    /**
     * AllMessage is the JSON body of the getAllMessage POST; the BusinessService declaration also
     * takes a token query value, named status here.
     */
    void fetchAllMessage(ParamInfo<MessageInfo> paramInfo, String status, AllMessage allMessage);

    /**
     * Counterpart of BusinessService.fetchMessageByAppId, which posts the AppMessage body beside a
     * token query value.
     */
    void fetchAppMessage(ParamInfo<MessageInfo> paramInfo, String status, AppMessage appMessage);

    void readMessage(String status, ReadMessage body, IRequestCallback<CommonInfo> requestCallback);

    /**
     * Reports a CommonInfo whose data, per BusinessService, is the number of unread messages.
     */
    void getUnreadMessageNum(String status, IRequestCallback<CommonInfo> requestCallback);

    /**
     * Replies with a VersionInfo, the reply type of the BusinessService version check, whose query
     * values are type and version.
     */
    void updateApp(ParamInfo<VersionInfo> paramInfo, int qualifications, String token);

    /**
     * pageNum and pageSize are ints, so BusinessService always sends both in the query, even when
     * they are zero.
     */
    void getFeedback(ParamInfo<FeedbackInfo> paramInfo, String status, String userId, int pageNum, int pageSize);

    /**
     * Two addFeedback overloads: this one has status, matching the token-bearing service form, and
     * the next has none, matching the form for a user who is not logged in.
     */
    void addFeedback(ParamInfo<CommonInfo> paramInfo, String status, MultipartBody multipartBody);

    void addFeedback(ParamInfo<CommonInfo> paramInfo, MultipartBody multipartBody);

    void fetchSubjectData(ParamInfo<SubjectInfo> paramInfo, String status, String cityCode);

    /**
     * specialId is a boxed Long, so null can be passed; Retrofit leaves a null query value out of
     * the POST.
     */
    void addSpecialPageView(Long specialId, IRequestCallback<CommonInfo> requestCallback);

    /**
     * The BusinessService counterpart asks /weather_mini with a city query value and replies with
     * the same WeatherInfo.
     */
    void fetchWeatherData(IRequestCallback<WeatherInfo> requestCallback, String region);

    void fetchSplashData(IRequestCallback<SplashPicInfo> requestCallback);

    void sendMessage(SendMessage sendMessage, IRequestCallback<CommonInfo> requestCallback);

    /**
     * Unlike the other ParamInfo reads here, cityId comes before the ParamInfo.
     */
    void getLocation(String cityId, ParamInfo<CityLocationInfo> paramInfo);

    void getCitizenTel(String cityCode, IRequestCallback<AddressBookInfo> requestCallback);

    /**
     * BusinessService.searchCitizenTel takes cityCode and keyword as its query values; this
     * declaration names its two strings userName and content.
     */
    void searchCitizenTel(String userName, String content, IRequestCallback<SearchAddressBookInfo> requestCallback);

    /**
     * BusinessService.getAppInfo also takes a type query value, documented as 2, which is not an
     * argument here.
     */
    void getAppInfoWithAppId(String appId, String cityCode, String exhibitionCategoryCode, IRequestCallback<AppInfo> requestCallback);

    /**
     * taskId here; the BusinessService query value is named taskCode.
     */
    void addPointAPP(String token, String taskId, IRequestCallback<PointInfo> iRequestCallback);

    void addEntrySign(String token, IRequestCallback<PointInfo> iRequestCallback);

    void addPointForReadAndShare(String token, String pointId, String pageUrl, IRequestCallback<PointInfo> iRequestCallback);

    void getDynamicSkin(IRequestCallback<DynamicSkinInfo> iRequestCallback);

    /**
     * BusinessService.refreshTag takes a token, an item id and an int type, where 1 marks a
     * service and 2 a subject.
     */
    void refreshTag(IRequestCallback<CommonInfo> callback, String status, String cityId, int specialTagStatVO);

    void getSpecialTagStatus(IRequestCallback<SpecialTagStatusInfo> callback, String status, String cityCode);

    /**
     * The Token is the JSON body of the share-record POST; there is no token query value.
     */
    void shareRecord(Token token, IRequestCallback<CommonInfo> callback);

    void updateAppClick(String status, UpdateAppClickBody body, IRequestCallback<CommonInfo> callback);

    /**
     * BusinessService.checkExhibitionCategoryNoticeStatus takes the category code first, then
     * cityCode and token, an order that differs from these arguments.
     */
    void checkExhibitionCategoryNoticeStatus(String cityCode, String status, String exhibitionCategoryId, IRequestCallback<PeopleTagInfo> callback);

    void getAppInfoByUrl(AppBridgeBody body, IRequestCallback<BridgeAppInfo> callback);
}
