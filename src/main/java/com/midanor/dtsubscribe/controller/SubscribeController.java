/*
 * Loads, caches and reorders the user's subscribed services, loads the catalogue of all services,
 * and pushes each result to whichever SubscribeServiceActivity or SubscribeServiceFragment this
 * controller was built with. fetchSubscribeService shows a dialog and first shows the cached
 * subscription list. It then requests the server's list and, whether that succeeds or fails,
 * fetches the "DINGYUE" catalogue, whose callback closes the dialog. Subscription lists are stored
 * as Gson JSON in one greenDAO CacheData row, rewritten whenever a server list is converted or a
 * reorder succeeds.
 */
package com.midanor.dtsubscribe.controller;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.SearchHotWordsInfo;
import com.midanor.dtdataengine.bean.ServiceAppInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.body.AdvanceSortSubscribe;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.midanor.dtsubscribe.activity.SubscribeServiceActivity;
import com.midanor.dtsubscribe.fragment.SubscribeServiceFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

@Instrumented
public class SubscribeController extends BaseController {

    /**
     * Cache key passed with the ServiceAppInfo request in fetchServiceData.
     */
    private static final String SUBSCRIBE_ALL_SERVICE = "subscribe_all_service";
    /**
     * Id of the single CacheData row that holds the subscription list as JSON.
     */
    private static final String SUBSCRIBE_SERVICE_DATA = "subscribe_service_data";
    /**
     * One Items instance is cleared and refilled on every catalogue delivery, so the host always
     * receives the same list object.
     */
    private Items mItems = new Items();

    public SubscribeController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public SubscribeController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void searchHotWords(String regionCode) {
        DataRepository.sRemoteSearchDataRepository.searchHotWords(regionCode, new IRequestCallback<SearchHotWordsInfo>() {
            @Override
            public void onFetchSuccess(SearchHotWordsInfo data) {
                // The hot word is applied only when the host is the activity, the response has
                // data and the first hot word is non-empty; a failed request leaves the search
                // text unchanged.
                if (mBaseActivity instanceof SubscribeServiceActivity && null != data.getData() && !Tools.isEmpty(data.getData().getHotWordFirst())) {
                    ((SubscribeServiceActivity) mBaseActivity).setTvSearch(data.getData().getHotWordFirst());
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
            }
        });
    }

    public void fetchSubscribeService() {
        showDialog();
        // The cached list is shown at once, so the screen has content while the network request is
        // in flight.
        setSubscribeData(getDataFromDatabase());
        String token = SharedPreferencesUtil.getString("access_token", "");
        // "419900" is used as the city code when none is stored.
        final String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        DataRepository.sRemoteSubscribeDataRepository.getSubscribeService(token, cityCode,
                new IRequestCallback<SubscribeExhibitionInfo>() {
                    @Override
                    public void onFetchSuccess(SubscribeExhibitionInfo data) {
                        setSubscribeData(data);
                        // The catalogue is fetched in both branches, so the dialog opened above is
                        // dismissed whichever way the subscription request ends.
                        fetchMainData(cityCode, "DINGYUE");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        fetchMainData(cityCode, "DINGYUE");
                    }
                });

    }

    /**
     * Fetches the app catalogue for the stored city and dismisses the dialog on either outcome.
     */
    private void fetchServiceData() {
        String cityId = SharedPreferencesUtil.getString("cityCode", "419900");
        ParamInfo<ServiceAppInfo> paramInfo = new ParamInfo<>(true,
                new IRequestCallback<ServiceAppInfo>() {
                    @Override
                    public void onFetchSuccess(ServiceAppInfo data) {
                        dismissDialog();
                        setServiceData(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                    }
                }, SUBSCRIBE_ALL_SERVICE);
        DataRepository.sRemoteBusinessDataRepository.fetchServiceAppData(paramInfo, cityId);
    }

    private void fetchMainData(String cityId, String exhibitionCategoryCode) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        ParamInfo<ServiceInfo> paramInfo = new ParamInfo<>(true,
                new IRequestCallback<ServiceInfo>() {
                    @Override
                    public void onFetchSuccess(ServiceInfo data) {
                        dismissDialog();
                        setServiceData(data);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                    }
                }, "allSubscribeData");
        DataRepository.sRemoteBusinessDataRepository.fetchAllServiceData(paramInfo, cityId, exhibitionCategoryCode, token);
    }

    /**
     * Sends the new order to the server. On success it updates the icon row, caches the order and
     * requests points. On failure it shows the error and restores the cached order, which still
     * holds the previous list because it is saved only on success.
     */
    public void advanceSortSubscribeService(final List<SubscribeInfo> subscribeInfo){
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteSubscribeDataRepository.advanceSortSubscribeService(token, getSortSubscribeInfo(subscribeInfo),
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {
                        setImageViewData(subscribeInfo);
                        saveData2Database(subscribeInfo);
                        addPointApp("useApplication");
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                        setSubscribeData(getDataFromDatabase());
                    }
                });
    }

    /**
     * Joins image URLs and service ids, in list order, into two comma-separated strings. For
     * example, items (a, 1) and (b, 2) give "a,b" and "1,2". An empty list gives an empty image
     * string, so the no-argument AdvanceSortSubscribe is sent instead.
     */
    private AdvanceSortSubscribe getSortSubscribeInfo(List<SubscribeInfo> data){
        StringBuilder imgUrl = new StringBuilder();
        StringBuilder serviceId = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            imgUrl.append(data.get(i).getImgUrl());
            if (i != data.size() - 1) {
                imgUrl.append(",");
            }
            serviceId.append(data.get(i).getServiceId());
            if (i != data.size() - 1) {
                serviceId.append(",");
            }
        }
        return  Tools.isEmpty(imgUrl.toString()) ? new AdvanceSortSubscribe() : new AdvanceSortSubscribe(imgUrl.toString(), serviceId.toString());
    }

    private void setSubscribeData(SubscribeExhibitionInfo data){
        // A response without data leaves the host showing what it had, normally the cached list.
        if(data.getData() != null){
            List<SubscribeInfo> subscribeInfo = data2SubscribeInfo(data.getData());
            setImageViewData(subscribeInfo);
            setSubscribeData(subscribeInfo);
        }
    }

    private void setSubscribeData(List<SubscribeInfo> data){
        if(mBaseActivity instanceof SubscribeServiceActivity) {
            ((SubscribeServiceActivity) mBaseActivity).setSubscribeData(data);
        }

        if(mBaseFragment instanceof SubscribeServiceFragment) {
            ((SubscribeServiceFragment) mBaseFragment).setSubscribeData(data);
        }
    }

    private void setImageViewData(List<SubscribeInfo> data){
        if(mBaseActivity instanceof SubscribeServiceActivity) {
            ((SubscribeServiceActivity) mBaseActivity).initImageView(data);
        }

        if(mBaseFragment instanceof SubscribeServiceFragment){
            ((SubscribeServiceFragment) mBaseFragment).initImageView(data);
        }
    }

    /**
     * Maps each server entry's name, image and id onto a SubscribeInfo. A non-null input also
     * overwrites the cache, and a null input returns an empty list without touching the cache.
     */
    private List<SubscribeInfo> data2SubscribeInfo(List<SubscribeExhibitionInfo.DataBean> dataBeans){
        List<SubscribeInfo> subscribeInfoList;
        if(dataBeans == null){
            subscribeInfoList = new ArrayList<>();
        }else{
            subscribeInfoList = new ArrayList<>();
            for(int i=0;i<dataBeans.size();i++){
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setName(dataBeans.get(i).getServiceName());
                subscribeInfo.setImgUrl(dataBeans.get(i).getServiceImg());
                subscribeInfo.setServiceId(dataBeans.get(i).getServiceId());
                subscribeInfoList.add(subscribeInfo);
            }
            saveData2Database(subscribeInfoList);
        }
        return subscribeInfoList;
    }

    private void saveData2Database(List<SubscribeInfo> subscribeInfo){
        Gson gson = new Gson();
        // insertOrReplace keyed by the fixed id keeps one row, so each save replaces the previous
        // list.
        CacheData data = new CacheData(SUBSCRIBE_SERVICE_DATA, gson.toJson(subscribeInfo));
        DataRepository.sDaoSession.getCacheDataDao().insertOrReplace(data);
    }

    /**
     * Reads the single cached row and decodes its JSON. A missing row or null data yields an
     * empty, mutable list, never null.
     */
    public List<SubscribeInfo> getDataFromDatabase() {
        CacheData cacheData = DataRepository.sDaoSession.getCacheDataDao().queryBuilder()
                .where(CacheDataDao.Properties.Id.eq(SUBSCRIBE_SERVICE_DATA)).build().unique();
        List<SubscribeInfo> subscribeInfo;
        // The anonymous TypeToken subclass keeps the generic List<SubscribeInfo> type that erasure
        // would otherwise lose, so Gson builds SubscribeInfo elements.
        Type type = new TypeToken<List<SubscribeInfo>>() {
        }.getType();
        if (cacheData != null && cacheData.getData() != null) {
            Gson gson = new Gson();
            subscribeInfo = gson.fromJson(cacheData.getData(), type);
        } else {
            subscribeInfo = new ArrayList<>();
        }
        return subscribeInfo;
    }

    private void setServiceData(ServiceAppInfo data) {
        // mItems is cleared even when the response is empty, but the host is then not notified and
        // still holds the emptied list.
        mItems.clear();
        if (data != null && data.getData() != null) {
            mItems.addAll(data.getData());
            if(mBaseActivity instanceof SubscribeServiceActivity) {
                ((SubscribeServiceActivity) mBaseActivity).setServiceData(mItems);
            }
            if(mBaseFragment instanceof SubscribeServiceFragment) {
                ((SubscribeServiceFragment) mBaseFragment).setServiceData(mItems);
            }
        }
    }

    /**
     * Same flow as the ServiceAppInfo overload, for the exhibition catalogue delivered by
     * fetchMainData.
     */
    private void setServiceData(ServiceInfo data) {
        mItems.clear();
        if (data != null && data.getData() != null) {
            mItems.addAll(data.getData());
            if(mBaseActivity instanceof SubscribeServiceActivity) {
                ((SubscribeServiceActivity) mBaseActivity).setServiceData(mItems);
            }
            if(mBaseFragment instanceof SubscribeServiceFragment) {
                ((SubscribeServiceFragment) mBaseFragment).setServiceData(mItems);
            }
        }
    }

    private void addPointApp(String tid) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        // Points are requested only when user_type is 2, which is also the value used when none is
        // stored; a failed request is ignored.
        int type = SharedPreferencesUtil.getInt("user_type", 2);
        if (type == 2) {
            DataRepository.sRemoteBusinessDataRepository.addPointAPP(token, tid, new IRequestCallback<PointInfo>() {
                @Override
                public void onFetchSuccess(PointInfo data) {
                    showToast(data);
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {

                }
            });
        }
    }

    private void showToast(PointInfo pointInfo) {
        if (pointInfo != null) {
            if (pointInfo.getPointData() != null) {
                String title = pointInfo.getPointData().getDisplayText();
                int point = pointInfo.getPointData().getPoint();
                // The toast shows the display text as its title and the point count after a fixed
                // label; for example, 5 points give "积分+5".
                String content = "积分+" + point;
                CustomToast toast = CustomToast.makeText(mBaseActivity, title, content, 0);
                toast.show();
            }
        }
    }
}
