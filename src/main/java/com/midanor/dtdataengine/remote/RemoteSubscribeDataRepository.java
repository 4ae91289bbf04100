/*
 * Wraps the remote subscription service calls: reading a user's subscribed exhibition for a city,
 * in a plain and a WithMore variant, and adding, deleting, reordering and advanced reordering of
 * subscribed services. Each method passes the token and its arguments to RetrofitUtil's subscribe
 * service, enqueues the call and reports through the given IRequestCallback. A non-null body with
 * isSuccess goes to onFetchSuccess unchanged; a failing body forwards its getErrorDetail; a null
 * body or transport failure gets this class's NET_ERROR. The class holds no state besides that
 * constant, so calls are independent and nothing is cached.
 */
package com.midanor.dtdataengine.remote;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtdataengine.body.AdvanceSortSubscribe;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.inter.SubscribeData;
import com.midanor.dtdataengine.utils.RetrofitUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteSubscribeDataRepository implements SubscribeData {
    /**
     * The wording differs from the NET_ERROR of the news and search repositories; this one is used
     * only for a missing body and for transport failures.
     */
    private static final String NET_ERROR = "网络开了个小差~请检查网络设置";

    @Override
    public void getSubscribeService(String token, String cityId, final IRequestCallback<SubscribeExhibitionInfo> iRequestCallback) {
        // The token and cityId are forwarded unchecked, so an empty or expired token surfaces only
        // as a server failure through getErrorDetail.
        Call<SubscribeExhibitionInfo> call = RetrofitUtil.getSubscribeService().getSubscribeExhibition(token, cityId);

        call.enqueue(new Callback<SubscribeExhibitionInfo>() {
            @Override
            public void onResponse(Call<SubscribeExhibitionInfo> call, Response<SubscribeExhibitionInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    // A null body here comes from a non-2xx status, whose content Retrofit keeps
                    // in errorBody, so the fixed message replaces any server text.
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<SubscribeExhibitionInfo> call, Throwable t) {
                // The Throwable is dropped, so callers cannot tell a timeout from a conversion
                // error.
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void addSubscribeService(String token, String serviceId, String imgUrl, final IRequestCallback<CommonInfo> iRequestCallback) {
        // The serviceId and imgUrl are sent together; nothing here checks them for null or empty,
        // so validation rests with the caller or the server.
        Call<CommonInfo> call = RetrofitUtil.getSubscribeService().addSubscribeService(token, serviceId, imgUrl);

        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void deleteSubscribeService(String token, String serviceId, final IRequestCallback<CommonInfo> iRequestCallback) {
        // Deletion is keyed only by token and serviceId; a repeated delete is reported however the
        // server answers it, success or getErrorDetail.
        Call<CommonInfo> call = RetrofitUtil.getSubscribeService().deleteSubscribeService(token, serviceId);

        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void sortSubscribeService(String token, String serviceIdList, final IRequestCallback<CommonInfo> iRequestCallback) {
        // The serviceIdList travels as one String, so the caller must already have joined the ids
        // in the service's expected format; this method neither splits nor checks it.
        Call<CommonInfo> call = RetrofitUtil.getSubscribeService().sortSubscribeService(token, serviceIdList);

        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void advanceSortSubscribeService(String token, AdvanceSortSubscribe advanceSortSubscribe, final IRequestCallback<CommonInfo> iRequestCallback){
        // Advanced sorting sends a structured AdvanceSortSubscribe body instead of the joined id
        // string used by sortSubscribeService.
        Call<CommonInfo> call = RetrofitUtil.getSubscribeService().advanceSortSubscribeService(token,advanceSortSubscribe);
        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<CommonInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });

    }

    @Override
    public void getSubscribeServiceWithMore(String token, String cityId, final IRequestCallback<SubscribeExhibitionInfoWithMore> iRequestCallback) {
        // The request shape matches getSubscribeService but goes through
        // getSubscribeExhibitionWithMore and returns the WithMore type; the two methods share no
        // state.
        Call<SubscribeExhibitionInfoWithMore> call = RetrofitUtil.getSubscribeService().getSubscribeExhibitionWithMore(token, cityId);
        call.enqueue(new Callback<SubscribeExhibitionInfoWithMore>() {
            @Override
            public void onResponse(Call<SubscribeExhibitionInfoWithMore> call, Response<SubscribeExhibitionInfoWithMore> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // Success needs only isSuccess; unlike the news fetches, the body is neither
                    // checked for data nor cached.
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<SubscribeExhibitionInfoWithMore> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }
}
