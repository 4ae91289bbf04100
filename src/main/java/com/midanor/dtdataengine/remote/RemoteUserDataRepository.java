/*
 * Sends the UserData requests to remote services and reports each outcome to the caller through
 * callbacks. Every method takes a Retrofit Call from RetrofitUtil (the credit service for the
 * authorization and score queries, the user service for the rest) and enqueues it. When the reply
 * arrives, the caller gets either onFetchSuccess with the parsed body or onFetchFail with an
 * ErrorMessage. Most replies are judged by isSuccess(); credit replies are judged by a result
 * string equal to "success", and a few methods accept an extra result code or also require
 * non-null data. Methods that take a ParamInfo may first ask DataRepository.sLocalDataRepository
 * for cached data, and after a successful reply they store the body as JSON through
 * DataRepository.sDaoSession under paramInfo.getId(). The class keeps no instance state, so it
 * imposes no order on its calls.
 */
package com.midanor.dtdataengine.remote;

import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtdataengine.DataRepository;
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
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.inter.UserData;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.google.gson.Gson;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe :用户接口实现
 * UserDataRepository 通过okhttp 请求数据
 */
@Instrumented
public class RemoteUserDataRepository implements UserData {
    /**
     * Message for replies that have no body. Most onFailure handlers use it, and so does every
     * onResponse branch that gets a null body(), for example an HTTP error status, where Retrofit
     * sets body() to null. The text asks the user to check the network. Handlers that pass
     * t.getMessage() instead do not show this text.
     */
    private static final String NET_ERROR = "网络异常，请先检查网络。";

    /**
     * 保存数据
     *
     * @param id   id
     * @param data 数据
     */
    private void setCacheData(String id, String data) {
        // Wraps text that is already serialised together with its key. Callers in this class pass
        // JSON made from a reply body, and this overload stores that text as it is, without
        // converting it again.
        CacheData cacheData = new CacheData(id, data);
        // Writes through the static session held by DataRepository. That session must be set
        // before any reply is processed; a null session would throw inside the Retrofit callback,
        // after the caller's onFetchSuccess has already run.
        DataRepository.sDaoSession.insertOrReplace(cacheData);
    }

    /**
     * Overload for reply objects. Java picks it at compile time whenever the argument's static
     * type is not String. A PersonalSettingInfo, AuthResultInfo or LegalCreditInfo body therefore
     * lands here and is serialised before it is stored.
     */
    private void setCacheData(String id, Object object) {
        // Builds a new Gson on each call and serialises through the instrumented toJson wrapper.
        // Other callers make the same toJson call themselves before they use the String overload,
        // so both overloads end up storing Gson JSON in CacheData.
        CacheData cacheData = new CacheData(id, GsonInstrumentation.toJson(new Gson(), object));
        DataRepository.sDaoSession.insertOrReplace(cacheData);
    }

    /**
     * 获取共通的Callback
     */
    private Callback<CommonInfo> getCommonCallback(final IRequestCallback<CommonInfo> callback) {
        // Builds one Retrofit callback for CommonInfo replies that need only the plain isSuccess
        // test. Several methods below enqueue it instead of declaring their own anonymous class.
        // Each call returns a new instance bound to the given IRequestCallback, so two requests in
        // flight report to their own callers.
        return new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, final Response<CommonInfo> response) {
                // The null check comes first because Retrofit reports non-2xx statuses through
                // onResponse with a null body(). Example: a 500 reply gives body() == null and
                // goes to the else branch with NET_ERROR. A 200 reply whose isSuccess() is false
                // carries the server's error detail. Only a 200 reply with isSuccess() true
                // reaches onFetchSuccess.
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    // Uses the server's getErrorDetail() when a body exists. Otherwise it falls
                    // back to the generic network message, because a null body has no detail to
                    // read.
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                // Handles transport or conversion failures that Retrofit sends to onFailure. The
                // throwable is dropped, so the caller sees only the generic network message and
                // cannot tell a timeout from a parse error.
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        };
    }

    /**
     * 普通用户登录
     *
     * @param userLogin 请求登录所需参数
     */
    @Override
    public void login(UserLogin userLogin, final IRequestCallback<LoginInfo> iRequestCallback) {
        // Shows the pattern that most methods below repeat. Take a Call from the user service,
        // then enqueue it so the request runs off the calling thread. Retrofit then invokes
        // exactly one of onResponse or onFailure, and each of those calls exactly one of the
        // caller's two methods.
        Call<LoginInfo> call = RetrofitUtil.getUserService().login(userLogin);
        call.enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                // LoginInfo follows the same isSuccess/getErrorDetail contract as CommonInfo. The
                // whole body, including whatever login data it carries, is passed to the caller
                // untouched; nothing is cached here.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                // A transport failure during login reports only the generic message; the throwable
                // is not forwarded.
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 支付宝快捷登录
     *
     * @param alipayLogin 请求登录所需参数
     */
    @Override
    public void alipayLogin(AlipayLogin alipayLogin, final IRequestCallback<LoginInfo> iRequestCallback) {
        // The quick-login endpoint returns LoginInfo, just as login does. The difference is in how
        // the reply is judged below.
        Call<LoginInfo> call = RetrofitUtil.getUserService().alipayQuickLogin(alipayLogin);
        call.enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                // Accepts either isSuccess() or a result code of exactly 40. Example: code 40 with
                // isSuccess() false still reaches onFetchSuccess, while code 41 with isSuccess()
                // false goes to onFetchFail with its error detail. A caller that receives success
                // must check getResultCode() to tell the two accepted cases apart.
                if (response.body() != null && (response.body().isSuccess() || 40 == response.body().getResultCode())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                // As with login, a transport failure here carries NET_ERROR, not the throwable's
                // message.
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });

    }

    /**
     * 法人用户登录
     *
     * @param userLogin 请求登录所需参数
     */
    @Override
    public void legalPersonLogin(UserLogin userLogin, final IRequestCallback<LegalLoginInfo> iRequestCallback) {
        // Same flow as login, but it goes to the legal-person endpoint and is typed as
        // LegalLoginInfo. Only isSuccess() counts as success; there is no extra result code as in
        // alipayLogin.
        Call<LegalLoginInfo> call = RetrofitUtil.getUserService().legalPersonLogin(userLogin);
        call.enqueue(new Callback<LegalLoginInfo>() {
            @Override
            public void onResponse(Call<LegalLoginInfo> call, Response<LegalLoginInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalLoginInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 登录退出
     *
     * @param token token
     */
    @Override
    public void loginOut(Token token, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the Token body to the logout endpoint. Nothing local, such as the cache, is
        // cleared here, so any cleanup of stored user data is left to the caller.
        Call<CommonInfo> call = RetrofitUtil.getUserService().loginOut(token);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // A logout reply counts as done only when isSuccess() is true. A null body, for
                // example from an HTTP error status, reports NET_ERROR.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                // Unlike most handlers here, the failure text is the throwable's own getMessage()
                // rather than NET_ERROR. The caller may receive technical text, or null when the
                // exception was created without a message.
                iRequestCallback.onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 获取注册验证码
     *
     * @param verificationCode 获取注册验证码所需的参数
     */
    @Override
    public void getRegistrationVerificationCode(VerificationCode verificationCode, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Requests a registration verification code. The reply type is CommonInfo and the handler
        // is written out inline, but it behaves the same as getCommonCallback: the same success
        // test and the same fallback messages.
        Call<CommonInfo> call = RetrofitUtil.getUserService().getRegistrationVerificationCode(verificationCode);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // Success means isSuccess() on the body. The CommonInfo is handed over whole, with
                // no code value pulled out of it here.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 第一步注册：验证手机号码验证码
     *
     * @param firstStepRegistration 验证手机号码验证码所需参数
     */
    @Override
    public void verifyOfFirstStepRegistration(FirstStepRegistration firstStepRegistration, final IRequestCallback<FirstStepRegistrationInfo> iRequestCallback) {
        // Builds the Call for the first registration step, written across two lines. On success
        // the caller gets the full FirstStepRegistrationInfo, which is typed separately from
        // CommonInfo.
        Call<FirstStepRegistrationInfo> call = RetrofitUtil.getUserService()
                .verifyOfFirstStepRegistration(firstStepRegistration);
        call.enqueue(new Callback<FirstStepRegistrationInfo>() {
            @Override
            public void onResponse(Call<FirstStepRegistrationInfo> call,
                                   Response<FirstStepRegistrationInfo> response) {
                // Uses the usual contract: a non-null body with isSuccess() true is success, and
                // anything else is failure with the body's detail or NET_ERROR.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<FirstStepRegistrationInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 第二部注册
     *
     * @param secondStepRegistration 注册所需参数
     */
    @Override
    public void verifyOfSecondStepRegistration(SecondStepRegistration secondStepRegistration, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Second registration step. Nothing in this class records that the first step succeeded,
        // so the order of the two steps is up to the caller; each call only relays the server's
        // verdict.
        Call<CommonInfo> call = RetrofitUtil.getUserService().verifyOfSecondStepRegistration(secondStepRegistration);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取用户基本信息
     *
     * @param token token
     */
    @Override
    public void getUserInfo(Token token, ParamInfo<UserInfo> paramInfo) {
        // Cache-first fetch. With isCache set, the local repository gets this same paramInfo
        // before the network request is created. The request is sent either way, so a cached
        // answer does not stop the refresh from the server.
        if (paramInfo.isCache()) {
            //优先获取缓存的用户数据
            DataRepository.sLocalDataRepository.fetchUserInfo(paramInfo);
        }
        // The Call is created after the local lookup has started. paramInfo is captured by the
        // anonymous callback, so it must stay effectively final.
        Call<UserInfo> call = RetrofitUtil.getUserService().getUserInfo(token);
        call.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // Unlike the collection fetches, this method does not require getData() to be
                // non-null. Any body with isSuccess() true is delivered and cached.
                if (response.body() != null && response.body().isSuccess()) {
                    // The caller is notified before the cache write, so the write happens only
                    // after onFetchSuccess returns. If that callback throws, the new body is not
                    // stored.
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Serialises the body here and uses the String overload. The text is stored
                    // under paramInfo.getId(), the id the caller chose for this data.
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    // A failed refresh leaves the cache as it was, so an earlier stored copy
                    // remains for the next cache-first call. The failure still goes to the same
                    // ParamInfo callback.
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // A transport failure gives the generic message through paramInfo's callback, and
                // the cache is not touched.
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 上传头像
     *
     * @param multipartBody 头像对象
     */
    @Override
    public void uploadImg(MultipartBody multipartBody, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Uploads the multipart body as given. Building the parts, such as the file and any form
        // fields, is the caller's job. The reply is a CommonInfo judged by isSuccess() alone.
        Call<CommonInfo> call = RetrofitUtil.getUserService().uploadImg(multipartBody);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 修改用户头像
     *
     * @param setAvatar 用户id和头像url
     */
    @Override
    public void updateAvatar(SetAvatar setAvatar, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the SetAvatar body to the personal-user endpoint. updateLegalAvatar below uses the
        // same body type against a different endpoint.
        Call<CommonInfo> call = RetrofitUtil.getUserService().updateAvatar(setAvatar);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // A result code of 0 also counts as success. Example: a body with code 0 and
                // isSuccess() false reaches onFetchSuccess, while code 5 with isSuccess() false
                // reaches onFetchFail with its error detail.
                if (response.body() != null && (response.body().isSuccess() || 0 == response.body().getResultCode())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }


    /**
     * 修改法人用户头像
     *
     * @param setAvatar 用户id和头像url
     */

    @Override
    public void updateLegalAvatar(SetAvatar setAvatar, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the same SetAvatar body type to the legal-person avatar endpoint. Replies are
        // judged the same way as in updateAvatar.
        Call<CommonInfo> call = RetrofitUtil.getUserService().updateLegalAvatar(setAvatar);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // Same widened test as updateAvatar: isSuccess() or a result code of exactly 0.
                if (response.body() != null && (response.body().isSuccess() || 0 == response.body().getResultCode())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                // This handler reports t.getMessage(), unlike updateAvatar, which reports
                // NET_ERROR. The message text can be null when the throwable has none.
                iRequestCallback.onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 修改姓名
     *
     * @param setName 用户姓名
     */
    @Override
    public void setName(SetName setName, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the SetName body. The reply is judged by isSuccess() only; a result code of 0 is
        // not accepted here as it is for setNickname.
        Call<CommonInfo> call = RetrofitUtil.getUserService().setName(setName);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 修改昵称
     *
     * @param editUserInfo 用户id和昵称
     */
    @Override
    public void setNickname(EditUserInfo editUserInfo, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the EditUserInfo body to the nickname endpoint. editUserInfo sends the same body
        // type elsewhere with a stricter success test.
        Call<CommonInfo> call = RetrofitUtil.getUserService().setNickname(editUserInfo);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // Accepts isSuccess() or a result code of 0. Example: code 0 with isSuccess()
                // false calls onFetchSuccess with that body.
                if (response.body() != null && (response.body().isSuccess() || 0 == response.body().getResultCode())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取忘记密码的验证码
     *
     * @param forgotVerificationCode 请求验证码所需的参数
     */
    @Override
    public void getForgotVerificationCode(ForgotVerificationCode forgotVerificationCode, final IRequestCallback<VerificationCodeInfo> iRequestCallback) {
        // The interface method is getForgotVerificationCode but the service call is
        // getForgetVerificationCode. On success the caller gets a VerificationCodeInfo rather than
        // a CommonInfo.
        Call<VerificationCodeInfo> call = RetrofitUtil.getUserService().getForgetVerificationCode(forgotVerificationCode);
        call.enqueue(new Callback<VerificationCodeInfo>() {
            @Override
            public void onResponse(Call<VerificationCodeInfo> call, Response<VerificationCodeInfo> response) {
                // Uses the usual contract: a non-null body with isSuccess() true is success, and
                // otherwise the body's detail or NET_ERROR is sent.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<VerificationCodeInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 重置密码
     *
     * @param resetPwd 重置密码所需参数
     */
    @Override
    public void resetPassword(ResetPwd resetPwd, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the ResetPwd body through the service's resetPwd. Nothing local is changed; the
        // caller decides what to do after the verdict.
        Call<CommonInfo> call = RetrofitUtil.getUserService().resetPwd(resetPwd);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取解绑手机号验证码
     *
     * @param unbindPhoneNumberCaptcha 解绑手机号所需参数
     */
    @Override
    public void getUnbindPhoneNumberCaptcha(UnbindPhoneNumberCaptcha unbindPhoneNumberCaptcha, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Passes reply handling to getCommonCallback, so that helper decides what happens on a
        // null body, a failed result or a transport error. No per-method handling is added.
        Call<CommonInfo> call = RetrofitUtil.getUserService().getUnbindPhoneNumberCaptcha(unbindPhoneNumberCaptcha);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 解绑手机号
     *
     * @param unbindPhoneNumber 解绑手机号所需参数
     */
    @Override
    public void unbindPhoneNumber(UnbindPhoneNumber unbindPhoneNumber, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Also uses the shared callback. Whether the unbind succeeded is read from the returned
        // CommonInfo through isSuccess().
        Call<CommonInfo> call = RetrofitUtil.getUserService().unbindPhoneNumber(unbindPhoneNumber);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 获取绑定手机号验证码
     *
     * @param editPhoneNumberVerificationCode 绑定手机号所需参数
     */
    @Override
    public void getBindPhoneNumberCaptcha(BindPhoneNumberCaptcha editPhoneNumberVerificationCode, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Requests the bind-phone captcha. The handler is written inline but matches
        // getCommonCallback: isSuccess(), then getErrorDetail() or NET_ERROR.
        Call<CommonInfo> call = RetrofitUtil.getUserService().getBindPhoneNumberCaptcha(editPhoneNumberVerificationCode);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param editPhoneNumber 绑定手机号所需参数
     */
    @Override
    public void bindPhoneNumber(BindPhoneNumber editPhoneNumber, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Binds the phone number with the BindPhoneNumber body. The legal-person version below
        // uses the shared callback, but its behaviour is the same.
        Call<CommonInfo> call = RetrofitUtil.getUserService().bindPhoneNumber(editPhoneNumber);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取绑定邮箱验证码
     *
     * @param bindEmailCaptcha 绑定邮箱所需的参数
     */
    @Override
    public void getBindEmailCaptcha(BindEmailCaptcha bindEmailCaptcha, final IRequestCallback<EmailVerificationCodeInfo> iRequestCallback) {
        // On success, hands over an EmailVerificationCodeInfo rather than a CommonInfo, so the
        // shared CommonInfo callback cannot be used here.
        Call<EmailVerificationCodeInfo> call = RetrofitUtil.getUserService().getBindEmailCaptcha(bindEmailCaptcha);
        call.enqueue(new Callback<EmailVerificationCodeInfo>() {
            @Override
            public void onResponse(Call<EmailVerificationCodeInfo> call, Response<EmailVerificationCodeInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<EmailVerificationCodeInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }


    /**
     * 获取法人用户绑定邮箱验证码
     *
     * @param editEmailVerificationCode 绑定邮箱所需的参数
     */

    @Override
    public void getBindLegalUserEmailCaptcha(BindEmailCaptcha editEmailVerificationCode, final IRequestCallback<EmailVerificationCodeInfo> iRequestCallback) {
        // Sends the same BindEmailCaptcha body type to the legal-user endpoint, whose service
        // method is named getLegalUserBindMailCaptcha. Replies are judged the same way as in
        // getBindEmailCaptcha.
        Call<EmailVerificationCodeInfo> call = RetrofitUtil.getUserService().getLegalUserBindMailCaptcha(editEmailVerificationCode);
        call.enqueue(new Callback<EmailVerificationCodeInfo>() {
            @Override
            public void onResponse(Call<EmailVerificationCodeInfo> call, Response<EmailVerificationCodeInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<EmailVerificationCodeInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 绑定邮箱
     *
     * @param editEmail 绑定邮箱所需参数
     */
    @Override
    public void bindEmail(BindEmail editEmail, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Binds the email with the BindEmail body. The handler is inline and matches the shared
        // CommonInfo callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().bindEmail(editEmail);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 法人用户绑定邮箱
     *
     * @param editEmail 绑定邮箱所需参数
     */

    @Override
    public void bindLegalUserEmail(BindEmail editEmail, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Legal-person email binding goes through the service's bindLegalPersonEmail and is
        // handled by the shared callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().bindLegalPersonEmail(editEmail);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 获取解绑法人用户的手机号的验证码
     *
     * @param unbindPhoneNumberCaptcha 解绑手机号所需参数
     */
    @Override
    public void getUnbindLegalUserPhoneNumberCaptcha(UnbindPhoneNumberCaptcha unbindPhoneNumberCaptcha, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Legal-user unbind captcha. It reuses the UnbindPhoneNumberCaptcha body type of the
        // personal version and the shared callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().getUnbindLegalUserPhoneNumberCaptcha(unbindPhoneNumberCaptcha);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 解绑法人用户的手机号
     *
     * @param unbindPhoneNumber 解绑手机号所需参数
     */
    @Override
    public void unbindLegalUserPhoneNumber(UnbindPhoneNumber unbindPhoneNumber, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Legal-user unbind. It uses the same body type as unbindPhoneNumber, a different endpoint
        // and the shared callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().unbindLegalUserPhoneNumber(unbindPhoneNumber);
        call.enqueue(getCommonCallback(iRequestCallback));
    }


    /**
     * 获取法人用户绑定手机号验证码
     *
     * @param editPhoneNumberVerificationCode 绑定手机号所需参数
     */
    @Override
    public void getBindLegalUserPhoneNumberCaptcha(BindPhoneNumberCaptcha editPhoneNumberVerificationCode, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Legal-user bind captcha, handled by getCommonCallback with the same null-body and
        // failure rules.
        Call<CommonInfo> call = RetrofitUtil.getUserService().getBindLegalUserPhoneNumberCaptcha(editPhoneNumberVerificationCode);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 法人绑定手机号
     *
     * @param editPhoneNumber 绑定手机号所需参数
     */
    @Override
    public void bindLegalUserPhoneNumber(BindPhoneNumber editPhoneNumber, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Legal-user phone binding. The reply handling is the shared callback's.
        Call<CommonInfo> call = RetrofitUtil.getUserService().bindLegalUserPhoneNumber(editPhoneNumber);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 更改密码
     *
     * @param editPwd 修改密码所需参数
     */
    @Override
    public void editPwd(EditPwd editPwd, final IRequestCallback<CommonInfo> iRequestCallback) {
        // The interface name is editPwd; the service call is changePwd. The reply is judged by
        // isSuccess() only.
        Call<CommonInfo> call = RetrofitUtil.getUserService().changePwd(editPwd);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 法人修改密码
     *
     * @param editPwd 修改密码所需参数
     */

    @Override
    public void editLegalPersonPwd(EditPwd editPwd, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Legal-person password change through changeLegalPersonPwd. It uses the same EditPwd body
        // type as editPwd.
        Call<CommonInfo> call = RetrofitUtil.getUserService().changeLegalPersonPwd(editPwd);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @param editUserInfo 修改用户所需参数
     */
    @Override
    public void editUserInfo(EditUserInfo editUserInfo, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sends the same EditUserInfo body type as setNickname, but to the editUserInfo endpoint.
        // Here a result code of 0 is not enough; only isSuccess() counts.
        Call<CommonInfo> call = RetrofitUtil.getUserService().editUserInfo(editUserInfo);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // Only a non-null body with isSuccess() true reaches the caller as success.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 添加地址
     *
     * @param addAddress 添加地址所需参数
     */
    @Override
    public void addAddress(AddAddress addAddress, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Adds an address from the AddAddress body. editAddress below sends the same body type, so
        // the endpoint, not the body type, tells creation apart from editing.
        Call<CommonInfo> call = RetrofitUtil.getUserService().addAddress(addAddress);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取地址列表
     *
     * @param token token
     */
    @Override
    public void getAddress(Token token, final IRequestCallback<AddressInfo> iRequestCallback) {
        // The service method is getAddressList. The full AddressInfo is handed over on success and
        // is not cached, so each call goes to the server.
        Call<AddressInfo> call = RetrofitUtil.getUserService().getAddressList(token);
        call.enqueue(new Callback<AddressInfo>() {
            @Override
            public void onResponse(Call<AddressInfo> call, Response<AddressInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AddressInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取默认地址
     *
     * @param token token
     */
    @Override
    public void getDefaultAddress(Token token, final IRequestCallback<DefaultAddressInfo> iRequestCallback) {
        // Fetches the default address as a DefaultAddressInfo. An empty result is not treated as
        // failure here; only isSuccess() is checked.
        Call<DefaultAddressInfo> call = RetrofitUtil.getUserService().getDefaultAddress(token);
        call.enqueue(new Callback<DefaultAddressInfo>() {
            @Override
            public void onResponse(Call<DefaultAddressInfo> call, Response<DefaultAddressInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<DefaultAddressInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 编辑地址
     *
     * @param editAddress 编辑地址所需参数
     */
    @Override
    public void editAddress(AddAddress editAddress, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Edits an address with the AddAddress body type that addAddress uses. Replies are judged
        // by the standard isSuccess contract.
        Call<CommonInfo> call = RetrofitUtil.getUserService().editAddress(editAddress);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 设置默认地址
     *
     * @param setDefaultAddress 设置默认地址所需参数
     */
    @Override
    public void setDefaultAddress(SetDefaultAddress setDefaultAddress, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Marks a default address. The client keeps no address list, so the caller must refresh
        // its own copy after success.
        Call<CommonInfo> call = RetrofitUtil.getUserService().setDefaultAddress(setDefaultAddress);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 删除地址
     *
     * @param deleteAddress 删除地址所需参数
     */
    @Override
    public void deleteAddress(DeleteAddress deleteAddress, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Deletes an address from the DeleteAddress body and reports the server's verdict
        // unchanged.
        Call<CommonInfo> call = RetrofitUtil.getUserService().deleteAddress(deleteAddress);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 认证实名
     *
     * @param authIdentity 实名认证所需参数
     */
    @Override
    public void authIdentity(AuthIdentity authIdentity, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Submits identity authentication. The reply is a plain CommonInfo judged by isSuccess().
        Call<CommonInfo> call = RetrofitUtil.getUserService().authIdentity(authIdentity);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 上传设备号
     *
     * @param uploadDeviceId 设置设备号所需参数
     */
    @Override
    public void uploadDeviceId(UploadDeviceId uploadDeviceId, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Uploads the device id. A failure here reaches the caller like any other request; it is
        // not retried.
        Call<CommonInfo> call = RetrofitUtil.getUserService().uploadDeviceId(uploadDeviceId);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 用户是否授权获取信用信息
     *
     * @param appId   渠道授权码
     * @param token   token
     * @param version 版本号
     */
    @Override
    public void isGovAuthorized(String appId, String token, String version, final IRequestCallback<CreditInfo> iRequestCallback) {
        // Credit queries go to the separate credit service and pass appId, token and version as
        // plain strings rather than a request body. Their replies follow a different contract,
        // checked below.
        Call<CreditInfo> call = RetrofitUtil.getCreditService().isGovAuthorized(appId, token, version);
        call.enqueue(new Callback<CreditInfo>() {
            @Override
            public void onResponse(Call<CreditInfo> call, Response<CreditInfo> response) {
                // Success is a result string equal to "success". The literal comes first, so a
                // null getResult() just fails the test. Example: result "fail" with err_msg set
                // gives onFetchFail carrying that err_msg.
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    // On failure, the text comes from getErr_msg instead of getErrorDetail,
                    // matching the credit reply shape. A null body still falls back to NET_ERROR.
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditInfo> call, Throwable t) {
                // As in the user-service methods, transport failures report only the generic
                // message.
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 用户点击授权后
     *
     * @param appId   渠道授权码
     * @param token   token
     * @param version 版本号
     */
    @Override
    public void agreeGovAuthor(String appId, String token, String version, final IRequestCallback<CreditInfo> iRequestCallback) {
        // Records the user's agreement using the same three strings and the same "success"/err_msg
        // contract as isGovAuthorized.
        Call<CreditInfo> call = RetrofitUtil.getCreditService().agreeGovAuthor(appId, token, version);
        call.enqueue(new Callback<CreditInfo>() {
            @Override
            public void onResponse(Call<CreditInfo> call, Response<CreditInfo> response) {
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取政务评分
     *
     * @param appId   渠道授权码
     * @param token   token
     * @param version 版本号
     */
    @Override
    public void getGovAuthorScore(String appId, String token, String version, final IRequestCallback<CreditScoreInfo> iRequestCallback) {
        // Returns a CreditScoreInfo, but success is judged the same way as in the authorization
        // checks: getResult() must equal "success".
        Call<CreditScoreInfo> call = RetrofitUtil.getCreditService().getGovAuthorScore(appId, token, version);
        call.enqueue(new Callback<CreditScoreInfo>() {
            @Override
            public void onResponse(Call<CreditScoreInfo> call, Response<CreditScoreInfo> response) {
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditScoreInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 用户是否授权获取
     *
     * @param appId   渠道授权码
     * @param token   token
     * @param version 版本号
     */
    @Override
    public void isSesameAuthorized(String appId, String token, String version, final IRequestCallback<CreditInfo> iRequestCallback) {
        // Same shape as isGovAuthorized against a different credit endpoint. The reply is a
        // CreditInfo checked by its result string.
        Call<CreditInfo> call = RetrofitUtil.getCreditService().isSesameAuthorized(appId, token, version);
        call.enqueue(new Callback<CreditInfo>() {
            @Override
            public void onResponse(Call<CreditInfo> call, Response<CreditInfo> response) {
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 用户点击授权后
     *
     * @param appId   渠道授权码
     * @param token   token
     * @param version 版本号
     */
    @Override
    public void agreeSesameAuthor(String appId, String token, String version, String callback, final IRequestCallback<CreditInfo> iRequestCallback) {
        // The extra callback string is passed to the service unchanged as a fourth argument. It
        // has nothing to do with iRequestCallback, which still receives the outcome.
        Call<CreditInfo> call = RetrofitUtil.getCreditService().agreeSesameAuthor(appId, token, version, callback);
        call.enqueue(new Callback<CreditInfo>() {
            @Override
            public void onResponse(Call<CreditInfo> call, Response<CreditInfo> response) {
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取芝麻评分
     *
     * @param token   token
     * @param version version
     */
    @Override
    public void getSesameAuthorScore(String token, String version, final IRequestCallback<CreditScoreInfo> iRequestCallback) {
        // Takes only token and version, with no appId, unlike the other score queries. Success is
        // judged by the "success" result string.
        Call<CreditScoreInfo> call = RetrofitUtil.getCreditService().getSesameAuthorScore(token, version);
        call.enqueue(new Callback<CreditScoreInfo>() {
            @Override
            public void onResponse(Call<CreditScoreInfo> call, Response<CreditScoreInfo> response) {
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditScoreInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取整合信用评分
     *
     * @param appId   渠道授权码
     * @param token   token
     * @param version 版本号
     */
    @Override
    public void getMixAuthorScore(String appId, String token, String version, final IRequestCallback<CreditScoreInfo> iRequestCallback) {
        // Combined score query with the same three-string call and result-string test as
        // getGovAuthorScore.
        Call<CreditScoreInfo> call = RetrofitUtil.getCreditService().getMixAuthorScore(appId, token, version);
        call.enqueue(new Callback<CreditScoreInfo>() {
            @Override
            public void onResponse(Call<CreditScoreInfo> call, Response<CreditScoreInfo> response) {
                if (response.body() != null && "success".equals(response.body().getResult())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErr_msg() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CreditScoreInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取芝麻URL
     *
     * @param zhiMaAuth 获取芝麻URL所需参数
     */
    @Override
    public void getCertifyUrl(ZhiMaAuth zhiMaAuth, final IRequestCallback<ZhiMaAuthInfo> iRequestCallback) {
        // Although its neighbours use the credit service, this call goes to the user service and
        // follows the isSuccess/getErrorDetail contract, not the "success" result string.
        Call<ZhiMaAuthInfo> call = RetrofitUtil.getUserService().getCertifyUrl(zhiMaAuth);
        call.enqueue(new Callback<ZhiMaAuthInfo>() {
            @Override
            public void onResponse(Call<ZhiMaAuthInfo> call, Response<ZhiMaAuthInfo> response) {

                // A ZhiMaAuthInfo body with isSuccess() true is passed on whole; any URL it holds
                // is read by the caller.
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<ZhiMaAuthInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取芝麻认证的返回数据
     *
     * @param zhiMaParam 请求所需参数
     */
    @Override
    public void sendCertifyResult(ZhiMaParam zhiMaParam, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Reports the certification result with the ZhiMaParam body and relays the CommonInfo
        // verdict.
        Call<CommonInfo> call = RetrofitUtil.getUserService().sendCertifyResult(zhiMaParam);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param collectionItem 根据itemType添加收藏
     * @param token          token
     */
    @Override
    public void addCollection(CollectionItem collectionItem, String token, IRequestCallback<CommonInfo> iRequestCallback) {
        // The token travels as a separate argument next to the CollectionItem body. The reply goes
        // through the shared CommonInfo callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().addCollection(collectionItem, token);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 删除收藏
     *
     * @param param 请求所需参数
     * @param token token
     */
    @Override
    public void deleteCollection(RequestBody param, String token, IRequestCallback<CommonInfo> iRequestCallback) {
        // Overload that takes a raw RequestBody. The one below takes a DeleteCollection; both pass
        // the token separately, and this one uses the shared callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().deleteCollection(param, token);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 获取收藏列表
     */
    @Override
    public void fetchCollection(CollectionList params, String token, ParamInfo<NewsCollectionInfo> paramInfo) {
        // ParamInfo supplies only the callback and the cache key here. isCache is not read, so no
        // local lookup happens before the request.
        Call<NewsCollectionInfo> call = RetrofitUtil.getUserService().fetchCollection(params, token);
        call.enqueue(new Callback<NewsCollectionInfo>() {
            @Override
            public void onResponse(Call<NewsCollectionInfo> call, Response<NewsCollectionInfo> response) {
                // Also requires getData() to be non-null. Example: a reply with isSuccess() true
                // but null data goes to onFetchFail with that body's error detail, and nothing is
                // cached.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // The caller gets the list first, then the body is serialised and stored under
                    // paramInfo.getId().
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<NewsCollectionInfo> call, Throwable t) {
                // Collection fetches report t.getMessage() on transport failure, so the text may
                // be technical or null instead of NET_ERROR.
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 获取资讯收藏列表
     *
     * @param collectionList 请求所需要参数
     * @param token          token
     */
    @Override
    public void fetchNewsCollection(CollectionList collectionList, String token, ParamInfo<NewsCollectionInfo> paramInfo) {
        // Returns the same NewsCollectionInfo type as fetchCollection but from the news endpoint.
        // It follows the same data-required, cache-after-callback sequence.
        Call<NewsCollectionInfo> call = RetrofitUtil.getUserService().fetchNewsCollection(collectionList, token);
        call.enqueue(new Callback<NewsCollectionInfo>() {
            @Override
            public void onResponse(Call<NewsCollectionInfo> call, Response<NewsCollectionInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<NewsCollectionInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 获取专题收藏列表
     *
     * @param collectionList 请求所需要参数
     * @param token          token
     */
    @Override
    public void fetchSubjectCollection(CollectionList collectionList, String token, ParamInfo<SubjectCollectionInfo> paramInfo) {
        // Subject collections use their own reply type, with the same non-null-data rule and cache
        // write under paramInfo.getId().
        Call<SubjectCollectionInfo> call = RetrofitUtil.getUserService().fetchSubjectCollection(collectionList, token);
        call.enqueue(new Callback<SubjectCollectionInfo>() {
            @Override
            public void onResponse(Call<SubjectCollectionInfo> call, Response<SubjectCollectionInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SubjectCollectionInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 获取事项收藏列表
     *
     * @param collectionList 请求所需参数
     * @param token          token
     */
    @Override
    public void fetchWorkCollection(CollectionList collectionList, String token, ParamInfo<WorkCollectionInfo> paramInfo) {
        // Work collections follow the same pattern. Callers that cache several lists must give
        // each ParamInfo its own id so the stored copies stay apart.
        Call<WorkCollectionInfo> call = RetrofitUtil.getUserService().fetchWorkCollection(collectionList, token);
        call.enqueue(new Callback<WorkCollectionInfo>() {
            @Override
            public void onResponse(Call<WorkCollectionInfo> call, Response<WorkCollectionInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<WorkCollectionInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 删除收藏
     *
     * @param deleteCollection 删除收藏所需参数
     * @param token            token
     */
    @Override
    public void deleteCollection(DeleteCollection deleteCollection, String token, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Typed overload of deleteCollection. The handler is written inline but behaves like the
        // shared callback used by the RequestBody overload.
        Call<CommonInfo> call = RetrofitUtil.getUserService().deleteCollection(deleteCollection, token);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取我的咨询列表
     *
     * @param myAsk 查询用户所需参数
     * @param token Token
     */
    @Override
    public void getMyAskList(MyAsk myAsk, String token, final IRequestCallback<AskInfo> iRequestCallback) {
        // The token is passed next to the MyAsk body. The AskInfo list is handed over on
        // isSuccess() without a data check and is not cached.
        Call<AskInfo> call = RetrofitUtil.getUserService().getMyAskList(myAsk, token);
        call.enqueue(new Callback<AskInfo>() {
            @Override
            public void onResponse(Call<AskInfo> call, Response<AskInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AskInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 我的提醒列表
     * 活动提醒/咨询回复
     *
     * @param apas  获取我的提醒列表所需要参数
     * @param token Token
     */
    @Override
    public void getMyOfficeList(Apas apas, String token, final IRequestCallback<OfficeListInfo> iRequestCallback) {
        // Fetches the office list from the Apas body and the token. Its failure path differs from
        // the others.
        Call<OfficeListInfo> call = RetrofitUtil.getUserService().getMyOfficeList(apas, token);
        call.enqueue(new Callback<OfficeListInfo>() {
            @Override
            public void onResponse(Call<OfficeListInfo> call, Response<OfficeListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    // When a body exists, the ErrorMessage is built with both getErrorDetail() and
                    // getResultCode(), so the caller can branch on the code. A null body and the
                    // transport-failure path still use the one-argument form with NET_ERROR.
                    iRequestCallback.onFetchFail(response.body() != null ? new ErrorMessage(response.body()
                            .getErrorDetail(), response.body().getResultCode()) : new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<OfficeListInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }


    /**
     * 提醒详情
     *
     * @param param:       请求所需参数
     */
    @Override
    public void getMyDetailOffice(RequestBody param, ParamInfo<OfficeInfo> paramInfo) {
        // Cache-first like getUserInfo. The local repository gets both paramInfo and the raw
        // request body, which it can use to find the matching stored detail. The network request
        // is sent afterwards either way.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getMyDetailOffice(paramInfo, param);
        }
        // The same RequestBody is passed to the service after the local lookup. No token argument
        // is passed here.
        Call<OfficeInfo> call = RetrofitUtil.getUserService().getMyDetailOffice(param);
        call.enqueue(new Callback<OfficeInfo>() {
            @Override
            public void onResponse(Call<OfficeInfo> call, Response<OfficeInfo> response) {
                // Success needs only isSuccess(); an OfficeInfo with empty data is still delivered
                // and cached.
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Serialises the body here and uses the String overload, writing it under
                    // paramInfo.getId() after the callback has run.
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<OfficeInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 与客服对话
     *
     * @param param 请求所需参数
     * @param token token
     */
    @Override
    public void doSendSms(RequestBody param, String token, final IRequestCallback<OfficeReminderInfo> iRequestCallback) {
        // Sends the message body with the token. The reply is an OfficeReminderInfo.
        Call<OfficeReminderInfo> call = RetrofitUtil.getUserService().doSendSms(param, token);
        call.enqueue(new Callback<OfficeReminderInfo>() {
            @Override
            public void onResponse(Call<OfficeReminderInfo> call, Response<OfficeReminderInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    // On failure, the message text comes from getData(), not getErrorDetail().
                    // Example: a body with isSuccess() false passes its data value into
                    // ErrorMessage, while a null body gives NET_ERROR.
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getData() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<OfficeReminderInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取个人中心的设置信息
     *
     * @param token         token
     * @param paramInfo 获取个人中心设置信息所需的参数
     */
    @Override
    public void getPersonInfo(Token token, ParamInfo<PersonalSettingInfo> paramInfo) {
        // The Call is created before the isCache check. Only the network path below delivers data
        // to paramInfo's callback.
        Call<PersonalSettingInfo> call = RetrofitUtil.getUserService().getPersonInfo(token);
        if (paramInfo.isCache()) {
            //todo 找到查询本地数据库的方法
        }
        call.enqueue(new Callback<PersonalSettingInfo>() {
            @Override
            public void onResponse(Call<PersonalSettingInfo> call, Response<PersonalSettingInfo> response) {
                // Requires a successful body with non-null data. Example: isSuccess() true with
                // null data ends in onFetchFail, and nothing is written to the cache.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Passes the body object, so the Object overload serialises it with Gson
                    // before storing it under paramInfo.getId().
                    setCacheData(paramInfo.getId(), response.body());
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<PersonalSettingInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人个人中心的信息
     *
     * @param token         token
     * @param paramInfo 获取个人中心设置信息所需的参数
     */
    @Override
    public void getLegalPersonInfo(Token token, ParamInfo<LegalPersonalInfo> paramInfo) {
        // The legal-person version of getPersonInfo. It has the same order, the same non-null-data
        // rule and caching through the Object overload, with the reply typed as LegalPersonalInfo.
        Call<LegalPersonalInfo> call = RetrofitUtil.getUserService().getLegalPersonInfo(token);
        if (paramInfo.isCache()) {
            //todo 找到查询本地数据库的方法
        }
        call.enqueue(new Callback<LegalPersonalInfo>() {
            @Override
            public void onResponse(Call<LegalPersonalInfo> call, Response<LegalPersonalInfo> response) {
                // Success requires both isSuccess() and getData() to be non-null before the caller
                // is notified and the body is cached.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Goes through the Object overload. A failed reply leaves any earlier stored
                    // LegalPersonalInfo in place.
                    setCacheData(paramInfo.getId(), response.body());
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalPersonalInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 设置密保问题
     *
     * @param setSecurityQuestion 密保问题
     */
    @Override
    public void setSecurityQuestion(SetSecurityQuestion setSecurityQuestion, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Sets the security question and reports the outcome through the shared CommonInfo
        // callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().setSecurityQuestion(setSecurityQuestion);
        call.enqueue(getCommonCallback(iRequestCallback));
    }

    /**
     * 获取所有安全问卷
     */
    @Override
    public void getAllSecurityQuestions(RequestBody param, final IRequestCallback<AllSecurityQuestions> iRequestCallback) {
        // The request body is a raw RequestBody built by the caller. The reply must carry non-null
        // data to count as success.
        Call<AllSecurityQuestions> call = RetrofitUtil.getUserService().getAllSecurityQuestions(param);
        call.enqueue(new Callback<AllSecurityQuestions>() {
            @Override
            public void onResponse(Call<AllSecurityQuestions> call, Response<AllSecurityQuestions> response) {
                // A successful result without data goes to onFetchFail with the body's error
                // detail, so the caller never receives an AllSecurityQuestions whose data is null.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AllSecurityQuestions> call, Throwable t) {
                // Transport failures pass t.getMessage(), which may be null, instead of NET_ERROR.
                iRequestCallback.onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 获取安全问题
     *
     * @param getSecurityQuestion 获取安全问题所需参数
     */
    @Override
    public void getSecurityQuestion(GetSecurityQuestion getSecurityQuestion, final IRequestCallback<AllSecurityQuestions> iRequestCallback) {
        // Returns the same AllSecurityQuestions type as getAllSecurityQuestions, built from a
        // typed body, with the same non-null-data rule and the same getMessage failure text.
        Call<AllSecurityQuestions> call = RetrofitUtil.getUserService().getSecurityQuestion(getSecurityQuestion);
        call.enqueue(new Callback<AllSecurityQuestions>() {
            @Override
            public void onResponse(Call<AllSecurityQuestions> call, Response<AllSecurityQuestions> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AllSecurityQuestions> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * 获取用户安全等级（百分比）
     *
     * @param token token
     */
    @Override
    public void getUserSecurityLevel(Token token, final IRequestCallback<SecurityLevelInfo> iRequestCallback) {
        // The security level reply must carry data. Transport failures fall back to NET_ERROR
        // here, not to the throwable's message.
        Call<SecurityLevelInfo> call = RetrofitUtil.getUserService().getUserSecurityLevel(token);
        call.enqueue(new Callback<SecurityLevelInfo>() {
            @Override
            public void onResponse(Call<SecurityLevelInfo> call, Response<SecurityLevelInfo> response) {
                // Both the success flag and non-null data are needed; either missing leads to
                // onFetchFail.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SecurityLevelInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取是否授权支付宝账号
     *
     * @param token token
     */
    @Override
    public void getAlipayAuthInfo(Token token, final IRequestCallback<AlipayAuthInfo> iRequestCallback) {
        // Checks the account authorisation state with the token body. The AlipayAuthInfo is passed
        // on whole when isSuccess() is true.
        Call<AlipayAuthInfo> call = RetrofitUtil.getUserService().getAlipayAuthInfo(token);
        call.enqueue(new Callback<AlipayAuthInfo>() {
            @Override
            public void onResponse(Call<AlipayAuthInfo> call, Response<AlipayAuthInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AlipayAuthInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 支付宝授权
     *
     * @param alipayAuth 支付宝授权所需参数
     */
    @Override
    public void alipayAuth(AlipayAuth alipayAuth, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Submits the authorisation from the AlipayAuth body and relays the CommonInfo verdict
        // with the standard messages.
        Call<CommonInfo> call = RetrofitUtil.getUserService().alipayAuth(alipayAuth);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 验证原手机号
     *
     * @param checkOldMobile 验证原手机号所需参数
     */
    @Override
    public void checkOldMobile(CheckOldMobile checkOldMobile, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Verifies the old mobile number. No state is kept, so calling the later bind step is left
        // to the caller.
        Call<CommonInfo> call = RetrofitUtil.getUserService().checkOldMobile(checkOldMobile);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 查询治理云账户
     * 点击个人中心-法人实名认证，
     * 点击确认开启阿里云安全认证就需要判断是否开启了
     *
     * @param token token
     */
    @Override
    public void checkAuthResult(Token token, final IRequestCallback<AuthResultInfo> iRequestCallback) {
        // Overload with a plain callback: no cache read and no cache write. Any body with
        // isSuccess() true is delivered, even with null data.
        Call<AuthResultInfo> call = RetrofitUtil.getUserService().checkAuthResult(token);
        call.enqueue(new Callback<AuthResultInfo>() {
            @Override
            public void onResponse(Call<AuthResultInfo> call, Response<AuthResultInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AuthResultInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 查询治理云账户
     * 点击个人中心-法人实名认证，点击确认开启阿里云安全认证就需要判断是否开启了
     *
     * @param token token
     */
    @Override
    public void checkAuthResult(Token token, ParamInfo<AuthResultInfo> paramInfo) {
        // Overload with a ParamInfo. The Call is created first, then with isCache set the local
        // repository gets paramInfo and the token, and then the request is enqueued.
        Call<AuthResultInfo> call = RetrofitUtil.getUserService().checkAuthResult(token);
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.checkAuthResult(paramInfo, token);
        }
        call.enqueue(new Callback<AuthResultInfo>() {
            @Override
            public void onResponse(Call<AuthResultInfo> call, Response<AuthResultInfo> response) {
                // This overload also requires non-null data, unlike the plain-callback version
                // above.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        // The cache write is skipped when getId() is null. A ParamInfo built
                        // without an id still gets its callback but leaves the cache untouched.
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AuthResultInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 解绑支付宝
     *
     * @param token token
     */
    @Override
    public void unbindAlipay(Token token, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Unbinds the account with the token body and reports the CommonInfo verdict unchanged.
        Call<CommonInfo> call = RetrofitUtil.getUserService().unbindAlipay(token);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 支付宝登录，获取验证码
     *
     * @param mobile 手机号码
     */
    @Override
    public void getAliVerifyCaptcha(Mobile mobile, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Requests a captcha for the given Mobile. The reply is handled inline, matching the
        // shared CommonInfo callback.
        Call<CommonInfo> call = RetrofitUtil.getUserService().getAliVerifyCaptcha(mobile);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 支付宝绑定登录
     *
     * @param aliBindLogin 绑定登录所需参数
     */
    @Override
    public void aliBindLogin(AliBindLogin aliBindLogin, final IRequestCallback<LoginInfo> iRequestCallback) {
        // Returns LoginInfo like alipayLogin but accepts only isSuccess(). A result code of 40 is
        // reported through onFetchFail here.
        Call<LoginInfo> call = RetrofitUtil.getUserService().aliBindLogin(aliBindLogin);
        call.enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null
                            ? response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 查询信用分数
     *
     * @param legalCreditBody 查询信用分数所需参数
     */
    @Override
    public void getLegalCreditInfo(LegalCreditBody legalCreditBody, ParamInfo<LegalCreditInfo> paramInfo) {
        // Cache-first. With isCache set, the local repository gets paramInfo and the request body,
        // and then the remote query is still sent.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditInfo(paramInfo, legalCreditBody);
        }
        Call<LegalCreditInfo> call = RetrofitUtil.getUserService().getLegalCreditInfo(legalCreditBody);
        call.enqueue(new Callback<LegalCreditInfo>() {
            @Override
            public void onResponse(Call<LegalCreditInfo> call, Response<LegalCreditInfo> response) {
                // Success needs non-null data. The five methods below, which reply with
                // LegalCreditRedListInfo, check only isSuccess().
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        // Skips storing when the id is null; the caller has already been notified
                        // by then.
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人用户基本信息
     *
     * @param legalInfoDetailBody 查询所需参数
     */
    @Override
    public void getLegalCreditBasicInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditBasicInfo> paramInfo) {
        // The service method is spelled getLegalCreditBaseInfo. Unlike getLegalCreditInfo, it does
        // not require non-null data.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditBasicInfo(paramInfo, legalInfoDetailBody);
        }
        Call<LegalCreditBasicInfo> call = RetrofitUtil.getUserService().getLegalCreditBaseInfo(legalInfoDetailBody);
        call.enqueue(new Callback<LegalCreditBasicInfo>() {
            @Override
            public void onResponse(Call<LegalCreditBasicInfo> call, Response<LegalCreditBasicInfo> response) {
                // Any body with isSuccess() true is delivered and then cached if paramInfo has an
                // id.
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditBasicInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人登记注册信息
     *
     * @param legalInfoDetailBody 法人登记注册信息所需参数
     */
    @Override
    public void getLegalRegistrationInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo) {
        // The local lookup uses getLegalCreditRegistrationInfo while the remote call is
        // getLegalCreditDjzc. Both get the same LegalInfoDetailBody.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditRegistrationInfo(paramInfo, legalInfoDetailBody);
        }

        // Five methods share the LegalCreditRedListInfo reply type, and each stores it under
        // whatever id its ParamInfo carries. Only the caller's choice of id keeps their cached
        // copies apart.
        Call<LegalCreditRedListInfo> call = RetrofitUtil.getUserService().getLegalCreditDjzc(legalInfoDetailBody);
        call.enqueue(new Callback<LegalCreditRedListInfo>() {
            @Override
            public void onResponse(Call<LegalCreditRedListInfo> call, Response<LegalCreditRedListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditRedListInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人许可认证信息
     *
     * @param legalInfoDetailBody 许可认证信息所需参数
     */
    @Override
    public void getLegalCertificationInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo) {
        // Certification query: local getLegalCreditCertificationInfo first when isCache is set,
        // then the remote getLegalCreditXkrz.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditCertificationInfo(paramInfo, legalInfoDetailBody);
        }

        // The same body is sent to the remote endpoint. Success is judged by isSuccess() alone,
        // with no data check.
        Call<LegalCreditRedListInfo> call = RetrofitUtil.getUserService().getLegalCreditXkrz(legalInfoDetailBody);
        call.enqueue(new Callback<LegalCreditRedListInfo>() {
            @Override
            public void onResponse(Call<LegalCreditRedListInfo> call, Response<LegalCreditRedListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditRedListInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人其他信用信息
     *
     * @param legalInfoDetailBody 获取法人用户其他信用信息所需参数
     */
    @Override
    public void getLegalCreditOtherInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo) {
        // Same cache-first flow for the other-credit endpoint, with both the local and the remote
        // calls keyed on the same LegalInfoDetailBody.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditOtherInfo(paramInfo, legalInfoDetailBody);
        }

        Call<LegalCreditRedListInfo> call = RetrofitUtil.getUserService().getLegalCreditOtherInfo(legalInfoDetailBody);
        call.enqueue(new Callback<LegalCreditRedListInfo>() {
            @Override
            public void onResponse(Call<LegalCreditRedListInfo> call, Response<LegalCreditRedListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditRedListInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人用户红名单
     *
     * @param legalInfoDetailBody 法人用户红名单所需参数
     */
    @Override
    public void getLegalCreditRedInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo) {
        // Red-list query with the same flow. On success the body is cached under paramInfo.getId()
        // unless that id is null.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditRedInfo(paramInfo, legalInfoDetailBody);
        }

        Call<LegalCreditRedListInfo> call = RetrofitUtil.getUserService().getLegalCreditRedInfo(legalInfoDetailBody);
        call.enqueue(new Callback<LegalCreditRedListInfo>() {
            @Override
            public void onResponse(Call<LegalCreditRedListInfo> call, Response<LegalCreditRedListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditRedListInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 获取法人用户黑名单
     *
     * @param legalInfoDetailBody 法人用户黑名单所需参数
     */
    @Override
    public void getLegalCreditBlackInfo(LegalInfoDetailBody legalInfoDetailBody, ParamInfo<LegalCreditRedListInfo> paramInfo) {
        // Black-list query with the same flow and the same shared reply type as the red list, so
        // only distinct ParamInfo ids keep their cached copies separate.
        if (paramInfo.isCache()) {
            //优先获取缓存的数据
            DataRepository.sLocalDataRepository.getLegalCreditBlackInfo(paramInfo, legalInfoDetailBody);
        }

        Call<LegalCreditRedListInfo> call = RetrofitUtil.getUserService().getLegalCreditBlackInfo(legalInfoDetailBody);
        call.enqueue(new Callback<LegalCreditRedListInfo>() {
            @Override
            public void onResponse(Call<LegalCreditRedListInfo> call, Response<LegalCreditRedListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    if (paramInfo != null) {
                        if (paramInfo.getId() != null) {
                            setCacheData(paramInfo.getId(), response.body());
                        }
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LegalCreditRedListInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 验证刷新token失效时间
     *
     * @param refreshToken 验证刷新token失效时间所需参数
     */
    @Override
    public void checkRefreshToken(RefreshToken refreshToken, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Checks the refresh token's validity with the RefreshToken body. The success test below
        // is wider than usual.
        Call<CommonInfo> call = RetrofitUtil.getUserService().checkRefreshToken(refreshToken);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // Result code 100 also counts as success. Example: code 100 with isSuccess() false
                // calls onFetchSuccess, so the caller must read getResultCode() to tell that
                // outcome from a plain success.
                if (response.body() != null && (response.body().isSuccess() || 100 == response.body().getResultCode())) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 法人实名认证
     *
     * @param legalAuthBody 法人实名认证所需参数
     */
    @Override
    public void legalCertification(LegalAuthBody legalAuthBody, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Submits the legal-person certification from LegalAuthBody and relays the CommonInfo
        // verdict with the standard fallbacks.
        Call<CommonInfo> call = RetrofitUtil.getUserService().legalCertification(legalAuthBody);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 验证并发送原邮箱链接
     *
     * @param sendVerifyChangeMailBody 验证并发送原邮箱链接所需参数
     */
    @Override
    public void sendVerifyOriginEmail(SendVerifyChangeMailBody sendVerifyChangeMailBody, IRequestCallback<CommonInfo> iRequestCallback) {
        // First of four email-change calls. No state is kept between them, so their order is up to
        // the caller. The callback parameter is not declared final, but being effectively final
        // lets the anonymous class capture it.
        Call<CommonInfo> call = RetrofitUtil.getUserService().sendVerifyOriginEmail(sendVerifyChangeMailBody);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 验证原邮箱
     *
     * @param verifyOriginEmailBody 验证原邮箱所需参数
     */
    @Override
    public void verifyOriginEmail(VerifyOriginEmailBody verifyOriginEmailBody, IRequestCallback<CommonInfo> iRequestCallback) {
        // Verifies the original email with its own body type and reports the server's verdict
        // unchanged.
        Call<CommonInfo> call = RetrofitUtil.getUserService().verifyOriginEmail(verifyOriginEmailBody);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 发送验证新邮箱链接
     *
     * @param sendVerifyChangeMailBody 发送验证新邮箱链接所需参数
     */
    @Override
    public void sendVerifyChangeEmail(SendVerifyChangeMailBody sendVerifyChangeMailBody, IRequestCallback<CommonInfo> iRequestCallback) {
        // Uses the same SendVerifyChangeMailBody type as sendVerifyOriginEmail but calls the
        // endpoint that sends the link to the new address.
        Call<CommonInfo> call = RetrofitUtil.getUserService().sendVerifyChangeEmail(sendVerifyChangeMailBody);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * 绑定新邮箱
     *
     * @param bindNewEmailBody 绑定新邮箱所需参数
     */
    @Override
    public void bindNewEmail(BindNewEmailBody bindNewEmailBody, IRequestCallback<CommonInfo> iRequestCallback) {
        // Final step, binding the new email. Success is judged by isSuccess(), and a null body
        // reports NET_ERROR.
        Call<CommonInfo> call = RetrofitUtil.getUserService().bindNewEmail(bindNewEmailBody);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

}
