/*
 * Sends card-related HTTP requests through the Retrofit service from
 * RetrofitUtil.getCardService(). Each request is enqueued asynchronously, and its outcome is
 * mapped onto an IRequestCallback. A non-null body whose isSuccess is true goes to onFetchSuccess;
 * anything else, including a transport failure, goes to onFetchFail with the single NET_ERROR
 * message. Only the user card list uses the cache: it first asks
 * DataRepository.sLocalDataRepository for a stored copy, and after a successful response it saves
 * the JSON through DataRepository.sDaoSession under the ParamInfo id. Those static fields must be
 * set before that method runs.
 */
package com.midanor.dtdataengine.remote;

import com.midanor.dtdataengine.DataRepository;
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
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.CardData;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteCardDataRepository implements CardData {

    /**
     * Every failure path reports this fixed message, whether the transport failed, the body was
     * missing or the server answered without success, so callers cannot tell these cases apart by
     * the message.
     */
    private static final String NET_ERROR = "网络开了个小差~请检查网络设置";

    /**
     * Inserts or overwrites the CacheData row keyed by id through the session's registered
     * CacheData DAO; LocalDataRepository later reads this row back.
     */
    private void setCacheData(String id, String result) {
        DataRepository.sDaoSession.insertOrReplace(new CacheData(id, result));
    }

    @Override
    public void fetchQrCode(QrCode qrCode, IRequestCallback<QrInfo> requestCallback) {
        Call<QrInfo> qrCodeCall = RetrofitUtil.getCardService().fetchQrCode(qrCode);
        qrCodeCall.enqueue(new Callback<QrInfo>() {
            @Override
            public void onResponse(Call<QrInfo> call, Response<QrInfo> response) {
                // A null body, as Retrofit gives for a non-2xx HTTP status, and a body whose
                // isSuccess is false both go to the failure branch.
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<QrInfo> call, Throwable t) {
                // Called for transport-level errors such as no connection; the Throwable is
                // dropped and only NET_ERROR is reported.
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void fetchUserCardList(Token token, final ParamInfo<UserCardInfo> paramInfo) {
        if (paramInfo.isCache()) {
            // Runs before the request is enqueued, so the cached copy always arrives ahead of any
            // network result.
            DataRepository.sLocalDataRepository.fetchUserCard(paramInfo);
        }
        Call<UserCardInfo> userCardList = RetrofitUtil.getCardService().fetchUserCardList(token);
        userCardList.enqueue(new Callback<UserCardInfo>() {
            @Override
            public void onResponse(Call<UserCardInfo> call, Response<UserCardInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // The cache is written only for successful bodies and only after the callback
                    // has been told of success, so a failed request leaves the previous cached
                    // copy in place.
                    if (paramInfo.isCache()) {
                        // A new Gson serializes the body each time. The JSON must stay readable as
                        // UserCardInfo, because LocalDataRepository.fetchUserCard parses it into
                        // that class.
                        setCacheData(paramInfo.getId(), new Gson().toJson(response.body()));
                    }
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<UserCardInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void fetchCardList(int pageNo, int pageSize, String token, final IRequestCallback<CardListInfo> requestCallback) {
        Call<CardListInfo> cardList = RetrofitUtil.getCardService().fetchCardList(pageNo, pageSize, token);
        cardList.enqueue(new Callback<CardListInfo>() {
            @Override
            public void onResponse(Call<CardListInfo> call, Response<CardListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CardListInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void fetchGroupCardList(int groupId, int pageNo, int pageSize, String token, final IRequestCallback<CardGroupListInfo> requestCallback) {
        Call<CardGroupListInfo> cardGroupList = RetrofitUtil.getCardService().fetchCardGroupList(groupId, pageNo, pageSize, token);
        cardGroupList.enqueue(new Callback<CardGroupListInfo>() {
            @Override
            public void onResponse(Call<CardGroupListInfo> call, Response<CardGroupListInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CardGroupListInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void bindCard(BindCard bindCard, final IRequestCallback<BindCardInfo> requestCallback) {
        Call<BindCardInfo> bindCardCall = RetrofitUtil.getCardService().bindCard(bindCard);
        bindCardCall.enqueue(new Callback<BindCardInfo>() {
            @Override
            public void onResponse(Call<BindCardInfo> call, Response<BindCardInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<BindCardInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    @Deprecated
    public void fetchCardStatus(CardStatus token, final IRequestCallback<CardStatusInfo> requestCallback) {
        Call<CardStatusInfo> cardStatus = RetrofitUtil.getCardService().fetchCardStatus(token);
        cardStatus.enqueue(new Callback<CardStatusInfo>() {
            @Override
            public void onResponse(Call<CardStatusInfo> call, Response<CardStatusInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<CardStatusInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void fetchUserLicense(WJLicense wjLicense, final IRequestCallback<LicenseInfo> requestCallback) {
        Call<LicenseInfo> userLicense = RetrofitUtil.getCardService().fetchUserLicense(wjLicense);
        userLicense.enqueue(new Callback<LicenseInfo>() {
            @Override
            public void onResponse(Call<LicenseInfo> call, Response<LicenseInfo> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    requestCallback.onFetchSuccess(response.body());
                } else {
                    requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<LicenseInfo> call, Throwable t) {
                requestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }
}
