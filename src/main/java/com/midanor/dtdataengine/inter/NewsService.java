/*
 * Maps news categories and paged news lists to GETs. Every query value is a String, so paging
 * numbers are sent as given, and Retrofit leaves out a null one.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.NewsInfo;
import com.midanor.dtdataengine.bean.NewsListInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit declarations for the news centre (base :8003).
 */
public interface NewsService {

    @GET("/app_api/news/getNewsCategory")
    Call<NewsInfo> fetchNewsCategoryData(@Query("cityCode") String cityCode);

    @GET("/app_api/news/getNewsList")
    Call<NewsListInfo> fetchNewsListData(@Query("categoryId") String categoryId, @Query("pageNo") String pageNo,
                                         @Query("pageSize") String pageSize, @Query("cityCode") String cityCode);
}
