/*
 * Maps search to a JSON POST of SearchBody, hot words to a GET by regionCode, and committing a hot
 * word to another JSON POST. None of the three carries a token.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SearchHotWordsInfo;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtdataengine.body.CommitHotWord;
import com.midanor.dtdataengine.body.SearchBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit declarations for service search and hot words (base :8012).
 */
public interface SearchService {

    @Headers("Content-Type: application/json")
    @POST("/app_api/search/search")
    Call<SearchInfo> search(@Body SearchBody searchBody);

    /**
     * regionCode is the only query value; Retrofit omits it when null.
     */
    @GET("/app_api/search/getHotWords")
    Call<SearchHotWordsInfo> searchHotWords(@Query("regionCode") String regionCode);

    @Headers("Content-Type: application/json")
    @POST("/app_api/search/commitHotWord")
    Call<CommonInfo> commitHotWords(@Body CommitHotWord commitHotWord);
}
