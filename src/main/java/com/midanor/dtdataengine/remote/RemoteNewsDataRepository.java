/*
 * Fetches news categories and paged news lists from the remote news service through RetrofitUtil,
 * asynchronously via enqueue, and reports each outcome to the callback held in the ParamInfo
 * argument. A response counts as success only when its body exists, reports isSuccess and carries
 * non-null data. The body then goes to the callback and is cached as JSON under the ParamInfo id.
 * Every other outcome gets the same fixed message, so server error details are not passed on.
 */
package com.midanor.dtdataengine.remote;

import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.NewsInfo;
import com.midanor.dtdataengine.bean.NewsListInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.NewsData;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteNewsDataRepository implements NewsData {
    private static final String NET_ERROR = "网络异常，请先检查网络。";

    //存缓存
    private void setCacheData(String id, String data) {
        // Relies on the static DataRepository.sDaoSession being set before any response arrives;
        // insertOrReplace overwrites a row that collides on its key, so a refetch with the same id
        // replaces the older cached JSON.
        DataRepository.sDaoSession.insertOrReplace(new CacheData(id, data));
    }

    /**
     * desc 获取新闻分类儿标题
     */
    @Override
    public void fetchNewsData(final ParamInfo<NewsInfo> paramInfo, String cityCode) {
        Call<NewsInfo> call = RetrofitUtil.getNewsService().fetchNewsCategoryData(cityCode);
        call.enqueue(new Callback<NewsInfo>() {
            @Override
            public void onResponse(Call<NewsInfo> call, Response<NewsInfo> response) {
                // Retrofit leaves body() null for non-2xx statuses, so HTTP errors fall into the
                // else branch together with server-side failures and missing data.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Caching runs after the callback returns, so an exception thrown by the
                    // callback skips the cache write.
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<NewsInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }

    /**
     * desc 获取新闻列表
     */
    @Override
    public void fetchNewsList(final ParamInfo<NewsListInfo> paramInfo, String categoryId, String pageId, String pageSize, String cityCode) {//获取列表
        Call<NewsListInfo> call = RetrofitUtil.getNewsService().fetchNewsListData(categoryId, pageId, pageSize, cityCode);
        call.enqueue(new Callback<NewsListInfo>() {
            @Override
            public void onResponse(Call<NewsListInfo> call, Response<NewsListInfo> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    paramInfo.getRequestCallback().onFetchSuccess(response.body());
                    // Shares the cache table and id scheme with the category fetch, so the two
                    // must use distinct ids or each overwrites the other's entry.
                    setCacheData(paramInfo.getId(), GsonInstrumentation.toJson(new Gson(), response.body()));
                } else {
                    paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
                }
            }

            @Override
            public void onFailure(Call<NewsListInfo> call, Throwable t) {
                paramInfo.getRequestCallback().onFetchFail(new ErrorMessage(NET_ERROR));
            }
        });
    }
}
