/*
 * Declares one local cache read per cacheable request. Most share a reply type and a close name
 * with a ParamInfo-taking call in BusinessData, UserData or CardData. Each takes a ParamInfo of
 * that reply type, plus, for most, the same request arguments as the remote call. The ParamInfo's
 * callback receives a hit.
 */
package com.midanor.dtdataengine.inter;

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

import okhttp3.RequestBody;

/**
 * Reads a cached reply from the local store; a hit is handed to the ParamInfo's callback at once,
 * a miss reports nothing.
 */
public interface LocalData {
    /**
     * Takes cityId, while the BusinessData banner call names its value cityCode.
     */
    void fetchBannerData(ParamInfo<BannerInfo> paramInfo, String cityId);

    void fetchHotServiceData(ParamInfo<ExhibitionInfo> paramInfo, String cityId, String exhibitionCode, String token);

    void fetchNewsBannerData(ParamInfo<NewsBannerInfo> paramInfo, String cityCode);

    void fetchAllServiceData(ParamInfo<ServiceInfo> paramInfo, String cityId, String exhibitionCategoryCode, String token);

    /**
     * The only input is the ParamInfo, so its id is all that can tell one exhibition code's entry
     * from another.
     */
    void fetchServiceAppData(ParamInfo<ServiceAppInfo> paramInfo);

    void getFeedback(ParamInfo<FeedbackInfo> paramInfo, String token, String userId, int pageNum, int pageSize);

    /**
     * A ParamInfo here, while BusinessData.getUnreadMessageNum takes a bare callback.
     */
    void getUnreadMessageNum(ParamInfo<CommonInfo> paramInfo, String token);

    void fetchLifeData(ParamInfo<SubjectInfo> paramInfo, String cityId);

    /**
     * Keyed by a raw RequestBody, the same type UserData.getMyDetailOffice takes.
     */
    void getMyDetailOffice(ParamInfo<OfficeInfo> paramInfo, RequestBody requestBody);

    /**
     * No request arguments: only the ParamInfo identifies the cached user info.
     */
    void fetchUserInfo(ParamInfo<UserInfo> paramInfo);

    /**
     * Same Token argument as the ParamInfo overload of UserData.checkAuthResult.
     */
    void checkAuthResult(ParamInfo<AuthResultInfo> paramInfo, Token token);

    /**
     * City division data, read with the ParamInfo alone; its reply type is the CityLocationInfo of
     * BusinessData.getLocation.
     */
    void fetchCityDivision(ParamInfo<CityLocationInfo> paramInfo);

    void fetchSubjectData(ParamInfo<SubjectInfo> paramInfo, String cityId, String token);

    /**
     * The ParamInfo comes first here, while the matching UserData legal-credit calls take the body
     * first.
     */
    void getLegalCreditInfo(ParamInfo<LegalCreditInfo> paramInfo, LegalCreditBody legalCreditBody);

    void getLegalCreditBasicInfo(ParamInfo<LegalCreditBasicInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody);

    /**
     * This read and the next four share LegalInfoDetailBody and the LegalCreditRedListInfo reply.
     * UserData names the registration and certification reads getLegalRegistrationInfo and
     * getLegalCertificationInfo.
     */
    void getLegalCreditRegistrationInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody);

    void getLegalCreditCertificationInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody);

    void getLegalCreditOtherInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody);

    void getLegalCreditRedInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody);

    void getLegalCreditBlackInfo(ParamInfo<LegalCreditRedListInfo> paramInfo, LegalInfoDetailBody legalInfoDetailBody);

    /**
     * Cached user cards, read with the ParamInfo alone; CardData.fetchUserCardList takes the same
     * ParamInfo type beside a Token.
     */
    void fetchUserCard(ParamInfo<UserCardInfo> paramInfo);
}
