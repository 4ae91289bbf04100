/*
 * Sends search queries, hot-word lookups and hot-word submissions to the remote search service
 * through RetrofitUtil, each as an asynchronous enqueue whose outcome goes to the caller's
 * IRequestCallback. All three methods follow one rule: a non-null body reporting isSuccess is
 * passed to onFetchSuccess as is, with no check on its data and nothing cached. A body reporting
 * failure yields the server's getErrorDetail text, while a missing body or a transport failure
 * yields the fixed NET_ERROR message. The Call is not returned, so callers cannot cancel a
 * request.
 */
package com.midanor.dtdataengine.remote;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SearchHotWordsInfo;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtdataengine.body.CommitHotWord;
import com.midanor.dtdataengine.body.SearchBody;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.inter.SearchData;
import com.midanor.dtdataengine.utils.RetrofitUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteSearchDataRepository implements SearchData {

    private static final String NET_ERROR = "网络异常，请先检查网络。";

    @Override
    public void search(SearchBody searchBody, final IRequestCallback<SearchInfo> iRequestCallback) {
        Call<SearchInfo> call = RetrofitUtil.getSearchService().search(searchBody);
        call.enqueue(new Callback<SearchInfo>() {
            @Override
            public void onResponse(Call<SearchInfo> call, Response<SearchInfo> response) {
                // Unlike the news fetches, success does not require non-null data, so the callback
                // has to handle a body with an empty payload.
                if (response.body() != null&&response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    // A null body means a non-2xx HTTP status, whose payload Retrofit keeps in
                    // errorBody instead, so NET_ERROR is used; otherwise the server's own error
                    // detail is forwarded.
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<SearchInfo> call, Throwable t) {
                // Connection, timeout and response-conversion failures all arrive here; the
                // Throwable is discarded and each maps to the same message.
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void searchHotWords(String regionCode, final IRequestCallback<SearchHotWordsInfo> iRequestCallback) {
        Call<SearchHotWordsInfo> call = RetrofitUtil.getSearchService().searchHotWords(regionCode);
        call.enqueue(new Callback<SearchHotWordsInfo>() {
            @Override
            public void onResponse(Call<SearchHotWordsInfo> call, Response<SearchHotWordsInfo> response) {
                if (response.body()!= null &&response.body().isSuccess()) {
                    iRequestCallback.onFetchSuccess(response.body());
                } else {
                    iRequestCallback.onFetchFail(new ErrorMessage(response.body() == null ? NET_ERROR : response.body().getErrorDetail()));
                }
            }

            @Override
            public void onFailure(Call<SearchHotWordsInfo> call, Throwable t) {
                iRequestCallback.onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    @Override
    public void commitHotWord(CommitHotWord commitHotWord, final IRequestCallback<CommonInfo> iRequestCallback) {
        // The hot word is posted through the service method commitHotWords and answered with
        // CommonInfo, a generic result whose isSuccess alone picks the branch below.
        Call<CommonInfo> call = RetrofitUtil.getSearchService().commitHotWords(commitHotWord);

        call.enqueue(new Callback<CommonInfo>() {
            @Override
            public void onResponse(Call<CommonInfo> call, Response<CommonInfo> response) {
                if (response.body() != null&&response.body().isSuccess()) {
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
}
