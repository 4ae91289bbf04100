/*
 * Shows search hits in a RecyclerView, one row per hit, in one of two modes. The all-results mode
 * is a short preview with a "more" row that opens SearchCategoryActivity. The single-category mode
 * lists every hit. How a row is laid out and what its click opens depend on the type code passed
 * in ("01", "02", "03" or "04"). For "01" rows, the subscribe button's state comes from a
 * subscription list that is cached in the local greenDAO database as JSON. Subscribe and
 * unsubscribe clicks go to the SearchController set through setSearchController.
 */
package com.midanor.dtsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.midanor.dtrouter.Routers;
import com.midanor.dtsearch.R;
import com.midanor.dtsearch.activity.SearchCategoryActivity;
import com.midanor.dtsearch.controller.SearchController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    private Context mContext;
    /**
     * Defaults to true, and only the two-argument constructor clears it. onBindViewHolder reads it
     * to choose between allSearchResult and searchResult.
     */
    private boolean mIsAll = true;
    /**
     * All bind and click code reads this list by position when it runs. Replacing it with setData
     * therefore changes what an already bound row opens when it is clicked later.
     */
    private List<SearchInfo.DataBean.ResultsBean.HitsBean> mData;
    /**
     * Stays null until setSearchController is called. While it is null, a logged-in subscribe
     * click does nothing.
     */
    private SearchController mSearchController;
    private String mWord;
    private String mCityCode;
    private String mType;

    /**
     * Used for the single-category mode. mData stays null here, so getItemCount returns 0 until
     * setData is called, and mWord and mCityCode stay null.
     */
    public ContentAdapter(Context context, String type) {
        mType = type;
        mIsAll = false;
        mContext = context;
    }

    public ContentAdapter(String type, String word, String cityCode, Context context, List<SearchInfo.DataBean.ResultsBean.HitsBean> data) {
        mData = data;
        mWord = word;
        mCityCode = cityCode;
        mType = type;
        mContext = context;
    }

    public void setSearchController(SearchController searchController){
        mSearchController = searchController;
    }

    /**
     * The adapter is not notified here, so the rows refresh only when the caller notifies it
     * afterwards.
     */
    public void setData(List<SearchInfo.DataBean.ResultsBean.HitsBean> data) {
        mData = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dtsearch_item_content, parent, false);
        return new ContentViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        if (mIsAll) {
            allSearchResult(holder, position);
        } else {
            searchResult(holder, position);
        }
    }

    /**
     * Each branch sets the visibility of the department and subscribe views itself, because a
     * recycled holder keeps whatever state its previous row left behind.
     */
    private void searchResult(final ContentViewHolder holder, final int position) {
        setItemOnClick(holder, position);
        if ("01".equals(mType)) {
            holder.mTvDepartment.setVisibility(View.GONE);
            setAppView(holder,position);
            holder.mTvContent.setText(mData.get(position).getServiceName());
        } else if ("02".equals(mType)) {
            holder.mTvContent.setText(mData.get(position).getTitle());
            holder.mTvDepartment.setVisibility(View.VISIBLE);
            String cityName = mData.get(position).getRegionName();
            // An empty region shows only the department. Otherwise the two are joined, so region
            // "R" and department "D" give "R-D".
            if (Tools.isEmpty(cityName)){
                holder.mTvDepartment.setText(mData.get(position).getDepartment());
            }else{
                holder.mTvDepartment.setText(mData.get(position).getRegionName() + "-" + mData.get(position).getDepartment());
            }
            holder.mTvSubscribe.setVisibility(View.GONE);
        } else {
            holder.mTvSubscribe.setVisibility(View.GONE);
            holder.mTvDepartment.setVisibility(View.GONE);
            holder.mTvContent.setText(mData.get(position).getTitle());
        }
    }

    private void setAppView(final ContentViewHolder holder, final int position) {
        // This reads the database row and parses its JSON again on every bind of an "01" row.
        boolean isSubscribe = isSubscribed(mData.get(position).getServiceId());
        holder.mTvSubscribe.setVisibility(View.VISIBLE);
        holder.mTvContent.setText(mData.get(position).getServiceName());
        // A subscribed service gets the "已订阅" label with blue text. An unsubscribed one gets "订阅"
        // with white text and the other background.
        holder.mTvSubscribe.setText(isSubscribe ? "已订阅" : "订阅");
        holder.mTvSubscribe.setBackgroundResource(isSubscribe ? R.drawable.dtsearch_shape_bg_unsubscribe : R.drawable.dtserach_shape_bg_subscribed);
        holder.mTvSubscribe.setTextColor(isSubscribe ? Color.parseColor("#1e91fc") : Color.parseColor("#ffffff"));
        // The listener keeps the isSubscribe value from bind time. After a toggle, the button's
        // look and its next action change only when the row is bound again.
        holder.mTvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to the login route, and no subscription call
                // is made.
                if (Tools.isLogin()) {
                    if (mSearchController != null) {
                        int id = mData.get(position).getServiceId();
                        String imgUrl = mData.get(position).getServiceImg();
                        String serviceName = mData.get(position).getServiceName();
                        if (isSubscribe) {
                            mSearchController.unsubscribeService(id);
                        } else {
                            SubscribeInfo subscribeInfo = new SubscribeInfo();
                            subscribeInfo.setName(serviceName);
                            // When the image field lists several URLs, only the first one is
                            // stored.
                            subscribeInfo.setImgUrl(handlerImgUrl(imgUrl));
                            subscribeInfo.setServiceId(id);
                            mSearchController.subscribeService(subscribeInfo);
                        }
                    }
                }else{
                    Routers.open(mContext,"router://LoginActivity");
                }
            }
        });
    }

    private void setItemOnClick(final ContentViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service name goes into static fields of OpenUrlUtil before any branch runs,
                // so those fields are set even for types that open nothing.
                OpenUrlUtil.mName = mData.get(position).getServiceName();
                OpenUrlUtil.mTitle = mData.get(position).getServiceName();
                switch (mType) {
                    case "01":
                        OpenUrlUtil.openUrl(mContext,mData.get(position).getUrl(),mData.get(position).getLevel(),
                                mData.get(position).getType(),mData.get(position).getStatus(),mData.get(position).getServiceId());
                        break;
                    case "03":
                        String token = SharedPreferencesUtil.getString("access_token", "");
                        // When a token is present, it is appended as a query parameter. With
                        // "/p?a=1" and token "t", the URL becomes "/p?a=1&token=t". With "/p" it
                        // becomes "/p?token=t". An empty token leaves the URL unchanged.
                        if (token.isEmpty()) {
                            token = "";
                        } else {
                            token = (mData.get(position).getUrl().contains("?") ? "&" : "?") + "token=" + token;
                        }
                        OpenUrlUtil.openUrl(mContext, mData.get(position).getUrl() + token);
                        break;
                    // Types "02" and "04" open the plain URL. Any other type code matches no case,
                    // so its click does nothing.
                    case "02":
                    case "04":
                        OpenUrlUtil.openUrl(mContext,mData.get(position).getUrl());
                        break;
                }
            }
        });
    }

    /**
     * Binds a row for the preview mode. After the per-type layout, it applies two position rules:
     * the "more" row and the divider.
     */
    private void allSearchResult(final ContentViewHolder holder, final int position) {
        setItemOnClick(holder, position);
        if ("01".equals(mType)) {
            holder.mTvDepartment.setVisibility(View.GONE);
            setAppView(holder,position);
        } else if ("02".equals(mType)) {
            holder.mTvContent.setText(mData.get(position).getTitle());
            holder.mTvDepartment.setVisibility(View.VISIBLE);
            String cityName = mData.get(position).getRegionName();
            if (Tools.isEmpty(cityName)){
                holder.mTvDepartment.setText(mData.get(position).getDepartment());
            }else{
                holder.mTvDepartment.setText(mData.get(position).getRegionName() + "-" + mData.get(position).getDepartment());
            }
            holder.mTvSubscribe.setVisibility(View.GONE);
        } else {
            holder.mTvContent.setText(mData.get(position).getTitle());
            holder.mTvSubscribe.setVisibility(View.GONE);
            holder.mTvDepartment.setVisibility(View.GONE);
        }
        // Position 3, the fourth row, has its hit hidden and shows the "more" text instead. The
        // else branch restores the content for recycled holders.
        if (position == 3) {
            holder.mTvSubscribe.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
            holder.mTvDepartment.setVisibility(View.GONE);
            holder.mTvMore.setVisibility(View.VISIBLE);
        } else {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvMore.setVisibility(View.GONE);
        }
        // The divider under the last row is hidden. With four hits, position 3 is both the "more"
        // row and the last row, so it shows no divider.
        if (position == mData.size() - 1) {
            holder.mView.setVisibility(View.INVISIBLE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
        }
        // The extras are the word, type and city code given to the five-argument constructor. They
        // let the category screen repeat the same search for this type.
        holder.mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchCategoryActivity.class);
                intent.putExtra("word", mWord);
                intent.putExtra("type", mType);
                intent.putExtra("cityCode",mCityCode);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * For "a.png,b.png" it returns "a.png". A value without a comma is returned as is.
     */
    private String handlerImgUrl(String imgUrl){
        return imgUrl.contains(",") ? imgUrl.split(",")[0] : imgUrl;
    }

    /**
     * A linear scan of the cached list by service id. No matches, or an empty cache, gives false.
     */
    private boolean isSubscribed(int id) {
        List<SubscribeInfo> subscribeList = getDataFromDatabase();
        for (int i = 0; i < subscribeList.size(); i++) {
            if (id == subscribeList.get(i).getServiceId()) {
                return true;
            }
        }
        return false;
    }



    private List<SubscribeInfo> getDataFromDatabase() {
        // The whole subscription list is stored as one JSON string under a fixed cache id.
        // unique() returns null when no such row exists.
        CacheData cacheData = DataRepository.sDaoSession.getCacheDataDao().queryBuilder().where(CacheDataDao.Properties.Id.eq("subscribe_service_data")).build().unique();
        // TypeToken keeps the generic element type, which Gson needs to build SubscribeInfo
        // objects instead of untyped maps.
        Type type = new TypeToken<List<SubscribeInfo>>() {
        }.getType();
        List<SubscribeInfo> subscribeInfoList = null;
        if (cacheData != null && cacheData.getData() != null) {
            Gson gson = new Gson();
            subscribeInfoList = gson.fromJson(cacheData.getData(), type);
        } else {
            // A missing row or a null payload yields an empty list, so isSubscribed then reports
            // false for every id.
            subscribeInfoList = new ArrayList<>();
        }
        return subscribeInfoList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is supplied.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the row's five views once, so that binding can reuse them.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;
        private TextView mTvSubscribe;
        private TextView mTvDepartment;
        private View mView;
        private TextView mTvMore;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.view);
            mTvMore = itemView.findViewById(R.id.tv_more);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvSubscribe = itemView.findViewById(R.id.tv_subscribe);
            mTvDepartment = itemView.findViewById(R.id.tv_department);
        }
    }
}
