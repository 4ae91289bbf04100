/*
 * Serves cached JSON responses back to request callbacks. Every fetch method looks up a CacheData
 * row by the ParamInfo id in the shared DataRepository.sDaoSession, parses its data with Gson into
 * the bean class that method names, and hands the result to the ParamInfo callback. No other
 * request argument takes part in the lookup, so the ParamInfo id alone is the cache key. When
 * there is no row, or its data is null, no callback fires at all, so callers still need the
 * network path for a result or a failure. DataRepository.sDaoSession must be set before any method
 * here runs.
 */
package com.midanor.dtdataengine.local;

import android.util.Log;

import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.dtdataengine.bean.LegalCreditBasicInfo;
import com.midanor.dtdataengine.bean.LegalCreditInfo;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.OfficeInfo;
import com.midanor.dtdataengine.bean.ServiceAppInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.dtdataengine.bean.UserCardInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.body.LegalCreditBody;
import com.midanor.dtdataengine.body.LegalInfoDetailBody;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.LocalData;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.google.gson.Gson;

import okhttp3.RequestBody;

public class LocalDataRepository implements LocalData {

    /**
     * Created on the first cache hit and reused for every later parse.
     */
    private Gson mGson;

    /**
     * Returns the one row whose Id equals id, or null when none matches. This is the same key
     * RemoteCardDataRepository.setCacheData writes under, so a value stored there is found here.
     */
    private CacheData getCacheData(String id) {
        return DataRepository.sDaoSession.getCacheDataDao().queryBuilder().where(CacheDataDao.Properties.Id.eq(id)).build().unique();
    }

    /**
     * Calls onFetchSuccess synchronously on the caller's thread, and only when the row exists and
     * holds non-null data. classType must match what was stored under that id; for example, a row
     * saved from a UserCardInfo must be read with UserCardInfo.class.
     */
    private void getDataObject(ParamInfo paramInfo, Class classType) {
        CacheData cacheData = getCacheData(paramInfo.getId());
        Log.d("TTT", "TTT------>paramInfo" + paramInfo.getId());
        if (cacheData != null && cacheData.getData() != null) {
            if (mGson == null) {
                mGson = new Gson();
            }
            // Because classType is a raw Class, fromJson returns an unchecked object. The
            // callback's generic type is therefore only as correct as the class each override
            // passes.
            paramInfo.getRequestCallback().onFetchSuccess(mGson.fromJson(cacheData.getData(), classType));
        }
    }

    @Override
    public void fetchBannerData(ParamInfo<BannerInfo> paramInfo, String cityId) {
        getDataObject(paramInfo, BannerInfo.class);
    }

    @Override
    public void fetchHotServiceData(ParamInfo<ExhibitionInfo> paramInfo, String cityId, String exhibitionCode, String token) {
        getDataObject(paramInfo, ExhibitionInfo.class);
    }

    @Override
    public void fetchNewsBannerData(ParamInfo<NewsBannerInfo> paramInfo, String cityCode) {
        getDataObject(paramInfo, NewsBannerInfo.class);
    }

    @Override
    public void fetchAllServiceData(ParamInfo<ServiceInfo> paramInfo, String cityId, String exhibitionCategoryCode, String token) {
        getDataObject(paramInfo, ServiceInfo.class);
    }

    @Override
    public void fetchServiceAppData(ParamInfo<ServiceAppInfo> paramInfo) {
        getDataObject(paramInfo, ServiceAppInfo.class);
    }

    @Override
    public void getFeedback(ParamInfo<FeedbackInfo> paramInfo, String token, String userId, int pageNum, int pageSize) {
        getDataObject(paramInfo, FeedbackInfo.class);
    }

    @Override
    public void getUnreadMessageNum(ParamInfo<CommonInfo> paramInfo, String token) {
        getDataObject(paramInfo, CommonInfo.class);
    }

    @Override
    public void fetchLifeData(ParamInfo<SubjectInfo> paramInfo, String cityId) {
        getDataObject(paramInfo, SubjectInfo.class);
    }

    @Override
    public void getMyDetailOffice(ParamInfo<OfficeInfo> paramInfo, RequestBody requestBody) {
        getDataObject(paramInfo, OfficeInfo.class);
    }

    @Override
    public void fetchUserInfo(ParamInfo<UserInfo> paramInfo) {
        getDataObject(paramInfo, UserInfo.class);
    }

    @Override
    public void checkAuthResult(ParamInfo<AuthResultInfo> paramInfo, Token token) {
        getDataObject(paramInfo, AuthResultInfo.class);
    }

    @Override
    public void fetchCityDivision(ParamInfo<CityLocationInfo> paramInfo) {
        getDataObject(paramInfo, CityLocationInfo.class);
    }

    @Override
    public void fetchSubjectData(ParamInfo<SubjectInfo> paramInfo, String cityId, String token) {
        getDataObject(paramInfo, SubjectInfo.class);
    }

    @Override
    public void getLegalCreditInfo(ParamInfo<LegalCreditInfo> paramInfo, LegalCreditBody legalCreditBody) {
        getDataObject(paramInfo, LegalCreditInfo.class);
    }

    @Override
    public void getLegalCreditBasicInfo(ParamInfo<LegalCreditBasicInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody) {
        getDataObject(paramInfo, LegalCreditBasicInfo.class);
    }

    /**
     * The registration, certification, other, red and black lookups all parse as
     * LegalCreditRedListInfo. They differ only through the ParamInfo id each caller supplies.
     */
    @Override
    public void getLegalCreditRegistrationInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody) {
        getDataObject(paramInfo, LegalCreditRedListInfo.class);
    }

    @Override
    public void getLegalCreditCertificationInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody) {
        getDataObject(paramInfo, LegalCreditRedListInfo.class);
    }

    @Override
    public void getLegalCreditOtherInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody) {
        getDataObject(paramInfo, LegalCreditRedListInfo.class);
    }

    @Override
    public void getLegalCreditRedInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody) {
        getDataObject(paramInfo, LegalCreditRedListInfo.class);
    }

    @Override
    public void getLegalCreditBlackInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody) {
        getDataObject(paramInfo, LegalCreditRedListInfo.class);
    }

    @Override
    public void fetchUserCard(ParamInfo<UserCardInfo> paramInfo) {
        getDataObject(paramInfo, UserCardInfo.class);
    }
}
