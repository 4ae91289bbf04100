/*
 * Builds and hands out Retrofit service proxies for several backend endpoints. Each private
 * factory creates one Retrofit per endpoint on first use, keeps it in a static field and reuses it
 * afterwards. Most endpoints are DataRepository.sDefaultIP plus a fixed port, while the weather
 * and credit endpoints use other base URLs. The public getters pick an endpoint and call create on
 * it, so each call returns a new proxy over a shared Retrofit and client. Every Retrofit gets its
 * own OkHttp client from getHttpClient, and Gson converts bodies.
 */
package com.midanor.dtdataengine.utils;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.okhttp3.OKHttp3Instrumentation;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.inter.BusinessService;
import com.midanor.dtdataengine.inter.CardService;
import com.midanor.dtdataengine.inter.NewsService;
import com.midanor.dtdataengine.inter.SearchService;
import com.midanor.dtdataengine.inter.SubscribeService;
import com.midanor.dtdataengine.inter.UserService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Instrumented
public class RetrofitUtil {

    /**
     * One Retrofit per endpoint, null until its factory first runs and then kept for the life of
     * the process.
     */
    private static Retrofit sRetrofitBase;
    private static Retrofit sRetrofitWeather;
    private static Retrofit sRetrofitBusiness;
    private static Retrofit sRetrofitUpdate;
    private static Retrofit sRetrofitUser;
    private static Retrofit sCreditRetrofit;
    private static Retrofit sSearchRetrofit;
    private static Retrofit sCardRetrofit;

    /**
     * All access is static, so no instances are created.
     */
    private RetrofitUtil() {}

    // 获取SubscribeService服务
    private static Retrofit sInstance() {
        // The base URL is read only here, on first use, so a later change to
        // DataRepository.sDefaultIP does not reach an instance that is already built.
        if (sRetrofitBase == null) {
            sRetrofitBase = new Retrofit.Builder()
                    .baseUrl(DataRepository.sDefaultIP + ":8002")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofitBase;
    }

    // 获取BusinessService服务
    private static Retrofit sWeatherInstance() {
        // The weather base URL is taken whole from DataRepository.sWeatherIP, with no port
        // appended.
        if (sRetrofitWeather == null) {
            sRetrofitWeather = new Retrofit.Builder()
                    .baseUrl(DataRepository.sWeatherIP)
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofitWeather;
    }
    /**
     * Uses port 8006, the same as sRetrofitInstanceCard, but each factory keeps its own Retrofit
     * and client.
     */
    private static Retrofit sRetrofitInstanceUser() {
        if (sRetrofitUser == null) {
            sRetrofitUser = new Retrofit.Builder()
                    .baseUrl(DataRepository.sDefaultIP + ":8006")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofitUser;
    }
    private static Retrofit sRetrofitInstanceBusiness() {
        if (sRetrofitBusiness == null) {
            sRetrofitBusiness = new Retrofit.Builder()
                    .baseUrl(DataRepository.sDefaultIP + ":8003")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofitBusiness;
    }
    private static Retrofit sRetrofitInstanceUpdate() {
        if (sRetrofitUpdate == null) {
            sRetrofitUpdate = new Retrofit.Builder()
                    .baseUrl(DataRepository.sDefaultIP + ":8088")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofitUpdate;
    }

    /**
     * Unlike the other factories, this one uses a fixed literal base URL and does not derive it
     * from DataRepository.
     */
    private static Retrofit sRetrofitInstanceCredit() {
        if (sCreditRetrofit == null) {
            sCreditRetrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sCreditRetrofit;
    }

    private static Retrofit sRetrofitInstanceSearch() {
        if (sSearchRetrofit == null) {
            sSearchRetrofit = new Retrofit.Builder()
                    .baseUrl(DataRepository.sDefaultIP + ":8012")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sSearchRetrofit;
    }

    private static Retrofit sRetrofitInstanceCard() {
        if (sCardRetrofit == null) {
            sCardRetrofit = new Retrofit.Builder()
                    .baseUrl(DataRepository.sDefaultIP + ":8006")
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sCardRetrofit;
    }

    // 获取SubscribeService服务
    public static SubscribeService getSubscribeService() {
        // Shares the port 8002 instance with getBusinessService; only the proxy returned by create
        // is new on each call.
        return sInstance().create(SubscribeService.class);
    }
    public static UserService getUserService() {
        return sRetrofitInstanceUser().create(UserService.class);
    }
    /**
     * getUpdateService and getMessageBusinessService both return BusinessService but bind it to
     * different endpoints (8088 and 8003), so the getter chosen decides which server is called.
     */
    public static BusinessService getUpdateService() {
        return sRetrofitInstanceUpdate().create(BusinessService.class);
    }
    public static BusinessService getMessageBusinessService() {
        return sRetrofitInstanceBusiness().create(BusinessService.class);
    }

    /**
     * Shares the port 8003 instance with getMessageBusinessService.
     */
    public static NewsService getNewsService(){
        return sRetrofitInstanceBusiness().create(NewsService.class);
    }



    // 获取BusinessService服务
    public static BusinessService getBusinessService() {
        return sInstance().create(BusinessService.class);
    }

    // 获取天气BusinessService服务
    public static BusinessService getWeatherService() {
        return sWeatherInstance().create(BusinessService.class);
    }

    /**
     * Returns a UserService bound to the fixed credit endpoint, not to the port 8006 user
     * endpoint.
     */
    public static UserService getCreditService() {
        return sRetrofitInstanceCredit().create(UserService.class);
    }

    public static SearchService getSearchService() {
        return sRetrofitInstanceSearch().create(SearchService.class);
    }
    public static CardService getCardService() {
        return sRetrofitInstanceCard().create(CardService.class);
    }

    /**
     * Builds a new client on each call, so each Retrofit has its own interceptors and connection
     * pool.
     */
    private static OkHttpClient getHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        // Application interceptors run in the order they are added, so logging wraps the token
        // interceptor and records the request before the token step sees it. Connect, read and
        // write each allow 10 minutes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(tokenInterceptor)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
                .connectTimeout(10, TimeUnit.MINUTES);
        if (builder instanceof OkHttpClient.Builder) {
            return OKHttp3Instrumentation.build(builder);
        } else {
            return builder.build();
        }

    }

}
