/*
 * Declares the account repository calls: password, Alipay and legal-person login, registration,
 * profile and avatar changes, password and captcha flows, phone and mailbox binding, addresses,
 * credit authorization, certification, collections, offices and legal-credit records. Calls that
 * take a ParamInfo may report a cached reply before the network one. These cover user info,
 * collections, office detail, personal and legal-person info, one auth-result overload and the
 * legal-credit reads. The rest report only through their IRequestCallback. Many calls come in
 * pairs for a person and a legal person with the same body and callback types.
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
import com.midanor.dtdataengine.info.ParamInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Account, address, collection, office and legal-credit requests; results come back through the
 * callback or the ParamInfo given.
 */
public interface UserData {
    /**
     * Password login for a person; legalPersonLogin takes the same UserLogin body but replies with
     * a LegalLoginInfo.
     */
    void login(UserLogin userLogin, IRequestCallback<LoginInfo> iRequestCallback);

    /**
     * Alipay login replies with the same LoginInfo as password login and aliBindLogin.
     */
    void alipayLogin(AlipayLogin alipayLogin, IRequestCallback<LoginInfo> iRequestCallback);

    void legalPersonLogin(UserLogin userLogin, IRequestCallback<LegalLoginInfo> iRequestCallback);

    /**
     * Logs out with the Token body; the reply is a bare CommonInfo.
     */
    void loginOut(Token token, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * Per VerificationCode, this asks for the registration captcha. The body carries the mobile
     * and an int type that stays 0 unless setType is called.
     */
    void getRegistrationVerificationCode(VerificationCode verificationCode, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * The first registration step replies with its own FirstStepRegistrationInfo, while the second
     * step replies with a plain CommonInfo.
     */
    void verifyOfFirstStepRegistration(FirstStepRegistration firstStepRegistration, IRequestCallback<FirstStepRegistrationInfo> iRequestCallback);

    void verifyOfSecondStepRegistration(SecondStepRegistration secondStepRegistration, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * Token first, ParamInfo second; LocalData.fetchUserInfo reads the cached UserInfo with a
     * ParamInfo alone.
     */
    void getUserInfo(Token token, ParamInfo<UserInfo> paramInfo);

    /**
     * Uploads a multipart form; updateAvatar and updateLegalAvatar take a SetAvatar body rather
     * than the form.
     */
    void uploadImg(MultipartBody multipartBody, IRequestCallback<CommonInfo> iRequestCallback);

    void updateAvatar(SetAvatar setAvatar, IRequestCallback<CommonInfo> iRequestCallback);

    void updateLegalAvatar(SetAvatar setAvatar, IRequestCallback<CommonInfo> iRequestCallback);

    void setName(SetName setName, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * setNickname takes an EditUserInfo, the same body type as editUserInfo.
     */
    void setNickname(EditUserInfo editUserInfo, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * The forgot-password captcha replies with a VerificationCodeInfo. The other phone captchas
     * reply with CommonInfo, and the mailbox captchas with EmailVerificationCodeInfo.
     */
    void getForgotVerificationCode(ForgotVerificationCode forgotVerificationCode, IRequestCallback<VerificationCodeInfo> iRequestCallback);

    void resetPassword(ResetPwd resetPwd, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * Unbinding and binding a phone each have a captcha call and an action call with matching body
     * types. The legal-person set further down reuses the same four body types.
     */
    void getUnbindPhoneNumberCaptcha(UnbindPhoneNumberCaptcha unbindPhoneNumberCaptcha, IRequestCallback<CommonInfo> iRequestCallback);

    void unbindPhoneNumber(UnbindPhoneNumber unbindPhoneNumber, IRequestCallback<CommonInfo> iRequestCallback);

    void getBindPhoneNumberCaptcha(BindPhoneNumberCaptcha editPhoneNumberVerificationCode, IRequestCallback<CommonInfo> iRequestCallback);

    void bindPhoneNumber(BindPhoneNumber editPhoneNumber, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * Mailbox binding for a person and a legal person shares BindEmailCaptcha and BindEmail; both
     * captcha calls reply with EmailVerificationCodeInfo.
     */
    void getBindEmailCaptcha(BindEmailCaptcha bindEmailCaptcha, IRequestCallback<EmailVerificationCodeInfo> iRequestCallback);

    void getBindLegalUserEmailCaptcha(BindEmailCaptcha editEmailVerificationCode, IRequestCallback<EmailVerificationCodeInfo> iRequestCallback);

    void bindEmail(BindEmail editEmail, IRequestCallback<CommonInfo> iRequestCallback);

    void bindLegalUserEmail(BindEmail editEmail, IRequestCallback<CommonInfo> iRequestCallback);

    void getUnbindLegalUserPhoneNumberCaptcha(UnbindPhoneNumberCaptcha unbindPhoneNumberCaptcha, IRequestCallback<CommonInfo> iRequestCallback);

    void unbindLegalUserPhoneNumber(UnbindPhoneNumber unbindPhoneNumber, IRequestCallback<CommonInfo> iRequestCallback);

    void getBindLegalUserPhoneNumberCaptcha(BindPhoneNumberCaptcha editPhoneNumberVerificationCode, IRequestCallback<CommonInfo> iRequestCallback);

    void bindLegalUserPhoneNumber(BindPhoneNumber editPhoneNumber, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * editPwd and editLegalPersonPwd take the same EditPwd body.
     */
    void editPwd(EditPwd editPwd, IRequestCallback<CommonInfo> iRequestCallback);

    void editLegalPersonPwd(EditPwd editPwd, IRequestCallback<CommonInfo> iRequestCallback);

    void editUserInfo(EditUserInfo editUserInfo, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * addAddress and editAddress take the same AddAddress body type and reply with CommonInfo.
     */
    void addAddress(AddAddress addAddress, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * getAddress replies with an AddressInfo and getDefaultAddress with a DefaultAddressInfo, both
     * from a Token body.
     */
    void getAddress(Token token, IRequestCallback<AddressInfo> iRequestCallback);

    void getDefaultAddress(Token token, IRequestCallback<DefaultAddressInfo> iRequestCallback);

    void editAddress(AddAddress editAddress, IRequestCallback<CommonInfo> iRequestCallback);

    void setDefaultAddress(SetDefaultAddress setDefaultAddress, IRequestCallback<CommonInfo> iRequestCallback);

    void deleteAddress(DeleteAddress deleteAddress, IRequestCallback<CommonInfo> iRequestCallback);

    void authIdentity(AuthIdentity authIdentity, IRequestCallback<CommonInfo> iRequestCallback);

    void uploadDeviceId(UploadDeviceId uploadDeviceId, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * The government and sesame credit calls take appId, token and version as strings, except
     * getSesameAuthorScore, which has no appId. Authorization checks and agreements reply with
     * CreditInfo, and scores with CreditScoreInfo.
     */
    void isGovAuthorized(String appId, String token, String version, IRequestCallback<CreditInfo> iRequestCallback);

    void agreeGovAuthor(String appId, String token, String version, IRequestCallback<CreditInfo> iRequestCallback);

    void getGovAuthorScore(String appId, String token, String version, IRequestCallback<CreditScoreInfo> iRequestCallback);

    void isSesameAuthorized(String appId, String token, String version, IRequestCallback<CreditInfo> iRequestCallback);

    /**
     * callback here is a String argument, separate from the IRequestCallback that reports the
     * result.
     */
    void agreeSesameAuthor(String appId, String token, String version, String callback, IRequestCallback<CreditInfo> iRequestCallback);

    void getSesameAuthorScore(String token, String version, IRequestCallback<CreditScoreInfo> iRequestCallback);

    void getMixAuthorScore(String appId, String token, String version, IRequestCallback<CreditScoreInfo> iRequestCallback);

    /**
     * Per ZhiMaAuth, the body names who is certified and where the certification returns, and the
     * reply is a ZhiMaAuthInfo. sendCertifyResult carries what the certification returned as a
     * ZhiMaParam.
     */
    void getCertifyUrl(ZhiMaAuth zhiMaAuth, IRequestCallback<ZhiMaAuthInfo> iRequestCallback);

    void sendCertifyResult(ZhiMaParam zhiMaParam, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * Collection calls take the token as a String beside the body, unlike calls such as loginOut
     * or getAddress, which take a Token body.
     */
    void addCollection(CollectionItem collectionItem, String token, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * deleteCollection has two overloads: this one takes a raw RequestBody, the other a
     * DeleteCollection body. Both take the token string and reply with CommonInfo.
     */
    void deleteCollection(RequestBody param, String token, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * fetchCollection and fetchNewsCollection both reply with NewsCollectionInfo, while subject
     * and work collections have their own reply types. All four take a CollectionList and a
     * ParamInfo.
     */
    void fetchCollection(CollectionList params, String token, ParamInfo<NewsCollectionInfo> paramInfo);

    void fetchNewsCollection(CollectionList collectionList, String token, ParamInfo<NewsCollectionInfo> paramInfo);

    void fetchSubjectCollection(CollectionList collectionList, String token, ParamInfo<SubjectCollectionInfo> paramInfo);

    void fetchWorkCollection(CollectionList collectionList, String token, ParamInfo<WorkCollectionInfo> paramInfo);

    void deleteCollection(DeleteCollection deleteCollection, String token, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * getMyAskList and getMyOfficeList take their body plus a token string and report only through
     * the callback.
     */
    void getMyAskList(MyAsk myAsk, String token, IRequestCallback<AskInfo> iRequestCallback);

    void getMyOfficeList(Apas apas, String token, IRequestCallback<OfficeListInfo> iRequestCallback);

    /**
     * Office detail takes a raw RequestBody and no token; LocalData.getMyDetailOffice reads with
     * the same RequestBody and reply types.
     */
    void getMyDetailOffice(RequestBody param, ParamInfo<OfficeInfo> paramInfo);

    /**
     * Replies with an OfficeReminderInfo; the token goes beside the raw RequestBody.
     */
    void doSendSms(RequestBody param, String token, IRequestCallback<OfficeReminderInfo> iRequestCallback);

    void getPersonInfo(Token token, ParamInfo<PersonalSettingInfo> paramInfo);

    void getLegalPersonInfo(Token token, ParamInfo<LegalPersonalInfo> paramInfo);

    void setSecurityQuestion(SetSecurityQuestion setSecurityQuestion, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * getAllSecurityQuestions and getSecurityQuestion both reply with AllSecurityQuestions. The
     * first takes a raw RequestBody, the second a GetSecurityQuestion body.
     */
    void getAllSecurityQuestions(RequestBody param, IRequestCallback<AllSecurityQuestions> iRequestCallback);

    void getSecurityQuestion(GetSecurityQuestion getSecurityQuestion, IRequestCallback<AllSecurityQuestions> iRequestCallback);

    void getUserSecurityLevel(Token token, IRequestCallback<SecurityLevelInfo> iRequestCallback);

    /**
     * getAlipayAuthInfo reads with a Token body, alipayAuth posts an AlipayAuth body, and
     * unbindAlipay takes a Token again.
     */
    void getAlipayAuthInfo(Token token, IRequestCallback<AlipayAuthInfo> iRequestCallback);

    void alipayAuth(AlipayAuth alipayAuth, IRequestCallback<CommonInfo> iRequestCallback);

    void checkOldMobile(CheckOldMobile checkOldMobile, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * checkAuthResult has two overloads with the same Token. This one reports only through the
     * callback, and the next can answer from the cache first, matching LocalData.checkAuthResult.
     */
    void checkAuthResult(Token token, IRequestCallback<AuthResultInfo> iRequestCallback);

    void checkAuthResult(Token token, ParamInfo<AuthResultInfo> paramInfo);

    void unbindAlipay(Token token, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * getAliVerifyCaptcha takes a Mobile body and replies with a CommonInfo.
     */
    void getAliVerifyCaptcha(Mobile mobile, IRequestCallback<CommonInfo> iRequestCallback);

    void aliBindLogin(AliBindLogin aliBindLogin, IRequestCallback<LoginInfo> iRequestCallback);

    /**
     * Legal-credit reads take the body first and the ParamInfo second, the reverse of their
     * LocalData counterparts. Only the summary read uses LegalCreditBody; the detail reads use
     * LegalInfoDetailBody.
     */
    void getLegalCreditInfo(LegalCreditBody legalCreditBody, ParamInfo<LegalCreditInfo> paramInfo);

    void getLegalCreditBasicInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditBasicInfo> paramInfo);

    void getLegalRegistrationInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo);

    void getLegalCertificationInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo);

    void getLegalCreditOtherInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo);

    void getLegalCreditRedInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo);

    void getLegalCreditBlackInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo);

    /**
     * The request is a RefreshToken from the bean package, not a body type.
     */
    void checkRefreshToken(RefreshToken refreshToken, IRequestCallback<CommonInfo> iRequestCallback);

    void legalCertification(LegalAuthBody legalAuthBody, IRequestCallback<CommonInfo> iRequestCallback);

    /**
     * sendVerifyOriginEmail and sendVerifyChangeEmail take the same SendVerifyChangeMailBody.
     * verifyOriginEmail and bindNewEmail each take their own body, and VerifyOriginEmailBody
     * carries token, newEmail, captcha and type.
     */
    void sendVerifyOriginEmail(SendVerifyChangeMailBody sendVerifyChangeMailBody, IRequestCallback<CommonInfo> iRequestCallback);

    void verifyOriginEmail(VerifyOriginEmailBody verifyOriginEmailBody, IRequestCallback<CommonInfo> iRequestCallback);

    void sendVerifyChangeEmail(SendVerifyChangeMailBody sendVerifyChangeMailBody, IRequestCallback<CommonInfo> iRequestCallback);

    void bindNewEmail(BindNewEmailBody bindNewEmailBody, IRequestCallback<CommonInfo> iRequestCallback);
}
