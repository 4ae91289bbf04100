/*
 * Implements the business data contract by sending each request through one of the Retrofit
 * services that RetrofitUtil supplies. The outcome is reported asynchronously to an
 * IRequestCallback, either passed in directly or taken from a ParamInfo. A method that takes a
 * ParamInfo with caching enabled first hands it to the shared local repository in DataRepository,
 * then enqueues the network call anyway. When a response body passes the method's success check,
 * the callback receives it, and several methods then serialize the body to JSON and store it
 * through setCacheData under the ParamInfo id. Rejected bodies produce an ErrorMessage carrying
 * either the server's error detail or the fixed NET_ERROR text, and no method returns a value or
 * blocks its caller.
 */
package com.midanor.dtdataengine.remote;

import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.midanor.dtdataengine.DataRepository;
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
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.BusinessData;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.google.gson.Gson;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no instance fields. Each method builds a fresh Call, and the only shared state it touches
 * is the static DAO session and local repository reached through DataRepository.
 */
public class RemoteBusinessDataRepository implements BusinessData {
    /**
     * User-facing text asking the user to check the network. It is used for every transport
     * failure and for responses with no parsed body. Some methods also use it for any rejected
     * body, whatever detail the server sent.
     */
    private static final String NET_ERROR = "网络异常，请先检查网络。";

    /**
     * Wraps the JSON in a CacheData row keyed by id and writes it through the static DAO session.
     * insertOrReplace replaces a row with the same key instead of failing on the conflict, so a
     * repeated success for one id overwrites the earlier JSON. It runs on whichever thread
     * delivered the Retrofit callback.
     */
    private void setCacheData(String id, String json) {
        DataRepository.sDaoSession.insertOrReplace(new CacheData(id, json));
    }

    /**
     * Loads banners for cityCode from the update service. The remote request is sent whether or
     * not caching is on; the flag only adds the local lookup beforehand. A successful body is
     * cached under paramInfo.getId() even when isCache() was false. Every rejected body is
     * reported only as NET_ERROR.
     */
    @Override
    public void fetchBannerData(final ParamInfo<BannerInfo> paramInfo, String cityCode) {
        if (paramInfo.isCache()) {
            DataRepository.sLocalDataRepository.fetchBannerData(paramInfo, cityCode);
        }
        // The Call is built from the same cityCode the local repository received, so the cached
        // and remote reads target the same city.
        Call<BannerInfo> serviceCall = RetrofitUtil.getUpdateService().fetchBannerData(cityCode);

        // enqueue runs the request off the calling thread and delivers exactly one of onResponse
        // or onFailure for this Call.
        serviceCall.enqueue(new Callback<BannerInfo>() {
            @Override
            public void onResponse(Call<BannerInfo> call, Response<BannerInfo> response) {
                // onResponse also fires for HTTP error statuses, where Retrofit leaves body()
                // null, so the null check sends those to the failure branch. The conditions
                // short-circuit left to right: a body with isSuccess true but null data is
                // rejected just like a missing body.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    // getRequestCallback() is read when the response arrives, not when the request
                    // was made, so the ParamInfo must still hold its callback at that point.
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // The caller is notified before the JSON is written, so if onFetchSuccess
                    // throws, the cache write does not happen. A new Gson instance is created for
                    // each write.
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            // Retrofit calls this for I/O errors or when building the request or reading the
            // response throws. The Throwable is dropped, and callers only ever see NET_ERROR.
            @Override
            public void onFailure(Call<BannerInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Same cache-then-network flow as fetchBannerData, but against the business service and
     * filtered by city, exhibition category code and status. Unlike the banner fetch, a rejected
     * body passes the server's own error detail on to the caller.
     */
    @Override
    public void fetchHotServiceData(final ParamInfo<ExhibitionInfo> paramInfo, String cityId, String exhibitionCategoryCode, String status) {
        if (paramInfo.isCache()) {
            DataRepository.sLocalDataRepository.fetchHotServiceData(paramInfo, cityId, exhibitionCategoryCode, status);
        }
        Call<ExhibitionInfo> serviceCall = RetrofitUtil.getBusinessService().fetchHotServiceData(cityId, exhibitionCategoryCode, status);
        serviceCall.enqueue(new Callback<ExhibitionInfo>() {
            @Override
            public void onResponse(Call<ExhibitionInfo> call, Response<ExhibitionInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    // Example: an HTTP 200 body with isSuccess false yields
                    // ErrorMessage(getErrorDetail()), while an HTTP 500 leaves the body null and
                    // yields NET_ERROR. A successful body whose data is null also lands here, so
                    // its message comes from getErrorDetail() even though isSuccess was true.
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<ExhibitionInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Fetches news banners for cityCode from the message business service, with the same local
     * lookup and unconditional cache write as fetchBannerData.
     */
    @Override
    public void fetchNewsBannerData(final ParamInfo<NewsBannerInfo> paramInfo, String cityCode) {
        if (paramInfo.isCache()) {
            DataRepository.sLocalDataRepository.fetchNewsBannerData(paramInfo, cityCode);
        }
        Call<NewsBannerInfo> serviceCall = RetrofitUtil.getMessageBusinessService().fetchNewsBannerData(cityCode);
        serviceCall.enqueue(new Callback<NewsBannerInfo>() {
            @Override
            public void onResponse(Call<NewsBannerInfo> call, Response<NewsBannerInfo> response) {
                // This is the only check in the class that also treats a result code of 0 as
                // success, provided data is present. Example: isSuccess false, resultCode 0 and
                // data set gives success and a cache write. resultCode 1 with data set gives
                // NET_ERROR, because this method does not pass on the server's detail.
                if (response.body() != null && (response.body().isSuccess() || response.body().getResultCode() == 0) && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<NewsBannerInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Mirrors fetchHotServiceData for the full service list. The same four arguments go to both
     * the local repository and the business service, with the same success test, unconditional
     * cache write and error-detail reporting.
     */
    @Override
    public void fetchAllServiceData(final ParamInfo<ServiceInfo> paramInfo, String cityId, String exhibitionCategoryCode, String status) {
        if (paramInfo.isCache()) {
            DataRepository.sLocalDataRepository.fetchAllServiceData(paramInfo, cityId, exhibitionCategoryCode, status);
        }
        Call<ServiceInfo> serviceCall = RetrofitUtil.getBusinessService().fetchAllServiceData(cityId, exhibitionCategoryCode, status);
        serviceCall.enqueue(new Callback<ServiceInfo>() {
            @Override
            public void onResponse(Call<ServiceInfo> call, Response<ServiceInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<ServiceInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Fetches apps for one exhibitionCode from the business service.
     */
    @Override
    public void fetchServiceAppData(final ParamInfo<ServiceAppInfo> paramInfo, String exhibitionCode) {
        if (paramInfo.isCache()) {
            // The local repository receives only the ParamInfo, not exhibitionCode, so the code
            // reaches only the remote request.
            DataRepository.sLocalDataRepository.fetchServiceAppData(paramInfo);
        }
        Call<ServiceAppInfo> serviceCall = RetrofitUtil.getBusinessService().fetchServiceAppData(exhibitionCode);
        serviceCall.enqueue(new Callback<ServiceAppInfo>() {
            @Override
            public void onResponse(Call<ServiceAppInfo> call, Response<ServiceAppInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Here the cache write is gated on isCache(), so a caller that disables
                    // caching leaves the stored JSON untouched. fetchBannerData, by contrast,
                    // writes whatever the flag says.
                    if (paramInfo.isCache()) {
                        setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<ServiceAppInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Posts the AllMessage body with status to the message service. There is no local read first,
     * yet a successful response is still written to the cache under paramInfo.getId() without
     * checking isCache().
     */
    @Override
    public void fetchAllMessage(final ParamInfo<MessageInfo> paramInfo, String status, AllMessage allMessage) {
        // The service method called is fetchMessage; status and the body are passed through
        // unchanged.
        Call<MessageInfo> serviceCall = RetrofitUtil.getMessageBusinessService().fetchMessage(status, allMessage);
        serviceCall.enqueue(new Callback<MessageInfo>() {
            @Override
            public void onResponse(Call<MessageInfo> call, Response<MessageInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<MessageInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Works like fetchAllMessage but uses the per-app query with an AppMessage body. Both methods
     * write to the same cache keyed only by the ParamInfo id, so two calls sharing an id replace
     * each other's stored JSON.
     */
    @Override
    public void fetchAppMessage(final ParamInfo<MessageInfo> paramInfo, String status, AppMessage appMessage) {
        // The service method called is fetchMessageByAppId.
        Call<MessageInfo> serviceCall = RetrofitUtil.getMessageBusinessService().fetchMessageByAppId(status, appMessage);
        serviceCall.enqueue(new Callback<MessageInfo>() {
            @Override
            public void onResponse(Call<MessageInfo> call, Response<MessageInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<MessageInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends a ReadMessage body with status to the message service. Success depends only on
     * isSuccess(): data is not inspected and nothing is cached.
     */
    @Override
    public void readMessage(String status, ReadMessage body, final IRequestCallback<CommonInfo> requestCallback) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getMessageBusinessService().readMessage(status, body);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                // CommonInfo results in this class are accepted on isSuccess() alone, so a body
                // without data still counts as success.
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Requests the unread message count for status. The whole CommonInfo goes to the callback,
     * which must read the number from it. No cache is involved.
     */
    @Override
    public void getUnreadMessageNum(String status, final IRequestCallback<CommonInfo> requestCallback) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getMessageBusinessService().getUnreadMessageNum(status);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Queries the update service with the qualifications int and token. Like the cached fetches it
     * requires non-null data, but it never reads or writes the cache, so each call goes to the
     * network.
     */
    @Override
    public void updateApp(final ParamInfo<VersionInfo> paramInfo, int qualifications, String token) {
        Call<VersionInfo> serviceCall = RetrofitUtil.getUpdateService().updateApp(qualifications, token);
        serviceCall.enqueue(new Callback<VersionInfo>() {
            @Override
            public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                // A body without data is rejected here and reports getErrorDetail(), even when
                // isSuccess() was true.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<VersionInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Requests one page of feedback for userId; pageNum and pageSize go to the service unchecked.
     * Each successful page is cached under the same paramInfo id regardless of isCache(), so the
     * stored JSON holds whichever page arrived last unless callers vary the id.
     */
    @Override
    public void getFeedback(final ParamInfo<FeedbackInfo> paramInfo, String status, String userId, int pageNum, int pageSize) {
        Call<FeedbackInfo> serviceCall = RetrofitUtil.getUpdateService().getFeedback(status, userId, pageNum, pageSize);
        serviceCall.enqueue(new Callback<FeedbackInfo>() {
            @Override
            public void onResponse(Call<FeedbackInfo> call, Response<FeedbackInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<FeedbackInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Uploads feedback as a multipart body together with status. The overload below sends the same
     * body without status, and neither overload touches the cache.
     */
    @Override
    public void addFeedback(final ParamInfo<CommonInfo> paramInfo, String status, MultipartBody multipartBody) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getUpdateService().addFeedback(status, multipartBody);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Status-less overload of addFeedback, with identical result handling: success on isSuccess()
     * alone, otherwise the server detail or NET_ERROR.
     */
    @Override
    public void addFeedback(final ParamInfo<CommonInfo> paramInfo, MultipartBody multipartBody) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getUpdateService().addFeedback(multipartBody);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Cache-then-network fetch of subjects for status and cityCode from the business service.
     * Rejected bodies report the server detail when one was parsed.
     */
    @Override
    public void fetchSubjectData(final ParamInfo<SubjectInfo> paramInfo, String status, String cityCode) {
        if (paramInfo.isCache()) {
            DataRepository.sLocalDataRepository.fetchSubjectData(paramInfo, status, cityCode);
        }
        Call<SubjectInfo> serviceCall = RetrofitUtil.getBusinessService().fetchSubjectData(status, cityCode);
        serviceCall.enqueue(new Callback<SubjectInfo>() {
            @Override
            public void onResponse(Call<SubjectInfo> call, Response<SubjectInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // This is the only cache write guarded by both isCache() and a non-null id. A
                    // caching request without an id still delivers its result but stores nothing.
                    if (paramInfo.isCache() && paramInfo.getId() != null) {
                        setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SubjectInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends specialId to the business service's addSpecialPageView call. The boxed Long is passed
     * as given, and the result is accepted on isSuccess() alone.
     */
    @Override
    public void addSpecialPageView(Long specialId, final IRequestCallback<CommonInfo> requestCallback) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getBusinessService().addSpecialPageView(specialId);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Weather lookup for region through the separate weather service. Unlike every other method in
     * this class, it applies no success check to the response.
     */
    @Override
    public void fetchWeatherData(final IRequestCallback<WeatherInfo> requestCallback, String region) {
        Call<WeatherInfo> serviceCall = RetrofitUtil.getWeatherService().fetchWeatherData(region);
        serviceCall.enqueue(new Callback<WeatherInfo>() {
            @Override
            public void onResponse(Call<WeatherInfo> call, Response<WeatherInfo> response) {
                // Whatever Retrofit parsed is forwarded. An HTTP error status therefore delivers
                // null to onFetchSuccess instead of calling onFetchFail, so the callback has to
                // handle a null WeatherInfo.
                requestCallback.onFetchSuccess(response.body());
            }

            // Only transport-level failures reach onFetchFail for weather.
            @Override
            public void onFailure(Call<WeatherInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Parameterless request for SplashPicInfo. It requires data to be present before reporting
     * success and does no caching itself.
     */
    @Override
    public void fetchSplashData(final IRequestCallback<SplashPicInfo> requestCallback) {
        Call<SplashPicInfo> serviceCall = RetrofitUtil.getUpdateService().fetchSplashData();
        serviceCall.enqueue(new Callback<SplashPicInfo>() {
            @Override
            public void onResponse(Call<SplashPicInfo> call, Response<SplashPicInfo> response) {
                // Example: a body with isSuccess true and null data reports getErrorDetail()
                // through onFetchFail; a missing body reports NET_ERROR.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SplashPicInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Posts a SendMessage body to the message service. The CommonInfo result is judged by
     * isSuccess() alone, and nothing is cached.
     */
    @Override
    public void sendMessage(SendMessage sendMessage, final IRequestCallback<CommonInfo> requestCallback) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getMessageBusinessService().sendMessage(sendMessage);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Loads location data for cityId from the update service. The argument order is cityId first
     * and paramInfo second, the reverse of the fetch methods above.
     */
    @Override
    public void getLocation(String cityId, final ParamInfo<CityLocationInfo> paramInfo) {
        if (paramInfo.isCache()) {
            // The local read used here is fetchCityDivision, and it receives only the ParamInfo,
            // not cityId.
            DataRepository.sLocalDataRepository.fetchCityDivision(paramInfo);
        }
        Call<CityLocationInfo> serviceCall = RetrofitUtil.getUpdateService().getLocation(cityId);
        serviceCall.enqueue(new Callback<CityLocationInfo>() {
            @Override
            public void onResponse(Call<CityLocationInfo> call, Response<CityLocationInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // The write is made only when caching was requested, matching the local read
                    // above.
                    if (paramInfo.isCache()) {
                        setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CityLocationInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Loads the telephone directory for cityCode from the update service. A body rejected by
     * isSuccess() is reported as NET_ERROR rather than with the server detail, as also in
     * searchCitizenTel and getAppInfoWithAppId.
     */
    @Override
    public void getCitizenTel(String cityCode, final IRequestCallback<AddressBookInfo> requestCallback) {
        Call<AddressBookInfo> serviceCall = RetrofitUtil.getUpdateService().getCitizenTel(cityCode);
        serviceCall.enqueue(new Callback<AddressBookInfo>() {
            @Override
            public void onResponse(Call<AddressBookInfo> call, Response<AddressBookInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    // The server's getErrorDetail() is not consulted on this path, even when a
                    // body was parsed.
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AddressBookInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Searches the directory with userName and content. Result handling matches getCitizenTel,
     * with no cache.
     */
    @Override
    public void searchCitizenTel(String userName, String content, final IRequestCallback<SearchAddressBookInfo> requestCallback) {
        Call<SearchAddressBookInfo> serviceCall = RetrofitUtil.getUpdateService().searchCitizenTel(userName, content);
        serviceCall.enqueue(new Callback<SearchAddressBookInfo>() {
            @Override
            public void onResponse(Call<SearchAddressBookInfo> call, Response<SearchAddressBookInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SearchAddressBookInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Calls the business service's getAppInfo with appId, cityCode and exhibitionCategoryCode in
     * that order. Data presence is not checked, and any rejection becomes NET_ERROR.
     */
    @Override
    public void getAppInfoWithAppId(String appId, String cityCode, String exhibitionCategoryCode, final IRequestCallback<AppInfo> requestCallback) {
        Call<AppInfo> serviceCall = RetrofitUtil.getBusinessService().getAppInfo(appId, cityCode, exhibitionCategoryCode);
        serviceCall.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends token and taskId to the update service's addPointAPP call. The PointInfo body is
     * forwarded as soon as isSuccess() holds; otherwise the server detail or NET_ERROR is
     * reported.
     */
    @Override
    public void addPointAPP(String token, String taskId, final IRequestCallback<PointInfo> iRequestCallback) {
        Call<PointInfo> serviceCall = RetrofitUtil.getUpdateService().addPointAPP(token, taskId);
        serviceCall.enqueue(new Callback<PointInfo>() {
            @Override
            public void onResponse(Call<PointInfo> call, Response<PointInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<PointInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends only the token to addEntrySign on the update service, with the same PointInfo handling
     * as addPointAPP.
     */
    @Override
    public void addEntrySign(String token, final IRequestCallback<PointInfo> iRequestCallback) {
        Call<PointInfo> serviceCall = RetrofitUtil.getUpdateService().addEntrySign(token);
        serviceCall.enqueue(new Callback<PointInfo>() {
            @Override
            public void onResponse(Call<PointInfo> call, Response<PointInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<PointInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends token, pointId and pageUrl to addPointForReadAndShare, with the same PointInfo
     * handling as addPointAPP.
     */
    @Override
    public void addPointForReadAndShare(String token, String pointId, String pageUrl, final IRequestCallback<PointInfo> iRequestCallback) {
        Call<PointInfo> serviceCall = RetrofitUtil.getUpdateService().addPointForReadAndShare(token, pointId, pageUrl);
        serviceCall.enqueue(new Callback<PointInfo>() {
            @Override
            public void onResponse(Call<PointInfo> call, Response<PointInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<PointInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Parameterless request for DynamicSkinInfo from the update service. Success needs only
     * isSuccess(), and nothing is cached.
     */
    @Override
    public void getDynamicSkin(final IRequestCallback<DynamicSkinInfo> iRequestCallback) {
        Call<DynamicSkinInfo> serviceCall = RetrofitUtil.getUpdateService().getDynamicSkin();
        serviceCall.enqueue(new Callback<DynamicSkinInfo>() {
            @Override
            public void onResponse(Call<DynamicSkinInfo> call, Response<DynamicSkinInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<DynamicSkinInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends status, cityId and the int specialTagStatVO to the business service's refreshTag call.
     * The int is passed unchanged, and the callback here is named callback rather than
     * requestCallback.
     */
    @Override
    public void refreshTag(final IRequestCallback<CommonInfo> callback, String status, String cityId, int specialTagStatVO) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getBusinessService().refreshTag(status, cityId, specialTagStatVO);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Requests SpecialTagStatusInfo for status and cityCode from the business service, accepted on
     * isSuccess() alone.
     */
    @Override
    public void getSpecialTagStatus(final IRequestCallback<SpecialTagStatusInfo> callback, String status, String cityCode) {
        Call<SpecialTagStatusInfo> serviceCall = RetrofitUtil.getBusinessService().getSpecialTagStatus(status, cityCode);
        serviceCall.enqueue(new Callback<SpecialTagStatusInfo>() {
            @Override
            public void onResponse(Call<SpecialTagStatusInfo> call, Response<SpecialTagStatusInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SpecialTagStatusInfo> call, Throwable t) {
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Posts the Token body to the update service's shareRecord call, with the CommonInfo result
     * judged by isSuccess().
     */
    @Override
    public void shareRecord(Token token, final IRequestCallback<CommonInfo> callback) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getUpdateService().shareRecord(token);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Sends status and an UpdateAppClickBody to the message service's updateAppClick call, with
     * the standard CommonInfo handling.
     */
    @Override
    public void updateAppClick(String status, UpdateAppClickBody body, final IRequestCallback<CommonInfo> callback) {
        Call<CommonInfo> serviceCall = RetrofitUtil.getMessageBusinessService().updateAppClick(status, body);
        serviceCall.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Passes cityCode, status and exhibitionCategoryId to the business service in the same order
     * as declared. The PeopleTagInfo body is forwarded once isSuccess() holds.
     */
    @Override
    public void checkExhibitionCategoryNoticeStatus(String cityCode, String status, String exhibitionCategoryId, final IRequestCallback<PeopleTagInfo> callback) {
        Call<PeopleTagInfo> serviceCall = RetrofitUtil.getBusinessService().checkExhibitionCategoryNoticeStatus(cityCode, status, exhibitionCategoryId);
        serviceCall.enqueue(new Callback<PeopleTagInfo>() {
            @Override
            public void onResponse(Call<PeopleTagInfo> call, Response<PeopleTagInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<PeopleTagInfo> call, Throwable t) {
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * Posts an AppBridgeBody to the business service to look up a BridgeAppInfo. Data presence is
     * not checked.
     */
    @Override
    public void getAppInfoByUrl(AppBridgeBody body, final IRequestCallback<BridgeAppInfo> callback) {
        Call<BridgeAppInfo> serviceCall = RetrofitUtil.getBusinessService().getAppInfoByUrl(body);
        serviceCall.enqueue(new Callback<BridgeAppInfo>() {
            @Override
            public void onResponse(Call<BridgeAppInfo> call, Response<BridgeAppInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    callback.onFetchSuccess(response.body());
                } else {
                    // This is the fallback used throughout the class: the server detail when any
                    // body was parsed, and NET_ERROR when Retrofit produced no body.
                    callback.onFetchFail(new ErrorMessage(response.body() != null ?
                            response.body().getErrorDetail() : NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<BridgeAppInfo> call, Throwable t) {
                callback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }
}
