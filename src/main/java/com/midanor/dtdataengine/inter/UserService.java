/*
 * Declares, as a Retrofit service interface, the HTTP calls the app makes for user accounts:
 * password and third-party logins, two-step registration, SMS and email codes, phone and email
 * rebinding, addresses, profile edits, identity certification, credit authorization and scores,
 * collections, case lists and legal-person credit records. Retrofit turns each method into an
 * unstarted Call. The converter configured on the Retrofit instance serializes the body object and
 * parses the reply into the declared bean type. The interface holds no state. Session identity
 * travels with each request, either inside a Token-style body or as a "token" query parameter.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.AddressInfo;
import com.midanor.dtdataengine.bean.AlipayAuthInfo;
import com.midanor.dtdataengine.bean.AllSecurityQuestions;
import com.midanor.dtdataengine.bean.AskInfo;
import com.midanor.dtdataengine.bean.AuthResultInfo;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.CreditInfo;
import com.midanor.dtdataengine.bean.CreditScoreInfo;
import com.midanor.dtdataengine.bean.DefaultAddressInfo;
import com.midanor.dtdataengine.bean.EmailVerificationCodeInfo;
import com.midanor.dtdataengine.bean.FirstStepRegistrationInfo;
import com.midanor.dtdataengine.bean.LegalCreditBasicInfo;
import com.midanor.dtdataengine.bean.LegalCreditInfo;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;
import com.midanor.dtdataengine.bean.LegalLoginInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.LoginInfo;
import com.midanor.dtdataengine.bean.NewsCollectionInfo;
import com.midanor.dtdataengine.bean.OfficeInfo;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.dtdataengine.bean.OfficeReminderInfo;
import com.midanor.dtdataengine.bean.PersonalSettingInfo;
import com.midanor.dtdataengine.bean.RefreshToken;
import com.midanor.dtdataengine.bean.SecurityLevelInfo;
import com.midanor.dtdataengine.bean.SubjectCollectionInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.bean.VerificationCodeInfo;
import com.midanor.dtdataengine.bean.WorkCollectionInfo;
import com.midanor.dtdataengine.bean.ZhiMaAuthInfo;
import com.midanor.dtdataengine.body.AddAddress;
import com.midanor.dtdataengine.body.AliBindLogin;
import com.midanor.dtdataengine.body.AlipayAuth;
import com.midanor.dtdataengine.body.AlipayLogin;
import com.midanor.dtdataengine.body.Apas;
import com.midanor.dtdataengine.body.AuthIdentity;
import com.midanor.dtdataengine.body.BindEmail;
import com.midanor.dtdataengine.body.BindEmailCaptcha;
import com.midanor.dtdataengine.body.BindNewEmailBody;
import com.midanor.dtdataengine.body.BindPhoneNumber;
import com.midanor.dtdataengine.body.BindPhoneNumberCaptcha;
import com.midanor.dtdataengine.body.CheckOldMobile;
import com.midanor.dtdataengine.body.CollectionItem;
import com.midanor.dtdataengine.body.CollectionList;
import com.midanor.dtdataengine.body.DeleteAddress;
import com.midanor.dtdataengine.body.DeleteCollection;
import com.midanor.dtdataengine.body.EditPwd;
import com.midanor.dtdataengine.body.EditUserInfo;
import com.midanor.dtdataengine.body.FirstStepRegistration;
import com.midanor.dtdataengine.body.ForgotVerificationCode;
import com.midanor.dtdataengine.body.GetSecurityQuestion;
import com.midanor.dtdataengine.body.LegalAuthBody;
import com.midanor.dtdataengine.body.LegalCreditBody;
import com.midanor.dtdataengine.body.LegalInfoDetailBody;
import com.midanor.dtdataengine.body.Mobile;
import com.midanor.dtdataengine.body.MyAsk;
import com.midanor.dtdataengine.body.ResetPwd;
import com.midanor.dtdataengine.body.SecondStepRegistration;
import com.midanor.dtdataengine.body.SendVerifyChangeMailBody;
import com.midanor.dtdataengine.body.SetAvatar;
import com.midanor.dtdataengine.body.SetDefaultAddress;
import com.midanor.dtdataengine.body.SetName;
import com.midanor.dtdataengine.body.SetSecurityQuestion;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.UnbindPhoneNumber;
import com.midanor.dtdataengine.body.UnbindPhoneNumberCaptcha;
import com.midanor.dtdataengine.body.UploadDeviceId;
import com.midanor.dtdataengine.body.UserLogin;
import com.midanor.dtdataengine.body.VerificationCode;
import com.midanor.dtdataengine.body.VerifyOriginEmailBody;
import com.midanor.dtdataengine.body.ZhiMaAuth;
import com.midanor.dtdataengine.body.ZhiMaParam;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit's create() implements this interface at runtime. Each returned Call runs only once,
 * through execute() or enqueue(), and must be cloned to be sent again. A path starting with "/"
 * replaces any path segment of the base URL. A path without it, such as "app_api/user/getUser"
 * below, is appended to that segment, so the two forms reach the same endpoint only when the base
 * URL has no path.
 */
public interface UserService {
    /**
     * The explicit Content-Type header replaces the media type the converter would give the body.
     * Methods without this annotation send whatever media type the converter or the RequestBody
     * supplies.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/login")
    Call<LoginInfo> login(@Body UserLogin userLogin);

    /**
     * Takes the same UserLogin body as login but posts to a different endpoint and parses into
     * LegalLoginInfo, so the caller chooses the account type by choosing the method.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/loginLegal")
    Call<LegalLoginInfo> legalPersonLogin(@Body UserLogin userLogin);

    /**
     * The reply is parsed into the generic CommonInfo, whereas getForgetVerificationCode below
     * parses its reply into VerificationCodeInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/regSendsmscode")
    Call<CommonInfo> getRegistrationVerificationCode(@Body VerificationCode verificationCode);

    /**
     * First of two registration calls, and the only one with a dedicated result type; the next
     * method posts the second step and gets back only CommonInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/regCheckFirstHeNan")
    Call<FirstStepRegistrationInfo> verifyOfFirstStepRegistration(@Body FirstStepRegistration firstStepRegistration);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/regCheckSecondHeNan")
    Call<CommonInfo> verifyOfSecondStepRegistration(@Body SecondStepRegistration secondStepRegistration);

    /**
     * getPersonInfo posts to this same getUser endpoint with a different response type. Retrofit
     * parses the one reply into whichever bean the called method declares, so each caller sees
     * only the fields its bean maps.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getUser")
    Call<UserInfo> getUserInfo(@Body Token accessToken);

    /**
     * Uses a relative path and no JSON header, so the request goes under the base URL's path
     * segment and carries the converter's own media type.
     */
    @POST("app_api/user/getUser")
    Call<PersonalSettingInfo> getPersonInfo(@Body Token accessToken);

    /**
     * Sends the same Token body as getPersonInfo, but to the legal-person endpoint, and parses
     * into LegalPersonalInfo.
     */
    @POST("app_api/user/getUserLegal")
    Call<LegalPersonalInfo> getLegalPersonInfo(@Body Token userLegalInfo);

    /**
     * Uses the same SetAvatar body as updateAvatar below; only the legal-person path differs.
     */
    @POST("/app_api/user/changeUserInformationLegal")
    Call<CommonInfo> updateLegalAvatar(@Body SetAvatar avatar);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/logout")
    Call<CommonInfo> loginOut(@Body Token token);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/mobileRestPassword")
    Call<CommonInfo> resetPwd(@Body ResetPwd resetPwd);

    /**
     * changeLegalPersonPwd sends the same EditPwd body, so only the method chosen decides which
     * account's password changes.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changePassword")
    Call<CommonInfo> changePwd(@Body EditPwd editPwd);

    /**
     * Relative path, unlike the other password calls, though it still forces the JSON header.
     */
    @Headers("Content-Type: application/json")
    @POST("app_api/user/changePasswordLegal")
    Call<CommonInfo> changeLegalPersonPwd(@Body EditPwd editPwd);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/certificationByIdCode")
    Call<CommonInfo> authIdentity(@Body AuthIdentity authIdentity);

    /**
     * Takes a LegalAuthBody rather than the AuthIdentity body used by authIdentity above.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/legalCertification")
    Call<CommonInfo> legalCertification(@Body LegalAuthBody legalAuthBody);

    /**
     * Needs only the Token body; the result comes back as AuthResultInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getAuthenticationChannel")
    Call<AuthResultInfo> checkAuthResult(@Body Token token);

    /**
     * bindLegalUserPhoneNumber reuses the BindPhoneNumber body type; only the path differs.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changeMobileHN")
    Call<CommonInfo> bindPhoneNumber(@Body BindPhoneNumber bindPhoneNumber);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyChangeMobile")
    Call<CommonInfo> getBindPhoneNumberCaptcha(@Body BindPhoneNumberCaptcha bindPhoneNumberCaptcha);

    /**
     * Same BindPhoneNumberCaptcha body as getBindPhoneNumberCaptcha, sent to the legal-person
     * path.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyChangeMobileLegal")
    Call<CommonInfo> getBindLegalUserPhoneNumberCaptcha(@Body BindPhoneNumberCaptcha bindPhoneNumberCaptcha);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changeMobileLegal")
    Call<CommonInfo> bindLegalUserPhoneNumber(@Body BindPhoneNumber bindPhoneNumberCaptcha);

    /**
     * bindEmail and bindLegalPersonEmail have the same path, header and body type, so they send
     * identical requests. bindNewEmail also posts to changeEmail, but with a BindNewEmailBody.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changeEmail")
    Call<CommonInfo> bindEmail(@Body BindEmail bindEmail);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changeEmail")
    Call<CommonInfo> bindLegalPersonEmail(@Body BindEmail bindEmail);

    /**
     * sendVerifyChangeEmail also posts to sendVerifyChangeEmail, but with a
     * SendVerifyChangeMailBody and a CommonInfo result. This method sends BindEmailCaptcha and
     * parses into EmailVerificationCodeInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyChangeEmail")
    Call<EmailVerificationCodeInfo> getBindEmailCaptcha(@Body BindEmailCaptcha bindEmailCaptcha);

    /**
     * updateAvatar, setNickname and editUserInfo all post to changeUserInformation. Only
     * editUserInfo forces the JSON header; the other two send the converter's media type.
     */
    @POST("/app_api/user/changeUserInformation")
    Call<CommonInfo> updateAvatar(@Body SetAvatar body);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyMobile")
    Call<CommonInfo> getUnbindPhoneNumberCaptcha(@Body UnbindPhoneNumberCaptcha phoneNumberCaptcha);

    /**
     * Legal-person counterpart of getUnbindPhoneNumberCaptcha, taking the same body type.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyMobileLegal")
    Call<CommonInfo> getUnbindLegalUserPhoneNumberCaptcha(@Body UnbindPhoneNumberCaptcha phoneNumberCaptcha);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/verifyMobile")
    Call<CommonInfo> unbindPhoneNumber(@Body UnbindPhoneNumber bindPhoneNumberCaptcha);

    /**
     * Takes the same UnbindPhoneNumber body as unbindPhoneNumber; only the legal-person path
     * differs.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/verifyMobileLegal")
    Call<CommonInfo> unbindLegalUserPhoneNumber(@Body UnbindPhoneNumber bindPhoneNumberCaptcha);

    /**
     * Uses the same SendVerifyChangeMailBody type as sendVerifyChangeEmail below, so the path
     * alone separates the two requests.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyEmail")
    Call<CommonInfo> sendVerifyOriginEmail(@Body SendVerifyChangeMailBody verifyChangeMailBody);

    /**
     * Returns CommonInfo, so any outcome beyond success or failure has to come from the fields
     * CommonInfo maps.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/verifyEmail")
    Call<CommonInfo> verifyOriginEmail(@Body VerifyOriginEmailBody verifyOriginEmailBody);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendVerifyChangeEmail")
    Call<CommonInfo> sendVerifyChangeEmail(@Body SendVerifyChangeMailBody verifyChangeMailBody);

    /**
     * Unlike getBindEmailCaptcha, this method sends no JSON header, though it takes the same body
     * type and parses the same result type.
     */
    @POST("/app_api/user/sendVerifyChangeEmailLegal")
    Call<EmailVerificationCodeInfo> getLegalUserBindMailCaptcha(@Body BindEmailCaptcha bindEmailCaptcha);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changeEmail")
    Call<CommonInfo> bindNewEmail(@Body BindNewEmailBody bindNewEmailBody);

    /**
     * The Token body alone selects the account whose addresses are listed.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getAddressList")
    Call<AddressInfo> getAddressList(@Body Token token);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/deleteAddress")
    Call<CommonInfo> deleteAddress(@Body DeleteAddress deleteAddress);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/addAddress")
    Call<CommonInfo> addAddress(@Body AddAddress addAddress);

    /**
     * editAddress reuses the AddAddress body of addAddress but posts to updateAddress.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/updateAddress")
    Call<CommonInfo> editAddress(@Body AddAddress addAddress);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getDefaultAddress")
    Call<DefaultAddressInfo> getDefaultAddress(@Body Token token);

    /**
     * getDefaultAddress reads the default address and this method changes it. Both return generic
     * or dedicated beans, not the full list.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/setDefaultAddress")
    Call<CommonInfo> setDefaultAddress(@Body SetDefaultAddress setDefaultAddress);

    /**
     * The only verification-code request here parsed into VerificationCodeInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/sendForgetMobile")
    Call<VerificationCodeInfo> getForgetVerificationCode(@Body ForgotVerificationCode forgotVerificationCode);

    /**
     * Posts to changeAccount with no JSON header, unlike most calls that change profile fields.
     */
    @POST("/app_api/user/changeAccount")
    Call<CommonInfo> setName(@Body SetName body);

    /**
     * setNickname and editUserInfo send the same EditUserInfo type to the same path and differ
     * only in the forced Content-Type header.
     */
    @POST("/app_api/user/changeUserInformation")
    Call<CommonInfo> setNickname(@Body EditUserInfo body);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/changeUserInformation")
    Call<CommonInfo> editUserInfo(@Body EditUserInfo body);

    /**
     * Returns LoginInfo like login and alipayQuickLogin, so the caller can handle all three
     * results the same way.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/registerApp")
    Call<LoginInfo> aliBindLogin(@Body AliBindLogin body);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/uploadTwoDeviceId")
    Call<CommonInfo> uploadDeviceId(@Body UploadDeviceId body);

    /**
     * Another LoginInfo-returning entry point, taking an AlipayLogin body.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/alipayQuickLogin")
    Call<LoginInfo> alipayQuickLogin(@Body AlipayLogin body);

    /**
     * Sent without the JSON header, so the converter's media type applies.
     */
    @POST("/app_api/user/aliPayAuthtication")
    Call<CommonInfo> alipayAuth(@Body AlipayAuth body);

    /**
     * The body is only a Mobile object; the reply is the generic CommonInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/smsNotVerifyExist")
    Call<CommonInfo> getAliVerifyCaptcha(@Body Mobile body);

    @POST("/app_api/user/nextAuthInfo")
    Call<AlipayAuthInfo> getAlipayAuthInfo(@Body Token token);

    /**
     * Token-only body, like the other account-scoped reads and actions.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/alipayUnbound")
    Call<CommonInfo> unbindAlipay(@Body Token token);

    /**
     * Sends a ZhiMaAuth body and parses the reply into ZhiMaAuthInfo.
     */
    @POST("/app_api/user/getCertifyUrlByUser")
    Call<ZhiMaAuthInfo> getCertifyUrl(@Body ZhiMaAuth body);

    /**
     * Relative path with no JSON header. The request is built under the base URL's path segment.
     */
    @POST("app_api/user/certifyResult")
    Call<CommonInfo> sendCertifyResult(@Body ZhiMaParam body);


    /**
     * Takes a RefreshToken body rather than the Token body used elsewhere.
     */
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/checkRefreshToken")
    Call<CommonInfo> checkRefreshToken(@Body RefreshToken body);

    @Headers("Content-Type: application/json")
    @POST("/app_api/user/checkOldMobile")
    Call<CommonInfo> checkOldMobile(@Body CheckOldMobile checkOldMobile);

    /**
     * getSecurityQuestion and getAllSecurityQuestions parse into the same AllSecurityQuestions
     * bean.
     */
    @POST("app_api/user/getSecurityQuestion")
    Call<AllSecurityQuestions> getSecurityQuestion(@Body GetSecurityQuestion allSecurityQuestions);

    /**
     * A raw RequestBody skips the converter and is sent as is, with its own media type. The caller
     * therefore builds the exact bytes and type.
     */
    @POST("app_api/user/getAllSecurityQuestion")
    Call<AllSecurityQuestions> getAllSecurityQuestions(@Body RequestBody allSecurityQuestions);

    /**
     * Posts a SetSecurityQuestion body with no JSON header.
     */
    @POST("app_api/user/changeSecurityQuestion")
    Call<CommonInfo> setSecurityQuestion(@Body SetSecurityQuestion setSecurityQuestion);


    //判断是否授权
    @GET("/NanNingCreditCenter/inner/authquery/zhima")
    Call<CreditInfo> isSesameAuthorized(
            @Query("app_id") String appId,
            @Query("token") String token,
            @Query("version") String version);

    @GET("/NanNingCreditCenter/inner/authorize/zhima")
    Call<CreditInfo> agreeSesameAuthor(
            @Query("app_id") String appId,
            @Query("token") String token,
            @Query("version") String version,
            @Query("callback") String callback);

    //判断是否授权
    @GET("/NanNingCreditCenter/inner/authquery/gov")
    Call<CreditInfo> isGovAuthorized(
            @Query("app_id") String appId,
            @Query("token") String token,
            @Query("version") String version);

    /**
     * Same three query parameters as isGovAuthorized, with no callback.
     */
    @GET("/NanNingCreditCenter/inner/authorize/gov")
    Call<CreditInfo> agreeGovAuthor(
            @Query("app_id") String appId,
            @Query("token") String token,
            @Query("version") String version);


    //获取征信分
    @GET("/NanNingCreditCenter/inner/score/zhima")
    Call<CreditScoreInfo> getSesameAuthorScore(
            @Query("token") String token,
            @Query("version") String version);

    /**
     * Takes app_id, token and version, whereas getSesameAuthorScore above sends only token and
     * version.
     */
    @GET("/NanNingCreditCenter/inner/score/gov")
    Call<CreditScoreInfo> getGovAuthorScore(
            @Query("app_id") String appId,
            @Query("token") String token,
            @Query("version") String version);

    /**
     * Same three query parameters as the gov score, parsed into the same CreditScoreInfo bean.
     */
    @GET("/NanNingCreditCenter/inner/score/mix")
    Call<CreditScoreInfo> getMixAuthorScore(
            @Query("app_id") String appId,
            @Query("token") String token,
            @Query("version") String version);

    //上传图片
    @POST("/img/add")
    Call<CommonInfo> uploadImg(@Body MultipartBody params);

    /**
     * Combines a converted MyAsk body with the token in the query string. Retrofit appends the
     * query to the URL and serializes the body separately.
     */
    @POST("app_api/user/getMyAskList")
    Call<AskInfo> getMyAskList(@Body MyAsk apas,@Query("token") String accessToken);//我的诉求
    /**
     * The token again rides in the query string, while the Apas body carries the request fields.
     */
    @POST("app_api/user/getApasList")
    Call<OfficeListInfo> getMyOfficeList(@Body Apas apas, @Query("token") String accessToken);//我的办件列表

    /**
     * Raw RequestBody with no token query, so any identity must already be inside the caller-built
     * body.
     */
    @POST("app_api/user/getApasInfoDetail")
    Call<OfficeInfo> getMyDetailOffice(@Body RequestBody apasId);//我的办件详情

    /**
     * Token travels in the body here, not in the query as in the neighbouring list calls.
     */
    @POST("app_api/user/getUserSecurityLevel")
    Call<SecurityLevelInfo> getUserSecurityLevel(@Body Token accessToken);//用户安全等级

    /**
     * fetchNewsCollection, fetchSubjectCollection and fetchWorkCollection all post the same
     * CollectionList type to collection/select. Only the declared return type decides how the
     * reply is parsed.
     */
    @POST("app_api/collection/select")
    Call<NewsCollectionInfo> fetchNewsCollection(@Body CollectionList collectionList, @Query("token") String accessToken);//获取信息中心收藏列表

    @POST("app_api/collection/select")
    Call<SubjectCollectionInfo> fetchSubjectCollection(@Body CollectionList collectionList, @Query("token") String accessToken);//获取专题收藏列表

    /**
     * Posts to favorites/select rather than collection/select, yet parses into the same
     * NewsCollectionInfo bean as fetchNewsCollection.
     */
    @POST("app_api/favorites/select")
    Call<NewsCollectionInfo> fetchCollection(@Body CollectionList collectionList, @Query("token") String accessToken);//获取收藏列表

    @POST("app_api/collection/select")
    Call<WorkCollectionInfo> fetchWorkCollection(@Body CollectionList collectionList, @Query("token") String accessToken);//获取办事收藏列表

    /**
     * deleteCollection is overloaded, and Java picks the method by the static argument type. A
     * DeleteCollection argument goes to collection/delete; a RequestBody goes to favorites/delete.
     */
    @POST("app_api/collection/delete")
    Call<CommonInfo> deleteCollection(@Body DeleteCollection deleteCollection,@Query("token") String accessToken);//删除收藏

    /**
     * The RequestBody is sent unconverted, so the caller sets the ids payload and its media type
     * itself.
     */
    @POST("app_api/favorites/delete")
    Call<CommonInfo> deleteCollection(@Body RequestBody ids,@Query("token") String accessToken);//删除收藏新

    /**
     * Inserts into favorites, the same store read by fetchCollection and cleared by the
     * RequestBody overload of deleteCollection.
     */
    @POST("app_api/favorites/insert")
    Call<CommonInfo> addCollection(@Body CollectionItem id,@Query("token") String accessToken);//添加收藏

    /**
     * Raw RequestBody plus a token query. The reply is parsed into OfficeReminderInfo rather than
     * CommonInfo.
     */
    @POST("app_api/user/doSendSms")
    Call<OfficeReminderInfo> doSendSms(@Body RequestBody remindMsg,@Query("token") String accessToken);//办件催办

    //获取法人征信信息
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditInfo")
    Call<LegalCreditInfo> getLegalCreditInfo(@Body LegalCreditBody legalCreditBody);
    //获取法人征信基本信息
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditBase")
    Call<LegalCreditBasicInfo> getLegalCreditBaseInfo(@Body LegalInfoDetailBody detailBody);
    //获取法人征信红名单信息
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditRed")
    Call<LegalCreditRedListInfo> getLegalCreditRedInfo(@Body LegalInfoDetailBody detailBody);
    //获取法人征信黑名单信息
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditBlack")
    Call<LegalCreditRedListInfo> getLegalCreditBlackInfo(@Body LegalInfoDetailBody detailBody);
    //获取法人征信其他信息
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditOther")
    Call<LegalCreditRedListInfo> getLegalCreditOtherInfo(@Body LegalInfoDetailBody detailBody);
    //获取法人征信行可任职
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditXkrz")
    Call<LegalCreditRedListInfo> getLegalCreditXkrz(@Body LegalInfoDetailBody detailBody);
    //获取法人征信登记注册
    @Headers("Content-Type: application/json")
    @POST("/app_api/user/getLegalCreditDjzc")
    Call<LegalCreditRedListInfo> getLegalCreditDjzc(@Body LegalInfoDetailBody detailBody);
}
