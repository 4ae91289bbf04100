/*
 * Drives the search screens by building request bodies, sending searches, hot-word lookups and
 * subscribe or unsubscribe calls through the shared remote repositories, and handing each result
 * back to the activity that owns this controller. The owner may be a SearchActivity or a
 * SearchCategoryActivity, so each result path checks the activity type and does nothing for any
 * other owner. Subscriptions are kept locally as one JSON list under a single cache key. Every
 * change reads the whole list, edits it, writes it back and asks the activity to refresh.
 */
package com.midanor.dtsearch.controller;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SearchHotWordsInfo;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtdataengine.body.CommitHotWord;
import com.midanor.dtdataengine.body.SearchBody;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.midanor.dtsearch.activity.SearchActivity;
import com.midanor.dtsearch.activity.SearchCategoryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SearchController extends BaseController {
    /**
     * Primary key of the one cache row holding the subscription list; reads and writes both use
     * it, so changing it leaves earlier saved subscriptions unreachable.
     */
    public static final String SUBSCRIBE_SERVICE_DATA = "subscribe_service_data";


    public SearchController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * 从服务器获取数据
     *
     * @param word       关键字
     * @param regionCode 区域编码
     */
    public void search(String word, String regionCode, int size) {
        // The dialog is dismissed in both search callbacks below; the keyword upload started next
        // never touches it.
        showDialog();
        /**
         * 上传关键字
         */
        CommitHotWord commitHotWord = new CommitHotWord();
        commitHotWord.setWord(word);
        commitHotWord.setRegionCode(regionCode);
        commitHotWord.setUserId(SharedPreferencesUtil.getString("user_id",""));
        // The upload runs alongside the search and its result is ignored, so a failed upload
        // neither blocks nor changes the search.
        uploadHotWords(commitHotWord);

        /**
         * 查询
         */
        SearchBody searchBody = new SearchBody();
        searchBody.setWord(word);
        searchBody.setRegionCode(regionCode);
        // This overload always asks for the first page, starting at 0, with a fixed
        // comma-separated category list.
        searchBody.setStartNo("0");
        searchBody.setSize("" + size);
        searchBody.setCategoryCode("01,02,03,04");
        DataRepository.sRemoteSearchDataRepository.search(searchBody, new IRequestCallback<SearchInfo>() {
            @Override
            public void onFetchSuccess(SearchInfo data) {
                dismissDialog();
                // Only a SearchActivity owner receives the result; the whole SearchInfo is passed
                // on.
                setSearchResult(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }
    /**
     * Paged variant where page goes straight into the start number: 0 replaces the list and any
     * positive value appends, while a negative page leads to no list update on success.
     */
    public void search(String word, String regionCode, int size,int page,String appTypeCode) {
        showDialog();

        SearchBody searchBody = new SearchBody();
        searchBody.setWord(word);
        searchBody.setSize("" + size);
        searchBody.setStartNo("" + page);
        searchBody.setRegionCode(regionCode);
        searchBody.setCategoryCode(appTypeCode);
        DataRepository.sRemoteSearchDataRepository.search(searchBody, new IRequestCallback<SearchInfo>() {
            @Override
            public void onFetchSuccess(SearchInfo data) {
                dismissDialog();
                // The two branches are exclusive, so a response either appends (page 2 → loadMore)
                // or replaces (page 0 → initRecycleView), never both.
                if (page > 0) {
                    if (mBaseActivity instanceof SearchCategoryActivity) {
                        ((SearchCategoryActivity) mBaseActivity).loadMoreFinish();
                    }
                    loadMoreAppData(data);
                }
                if (page == 0) {
                    setAppSearchResult(data);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
                // On failure only a load-more request ends the activity's loading state; a failed
                // first page just shows the toast.
                if (page > 0) {
                    if (mBaseActivity instanceof SearchCategoryActivity) {
                        ((SearchCategoryActivity) mBaseActivity).loadMoreFinish();
                    }
                }
            }
        });
    }

    /**
     * 获取热词
     * @param regionCode
     */
    public void searchHotWords(String regionCode){
        // No dialog here, so hot words load in the background.
        DataRepository.sRemoteSearchDataRepository.searchHotWords(regionCode, new IRequestCallback<SearchHotWordsInfo>() {
            @Override
            public void onFetchSuccess(SearchHotWordsInfo searchHotWordsInfo) {
                setHotWord(searchHotWordsInfo);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // Without hot words the search screen falls back to showing history.
                if (mBaseActivity instanceof SearchActivity) {
                    ((SearchActivity) mBaseActivity).initHistory();
                }
            }
        });
    }

    /**
     * 上传热词
     */
    public void uploadHotWords(CommitHotWord commitHotWord){
        // Both callbacks are empty, so upload errors are silently dropped.
        DataRepository.sRemoteSearchDataRepository.commitHotWord(commitHotWord, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo commonInfo) {
            }
            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }
    /**
     * 订阅
     * @param subscribeInfo
     */
    public void subscribeService(final SubscribeInfo subscribeInfo) {
        /**
         * 订阅数量限定
         */
        List<SubscribeInfo> subscribeInfoList = getDataFromDatabase();
        // The limit is checked against the locally cached list, not the server: with 6 stored the
        // request goes out and success makes 7, with 7 stored it is never sent.
        if(subscribeInfoList.size()>=7){
            Tools.showToast("最多支持订阅7个应用");
            return;
        }
        showDialog();
        // The value stored under the token key is what is sent as the user id argument.
        String userId = SharedPreferencesUtil.getString("access_token","");
        DataRepository.sRemoteSubscribeDataRepository.addSubscribeService(userId, subscribeInfo.getServiceId() + "", subscribeInfo.getImgUrl(), new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo info) {
                dismissDialog();
                // The local list changes only after the server confirms, so a failed request
                // leaves the cache as it was.
                addServiceData(subscribeInfo);
                Tools.showToast("订阅成功");
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 取消订阅
     * @param serviceId
     */
    public void unsubscribeService(final int serviceId) {
        showDialog();
        String userId = SharedPreferencesUtil.getString("access_token","");
        DataRepository.sRemoteSubscribeDataRepository.deleteSubscribeService(userId, serviceId + "", new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo info) {
                dismissDialog();
                // As with subscribing, the cached entry is removed only after the server call
                // succeeds.
                deleteServiceData(serviceId);
                Tools.showToast("取消订阅成功");
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                dismissDialog();
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * 添加订阅信息
     *
     * @param subscribeInfo
     */
    private void addServiceData(SubscribeInfo subscribeInfo) {
        // Appends without looking for an entry with the same service id, so subscribing to one
        // service twice stores two entries.
        List<SubscribeInfo> subscribeInfoList = getDataFromDatabase();
        subscribeInfoList.add(subscribeInfo);
        saveData2Database(subscribeInfoList);
    }

    /**
     * 删除订阅信息
     *
     * @param serviceId
     */
    private void deleteServiceData(int serviceId) {
        List<SubscribeInfo> subscribeInfoList = getDataFromDatabase();
        // Removes only the first entry whose id matches; if none matches, the unchanged list is
        // still saved and the activity still refreshed.
        for (int i = 0; i < subscribeInfoList.size(); i++) {
            if (serviceId == subscribeInfoList.get(i).getServiceId()) {
                subscribeInfoList.remove(i);
                break;
            }
        }
        saveData2Database(subscribeInfoList);
    }

    /**
     * 保存数据到数据库
     *
     * @param subscribeInfoList
     */
    private void saveData2Database(List<SubscribeInfo> subscribeInfoList) {
        // The whole list becomes one JSON string, and insertOrReplace overwrites the row with the
        // same key, so the row always holds the latest full list.
        CacheData subscribeServiceCache = new CacheData(SUBSCRIBE_SERVICE_DATA, new Gson().toJson(subscribeInfoList));
        DataRepository.sDaoSession.getCacheDataDao().insertOrReplace(subscribeServiceCache);

        // The two activity types are checked separately; any other owner gets no refresh.
        if (mBaseActivity instanceof SearchActivity) {
            ((SearchActivity) mBaseActivity).updateSubscribeData();
        }
        if (mBaseActivity instanceof SearchCategoryActivity) {
            ((SearchCategoryActivity) mBaseActivity).updateSubscribeData();
        }
    }

    /**
     * 从数据库获取订阅信息
     *
     * @return
     */
    private List<SubscribeInfo> getDataFromDatabase() {
        // unique() yields null when no row exists yet, such as before the first subscription;
        // forCurrentThread gives a query instance usable on the calling thread.
        CacheData subscribeServiceCache = DataRepository.sDaoSession.getCacheDataDao().queryBuilder().where(CacheDataDao.Properties.Id.eq(SUBSCRIBE_SERVICE_DATA)).build().forCurrentThread().unique();

        List<SubscribeInfo> subscribeInfoList;
        // The TypeToken keeps the generic element type so Gson builds SubscribeInfo objects rather
        // than untyped maps.
        Type type = new TypeToken<List<SubscribeInfo>>() {
        }.getType();
        // A missing row or null data yields a new empty mutable list, so callers can add to it and
        // the limit check sees size 0.
        if (subscribeServiceCache != null && subscribeServiceCache.getData() != null) {
            subscribeInfoList = new Gson().fromJson(subscribeServiceCache.getData(), type);
        } else {
            subscribeInfoList = new ArrayList<>();
        }
        return subscribeInfoList;
    }

    /**
     * Unlike setSearchResult, only the data part of the response is passed to the category screen.
     */
    private void setAppSearchResult(SearchInfo searchInfo) {
        if (mBaseActivity instanceof SearchCategoryActivity) {
            ((SearchCategoryActivity) mBaseActivity).initRecycleView(searchInfo.getData());
        }
    }
    private void setSearchResult(SearchInfo searchInfo) {

        if (mBaseActivity instanceof SearchActivity) {
            ((SearchActivity) mBaseActivity).initRecycleView(searchInfo);
        }

    }

    private void loadMoreAppData(SearchInfo searchInfo) {
        // Pages with no data or no results list are dropped; the caller has already ended the
        // load-more state.
        if (searchInfo.getData() != null && searchInfo.getData().getResults() != null) {
            if (mBaseActivity instanceof SearchCategoryActivity) {
                ((SearchCategoryActivity) mBaseActivity).loadMore(searchInfo.getData());
            }
        }
    }

    private void setHotWord(SearchHotWordsInfo searchHotWordsInfo){
        // A null data payload falls back to history, the same as a failed request.
        if (searchHotWordsInfo.getData() != null){
            String firstWord = searchHotWordsInfo.getData().getHotWordFirst();
            String[] hotWordList = cleanHotWords(searchHotWordsInfo.getData().getHotWordList());
            if(mBaseActivity instanceof SearchActivity){
                ((SearchActivity) mBaseActivity).initHotWords(firstWord,hotWordList);
            }
        }else{
            if(mBaseActivity instanceof  SearchActivity){
                ((SearchActivity)mBaseActivity).initHistory();
            }
        }
    }

    /**
     * Splits on commas, so "a,b,c" gives three words and an empty string gives one empty entry; a
     * null list throws NullPointerException.
     */
    private String[] cleanHotWords(String hotwords){
        return hotwords.split(",");
    }
}
