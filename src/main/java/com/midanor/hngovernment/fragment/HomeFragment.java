/*
 * Runs the home screen. It has a header bar with a city picker, a search box showing a hot word,
 * and a scan button, above a pull-down refresh layout and a RecyclerView backed by a
 * MultiTypeAdapter. initView builds the adapter and its binders, then creates an
 * ExhibitionController with this fragment and asks it for the dynamic skin. Refreshes and
 * updateView ask the controller for user info, banners, weather and hot words. Results come in
 * through the public methods setHomeData, updateWeather, setHotWord and initSkinData. The skin's
 * background image is cut into bands that are shared with the banner and subscribe binders, and
 * the header restyles itself as the list scrolls.
 */
package com.midanor.hngovernment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.QMUIStatusBarHelper;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcitylocation.activity.SelectCityActivity;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.DynamicSkinInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtdataengine.bean.WeatherInfo;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.midanor.dtrouter.Routers;
import com.midanor.dtsearch.activity.SearchActivity;
import com.midanor.dtview.adapter.SubscribeH4PlusAdapter;
import com.midanor.dtview.component.ExhibitionBannerViewBinder;
import com.midanor.dtview.component.ExhibitionH2H3ViewBinder;
import com.midanor.dtview.component.ExhibitionH2ViewBinder;
import com.midanor.dtview.component.ExhibitionH3ViewBinder;
import com.midanor.dtview.component.ExhibitionH4PlusViewBinder;
import com.midanor.dtview.component.ExhibitionV1V2ViewBinder;
import com.midanor.dtview.component.ExhibitionV2V2ViewBinder;
import com.midanor.dtview.component.HeaderBannerViewBinder;
import com.midanor.dtview.component.NewsExhibitionViewBinder;
import com.midanor.dtview.component.SubscribeH4PlusViewBinder;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.adapter.HomeAdapter;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.controller.ExhibitionController;
import com.midanor.hngovernment.utils.PhotoBitmapUtils;
import com.midanor.hngovernment.view.PullDownRefreshLayout;
import com.midanor.hngovernment.view.SubscribeAlertDialog;
import com.midanor.hngovernment.view.VerticalRecycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Instrumented
public class HomeFragment extends BaseFragment implements View.OnClickListener, SubscribeH4PlusAdapter.OnSubscribeLongClick, SubscribeAlertDialog.AlertDialogClickListener  {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private VerticalRecycleView rvHome;
    private LinearLayout llHeader;
    private LinearLayout llSearch;
    private LinearLayout llCity;
    private ImageView ivArrow;
    private ImageView scan;
    private ImageView ivSearchIcon;
    private TextView tvWord;
    private TextView tvCity;
    private HomeAdapter mHomeAdapter;

    /**
     * Read from preferences before each fetch: 2 selects getUserInfo and any other value selects
     * fetchLegalUserInfo.
     */
    private int mUserType;
    //是否第一次从网络获取数据
    public static boolean isFirstLoad = true;
    /**
     * Rows added on top of the service entries when counting items for the HomeAdapter. For
     * example, 3 service entries give a count of 7.
     */
    public static final int FIXED_ITEM = 4;
    /**
     * Glide request manager bound to the application context, so skin icon loads are not tied to
     * this fragment's lifecycle.
     */
    private RequestManager requestManager;
    /**
     * Single list instance that setHomeData clears and refills, then hands back to the adapter.
     */
    private Items mItems;
    private MultiTypeAdapter mMultiTypeAdapter;
    private ExhibitionController exhibitionController;
    /**
     * Kept as a field because the skin code pushes text colors and background bitmaps into this
     * binder after it is registered.
     */
    private SubscribeH4PlusViewBinder mSubscribeH4PlusViewBinder;
    /**
     * Kept as a field so the skin and setHomeData can set its background bands and its single or
     * double mode.
     */
    private HeaderBannerViewBinder mHeaderGalleryBannerViewBinder;
    /**
     * Holds the dialog opened most recently, so onCancel and onConfirm dismiss that one.
     */
    private SubscribeAlertDialog mSubscribeAlertDialog;
    private PullDownRefreshLayout srlRefresh;
    /**
     * Set by initSkinData and searched by getCode; getCode needs it to be non-null.
     */
    private List<DynamicSkinInfo.DataBean> dataBeanList;
    /**
     * Top header band cut from the skin image scaled for a single subscribe row; null until the
     * image loads or after setDefaultSkin.
     */
    private Bitmap mHeaderBitmap1;
    /**
     * Header band from the taller scaling used for a double subscribe row; setHomeData uses the
     * two header bitmaps only when both are set.
     */
    private Bitmap mHeaderBitmap2;

    @Override
    public int initLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void findView(View rootView) {
        rvHome = (VerticalRecycleView) rootView.findViewById(R.id.rv_home);
        llCity = (LinearLayout) rootView.findViewById(R.id.ll_home_city);
        tvCity = (TextView) rootView.findViewById(R.id.tv_home_city);
        ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_down);
        llHeader = (LinearLayout) rootView.findViewById(R.id.ll_header);
        ivSearchIcon = (ImageView) rootView.findViewById(R.id.iv_search_icon);
        tvWord = (TextView) rootView.findViewById(R.id.tv_word);
        llSearch = (LinearLayout) rootView.findViewById(R.id.ll_search);
        scan = (ImageView) rootView.findViewById(R.id.iv_home_scan);
        srlRefresh = (PullDownRefreshLayout) rootView.findViewById(R.id.srl_refresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initRvHome runs before the controller asks for the skin, because the skin methods write
        // into binders that initRvHome creates.
        requestManager = Glide.with(App.sContext);
        initRvHome();
        initData();
        exhibitionController = new ExhibitionController(this);
        exhibitionController.getDynamicSkin();
    }

    @Override
    public void initListener() {
        // A refresh repeats updateView's fetches, but passes true as getBannerData's second
        // argument where updateView passes false.
        srlRefresh.setRefreshLayoutListener(new PullDownRefreshLayout.PullDownRefreshLayoutListener() {
            @Override
            public void onRefresh() {
                mUserType = SharedPreferencesUtil.getInt("user_type", 2);
                if(2 == mUserType){
                    exhibitionController.getUserInfo();
                }else{
                    exhibitionController.fetchLegalUserInfo();
                }
                // Falls back to a fixed default city name when no weather city has been stored.
                String city = SharedPreferencesUtil.getString("weather_city", "郑州市");
                String cityCode = ((MainActivity)mActivity).getCityCode();
                exhibitionController.getBannerData(cityCode,true);
                exhibitionController.fetchWeather(city);
                // Codes are widened before the hot-word search: "410100" becomes "410100999",
                // while a code ending in "99", or exactly "419900", is sent unchanged.
                if (!cityCode.equals("419900") && !cityCode.endsWith("99")) {
                    cityCode = cityCode + "999";
                }
                exhibitionController.searchHotWords(cityCode);
            }

            @Override
            public void onPullDown(float dy) {
                // The header fades as the pull grows. At dy 50 the alpha is 150/255, about 0.59,
                // and it reaches 0 at dy 200; with no downward pull it is fully opaque.
                if (dy > 0) {
                    float alpha = (200 - dy) / 255;
                    llHeader.setAlpha(alpha);
                } else {
                    llHeader.setAlpha(1);
                }
            }
        });
        llCity.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        scan.setOnClickListener(this);
        // Scroll events drive the header's switch between its transparent white-icon look and its
        // opaque grey-icon look.
        rvHome.addOnScrollListener(new OnHomeRecycleViewScroll());
    }



    private void initData() {
        // Shows the stored location name, or a default province name when none has been saved.
        String location = SharedPreferencesUtil.getString("locationName","河南省");
        tvCity.setText(location);
    }

    /**
     * Applies the cached skin entry by entry, looked up by code. Each of the five codes falls back
     * to the built-in white, black or drawable default when its entry is missing or its value is
     * empty. For the arrow and scan codes, type 0 treats the value as a color filter and type 1 as
     * an image URL for Glide; any other type leaves the view unchanged. Color values must be
     * strings that Color.parseColor accepts, or it throws.
     */
    public void initSkinData() {
        dataBeanList = getDataFromDatabase();
        // An empty or absent cache switches everything to the built-in look, including clearing
        // the background bands.
        if (dataBeanList == null || dataBeanList.size() == 0) {
            setDefaultSkin();
            return;
        }
        if (getCode("cityName") != null) {
            String cityTextColor = getCode("cityName").getValue();
            if (!Tools.isEmpty(cityTextColor)) {
                tvCity.setTextColor(Color.parseColor(cityTextColor));
            }else{
                tvCity.setTextColor(Color.parseColor("#ffffff"));
            }
        }else{
            tvCity.setTextColor(Color.parseColor("#ffffff"));
        }
        if (getCode("cityArrow") != null) {
            String cityArrowColor = getCode("cityArrow").getValue();
            int type = getCode("cityArrow").getType();
            if (!Tools.isEmpty(cityArrowColor)) {
                if (type == 0) {
                    ivArrow.setColorFilter(Color.parseColor(cityArrowColor));
                } else if (type == 1) {
                    requestManager.load(cityArrowColor).into(ivArrow);
                }
            }else{
                ivArrow.setImageResource(R.drawable.arrow_down);
                ivArrow.setColorFilter(Color.parseColor("#ffffff"));
            }
        }else{
            ivArrow.setImageResource(R.drawable.arrow_down);
            ivArrow.setColorFilter(Color.parseColor("#ffffff"));
        }
        if (getCode("scanImage") != null) {
            String scanIcon = getCode("scanImage").getValue();
            int type = getCode("scanImage").getType();
            if (!Tools.isEmpty(scanIcon)) {
                if (type == 0) {
                    scan.setColorFilter(Color.parseColor(scanIcon));
                } else if (type == 1) {
                    requestManager.load(scanIcon).into(scan);
                }
            }else{
                scan.setImageResource(R.drawable.ic_qr_scan);
                scan.setColorFilter(Color.parseColor("#ffffff"));
            }
        }else{
            scan.setImageResource(R.drawable.ic_qr_scan);
            scan.setColorFilter(Color.parseColor("#ffffff"));
        }
        if (getCode("exhibitionWord") != null) {
            String exhibitionWordColor = getCode("exhibitionWord").getValue();
            if (!Tools.isEmpty(exhibitionWordColor)) {
                mSubscribeH4PlusViewBinder.setTextColor(exhibitionWordColor);
            }else{
                mSubscribeH4PlusViewBinder.setTextColor("#000000");
            }
        }else{
            mSubscribeH4PlusViewBinder.setTextColor("#000000");
        }
        if (getCode("backImage") != null) {
            String backImage = getCode("backImage").getValue();
            // A non-empty backImage is loaded asynchronously, so the header bands arrive later
            // through downloadBackImage's callback.
            if (!Tools.isEmpty(backImage)) {
                downloadBackImage(backImage);
            }else{
                llHeader.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_navigation_home));
            }
        }else{
            llHeader.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_navigation_home));
        }
    }

    /**
     * Linear search that returns the first entry whose code matches, so with duplicates the
     * earlier entry wins; it returns null when nothing matches.
     */
    private DynamicSkinInfo.DataBean getCode(final String code) {
        DynamicSkinInfo.DataBean result = null;
        for (DynamicSkinInfo.DataBean dataBean : dataBeanList) {
            if (code.equals(dataBean.getCode())) {
                result = dataBean;
                return result;
            }
        }
        return result;
    }

    /**
     * Restores the built-in header colors and icons. It also nulls every background band, so
     * setHomeData stops swapping the header background and the binders get no skin bitmaps.
     */
    private void setDefaultSkin() {
        tvCity.setTextColor(Color.parseColor("#ffffff"));
        ivArrow.setImageResource(R.drawable.arrow_down);
        ivArrow.setColorFilter(Color.parseColor("#ffffff"));
        scan.setImageResource(R.drawable.ic_qr_scan);
        scan.setColorFilter(Color.parseColor("#ffffff"));
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.bg_navigation_home);
        llHeader.setBackgroundDrawable(drawable);
        mSubscribeH4PlusViewBinder.setTextColor("#000000");
        //动态换肤
        mSubscribeH4PlusViewBinder.setBgBitmap1(null);
        mSubscribeH4PlusViewBinder.setBgBitmap2(null);
        mHeaderGalleryBannerViewBinder.setBgBitmap1(null);
        mHeaderGalleryBannerViewBinder.setBgBitmap2(null);
        mHeaderBitmap1 = null;
        mHeaderBitmap2 = null;

    }

    private List<DynamicSkinInfo.DataBean> getDataFromDatabase() {
        // Looks up the single greenDAO cache row with id "dynamic_skin_data"; unique() gives null
        // when there is no such row.
        CacheData cacheData = DataRepository.sDaoSession.getCacheDataDao().queryBuilder().where(CacheDataDao.Properties.Id.eq("dynamic_skin_data")).build().unique();
        List<DynamicSkinInfo.DataBean> result;
        Gson gson = new Gson();
        Type type = new TypeToken<List<DynamicSkinInfo.DataBean>>(){}.getType();
        // With no row or no stored JSON the result is an empty list, which initSkinData treats the
        // same as a missing skin.
        if (cacheData != null && cacheData.getData() != null) {
            result = (List<DynamicSkinInfo.DataBean>) GsonInstrumentation.fromJson(gson, cacheData.getData(), type);
        }else{
            result = new ArrayList<>();
        }
        return result;
    }


    /**
     * Fetches the skin image as a bitmap and, on the main-thread callback, cuts it to the home
     * layout's geometry. The header is 42.24dp tall, the banner is 0.49 of the screen width, and
     * the subscribe band is 80dp for one row or 160dp for two. Empty URLs do nothing.
     */
    private void downloadBackImage(String imgUrl){
        if (!Tools.isEmpty(imgUrl)) {
            Glide.with(mActivity.getApplicationContext())
                    .load(imgUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                         @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                             int orignalWidth = Tools.getScreenWidth();
                             // Worked example on a 1080px-wide screen at density 3: the banner is
                             // 529px, the header about 127px, so the single-row height is about
                             // 367 + 529 = 896px and the double-row height is about 607 + 529 =
                             // 1136px.
                             int orignalHeight= Tools.dp2px(42.24f + 80) + (int) (Tools.getScreenWidth() * 0.49f);
                             int orignalHeight2= Tools.dp2px(42.24f + 160) + (int) (Tools.getScreenWidth() * 0.49f);
                             int headerStartPoint = Tools.dp2px( 42.24f);
                             // The subscribe band starts where the banner ends: about 529 + 127 =
                             // 656px in the same example.
                             int subscribeStartPoint = (int) (Tools.getScreenWidth() * 0.49f) + Tools.dp2px(42.24f);
                             if (resource == null || resource.isRecycled()) {
                                 return;
                             }
                             Bitmap scaleBitmap1 = PhotoBitmapUtils.scaleBitmap(resource, orignalWidth, orignalHeight);
                             Bitmap scaleBitMap2 = PhotoBitmapUtils.scaleBitmap(resource, orignalWidth, orignalHeight2);
                             // The source bitmap is owned by Glide's cache and may be handed out
                             // again, so it is left for Glide to manage.
                             // Each scaled image is cut into the header, banner and subscribe
                             // bands. They are handed to the banner and subscribe binders, so all
                             // three areas show one continuous skin image.
                             if (scaleBitmap1 != null && !scaleBitmap1.isRecycled()) {
                                 // The crop arguments used here are a band height followed by
                                 // offsets; a zero start offset takes the header band from the
                                 // very top.
                                 mHeaderBitmap1 = PhotoBitmapUtils.cropBitmap(mActivity, scaleBitmap1, Tools.dp2px(42.24f), 0, 0);
                                 //设置蛋壳部分
                                 Bitmap newBitmap1 = PhotoBitmapUtils.cropBitmap(mActivity, scaleBitmap1, (int) (Tools.getScreenWidth() * 0.49f), 0, headerStartPoint);
                                 Bitmap newBitmap2 = PhotoBitmapUtils.cropBitmap(mActivity, scaleBitmap1, Tools.dp2px(80), 0, subscribeStartPoint);
                                 mHeaderGalleryBannerViewBinder.setBgBitmap1(newBitmap1);
                                 mSubscribeH4PlusViewBinder.setBgBitmap1(newBitmap2);
                             }
                             if (scaleBitMap2 != null && !scaleBitMap2.isRecycled()) {
                                 // The second scaling keeps the header and banner bands the same
                                 // height, but leaves a 160dp subscribe band for the double-row
                                 // layout.
                                 mHeaderBitmap2 = PhotoBitmapUtils.cropBitmap(mActivity, scaleBitMap2, Tools.dp2px(42.24f), 0, 0);
                                 //添加第二张
                                 Bitmap newBitmap3 = PhotoBitmapUtils.cropBitmap(mActivity, scaleBitMap2, Tools.dp2px(160), 0, subscribeStartPoint);
                                 Bitmap newBitmap4 = PhotoBitmapUtils.cropBitmap(mActivity, scaleBitMap2, (int) (Tools.getScreenWidth() * 0.49f), 0, headerStartPoint);
                                 mSubscribeH4PlusViewBinder.setBgBitmap2(newBitmap3);
                                 mHeaderGalleryBannerViewBinder.setBgBitmap2(newBitmap4);
                             }
                        }
                    });
        }
    }

    /**
     * Sets up the list with a plain LinearLayoutManager, a spacing decoration and a HomeAdapter in
     * place of the multi-type setup.
     */
    private void initRecycleView() {
        rvHome.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHome.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                int dp10 = Tools.dp2px(10f);
                // Only items after the first three and before the last get a 10dp top gap; the
                // banner-like leading rows and the final row get none.
                if (parent.getChildAdapterPosition(view) > 2 && parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {//尾行
                        outRect.top = dp10;
                        outRect.bottom = dp10;
                    } else {
                        outRect.top = dp10;
                    }
                }
            }
        });
        mHomeAdapter = new HomeAdapter(mActivity);
        rvHome.setAdapter(mHomeAdapter);
    }

    /**
     * Registers one binder per bean class, except ServiceInfo.DataBean, which maps one class to
     * seven binders. The layout chosen for each service entry is the one the ClassLinker below
     * returns.
     */
    private void initRvHome() {
       mItems = new Items();
       mMultiTypeAdapter = new MultiTypeAdapter();
       mSubscribeH4PlusViewBinder = new SubscribeH4PlusViewBinder();
       mSubscribeH4PlusViewBinder.setOnSubscribeLongClickListener(this);
       mHeaderGalleryBannerViewBinder =  new HeaderBannerViewBinder();
        mMultiTypeAdapter.register(BannerInfo.class,mHeaderGalleryBannerViewBinder);
        mMultiTypeAdapter.register(SubscribeExhibitionInfoWithMore.class, mSubscribeH4PlusViewBinder);
        mMultiTypeAdapter.register(NewsBannerInfo.class,new NewsExhibitionViewBinder());
        mMultiTypeAdapter
                .register(ServiceInfo.DataBean.class)
                .to(
                        new ExhibitionV1V2ViewBinder(),
                        new ExhibitionBannerViewBinder(),
                        new ExhibitionH2ViewBinder(),
                        new ExhibitionH3ViewBinder(),
                        new ExhibitionV2V2ViewBinder(),
                        new ExhibitionH2H3ViewBinder(),
                        new ExhibitionH4PlusViewBinder()
                )
                .withClassLinker(new ClassLinker<ServiceInfo.DataBean>() {
                    @Override
                    @NonNull
                    public Class<? extends ItemViewBinder<ServiceInfo.DataBean, ?>> index(@NonNull ServiceInfo.DataBean dataBean) {
                        // Maps the server layout type to a binder. For example, 2 gives the H3
                        // binder and 9 gives the banner binder. Types 6 to 8, and any other
                        // unlisted value, fall through to the H4Plus binder, the same as 0. Each
                        // class returned here must be among the instances passed to to().
                        switch (dataBean.getLayoutType()) {
                            case 0:
                                return ExhibitionH4PlusViewBinder.class;
                            case 1:
                                return ExhibitionH2ViewBinder.class;
                            case 2:
                                return ExhibitionH3ViewBinder.class;
                            case 3:
                                return ExhibitionV1V2ViewBinder.class;
                            case 4:
                                return ExhibitionV2V2ViewBinder.class;
                            case 5:
                                return ExhibitionH2H3ViewBinder.class;
                            case 9:
                                return ExhibitionBannerViewBinder.class;
                        }
                        return ExhibitionH4PlusViewBinder.class;
                    }
                });
       rvHome.setLayoutManager(new LinearLayoutManager(mActivity));
       rvHome.setAdapter(mMultiTypeAdapter);
    }


    @Override
    public void updateView() {
        // Skips the work when the fragment is not attached or initView has not yet created the
        // controller.
        if(mActivity == null || exhibitionController == null) {
            return;
        }
        mUserType = SharedPreferencesUtil.getInt("user_type", 2);
        if(2 == mUserType){
            exhibitionController.getUserInfo();
        }else{
            exhibitionController.fetchLegalUserInfo();
        }
        String city = SharedPreferencesUtil.getString("weather_city", "郑州市");
        String cityCode = ((MainActivity)mActivity).getCityCode();
        // Reads the city code again rather than reusing the local copy, so the banner request gets
        // the code before the "999" widening below.
        exhibitionController.getBannerData(((MainActivity)mActivity).getCityCode(), false);
        exhibitionController.fetchWeather(city);
        if (!cityCode.equals("419900") && !cityCode.endsWith("99")) {
            cityCode = cityCode + "999";
        }
        exhibitionController.searchHotWords(cityCode);

        // Restores the city label, so a location saved elsewhere shows after the update.
        String location = SharedPreferencesUtil.getString("locationName","河南省");
        tvCity.setText(location);
    }


    public void updateRecycleView(HomeDataInfo homeDataInfo) {
        hideRefresh();
        // The count handed to the HomeAdapter is the fixed rows plus one per service entry, with
        // no entries counted as zero.
        int count = FIXED_ITEM + (homeDataInfo.serviceInfoData == null ? 0 : homeDataInfo.serviceInfoData.size());
        mHomeAdapter.setData(homeDataInfo,count);
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list in a fixed order: banner, subscribe block, then each service entry as its
     * own row, then news. Null parts are skipped, and news is also skipped when its data is empty.
     */
    public void setHomeData(BannerInfo bannerInfo, SubscribeExhibitionInfoWithMore subscribeExhibitionInfo, ServiceInfo serviceInfo, NewsBannerInfo newsBannerInfo){
        hideRefresh();
        mItems.clear();
        if(bannerInfo != null){
            mItems.add(bannerInfo);
        }
        if (subscribeExhibitionInfo != null){
            mItems.add(subscribeExhibitionInfo);
            // More than three subscribe entries counts as a double row. For example, 4 entries
            // select the taller header band and put the banner binder into double mode, while 3
            // entries keep the single layout.
            boolean isDouble = subscribeExhibitionInfo.getData().getData() != null && subscribeExhibitionInfo.getData().getData().size() > 3;
            if (mHeaderBitmap1 != null && mHeaderBitmap2 != null) {
                llHeader.setBackgroundDrawable(new BitmapDrawable(isDouble ? mHeaderBitmap2 : mHeaderBitmap1));
            }
            mHeaderGalleryBannerViewBinder.setDouble(isDouble);
        }
        if(serviceInfo != null){
            mItems.addAll(serviceInfo.getData());
        }
        if(newsBannerInfo != null && newsBannerInfo.getData() != null && newsBannerInfo.getData().size() != 0){
            mItems.add(newsBannerInfo);
        }
        mMultiTypeAdapter.setItems(mItems);
        mMultiTypeAdapter.notifyDataSetChanged();
    }


    public void updateWeather(WeatherInfo weatherInfo) {
        // The weather data is drawn inside the pull-down refresh layout rather than in the list.
        srlRefresh.initWeatherData(weatherInfo.getData());
    }

    /**
     * 刷新完毕，隐藏刷新动画
     */
    public void hideRefresh() {
        // The null check covers calls made before findView has bound the layout.
        if (srlRefresh != null) {
            srlRefresh.finishPullRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the monitor, then wraps the handling in a trace start and
        // enter/exit pair.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/HomeFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/HomeFragment#onClick", null);
        // The city intent is built on every click, with the address from MainActivity, but only
        // the city case uses it.
        Intent citySelector = new Intent(mActivity, SelectCityActivity.class);
        citySelector.putExtra("address",((MainActivity)mActivity).getAddress());
        switch (view.getId()) {
            case R.id.ll_search:
                Intent searchIntent = new Intent(mActivity, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.ll_home_city:
                // Goes through this class's startActivityForResult override, which also puts the
                // request code into the intent.
                startActivityForResult(citySelector, CITY_CODE);
                break;
            case R.id.iv_home_scan:
                openCaptureActivity();
                break;
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onSubscribeLongClick(View view) {
        showTipDialog();
    }

    private void showTipDialog() {
        mSubscribeAlertDialog = new SubscribeAlertDialog(mActivity);
        mSubscribeAlertDialog.setOnAlertDialogClickListener(this);
        mSubscribeAlertDialog.show();
    }

    @Override
    public void onCancel() {
        if(mSubscribeAlertDialog != null){
            mSubscribeAlertDialog.dismiss();
        }
    }

    /**
     * Closes the dialog, then routes to the subscribe service screen when logged in, or to login
     * otherwise.
     */
    @Override
    public void onConfirm() {
        if(mSubscribeAlertDialog != null){
            mSubscribeAlertDialog.dismiss();
        }
        if (Tools.isLogin()) {
            Routers.open(mActivity,"router://SubscribeServiceActivity");
        } else {
            Routers.open(mActivity, "router://LoginActivity");
        }
    }


    private void openCaptureActivity() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }

    /**
     * Each result-returning launch from this fragment, both city and scan, carries its request
     * code as the "requestCode" extra so the launched screen can read it. Plain startActivity
     * calls, such as search, do not pass through here.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    public void setHotWord(String word) {
        tvWord.setText(word);
    }

    /**
     * Request codes that onActivityResult uses to tell city results from scan results, so the two
     * must stay different.
     */
    private static final int CITY_CODE = 10086;
    private static final int SCAN_CODE = 10001;


    /**
     * Dispatches by request code. A successful scan must carry a "result" extra, which is opened
     * only when it starts with "http" (this also matches https). A city result updates the stored
     * name and the label, and asks MainActivity to refresh its code and force a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String url = data.getStringExtra("result");
                        if (url.startsWith("http")) {
                            OpenUrlUtil.openUrl(mActivity, url);
                        } else {
                            Tools.showToast("非法url");
                        }
                    }
                }
                break;
            case CITY_CODE:
                // -1 is the value of Activity.RESULT_OK, the same check written as a literal.
                if (resultCode == -1) {
                    String locationName = data.getStringExtra("locationName");
                    SharedPreferencesUtil.putString("locationName",locationName);
                    tvCity.setText(locationName);
                    ((MainActivity)mActivity).setCityCode();
                    ((MainActivity)mActivity).setForceRefresh(true);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is static, so resetting it here affects the next HomeFragment instance as well.
        isFirstLoad = true;
    }

    /**
     * The parameter is the scrolled distance in pixels, not an alpha. It replaces the header
     * background with the solid main color and fades it in over the first 50px. For example, 40px
     * gives (int)(40 / 100 * 255) = 102. Past 50px it becomes fully opaque with grey icons. The
     * restyle calls run on every scroll event, even when the mode does not change.
     */
    private void handleRecycleViewScroll(final float alpha) {
        int colorPrimary = ContextCompat.getColor(mActivity, R.color.main_color);
        if (llHeader != null) {
            llHeader.setBackgroundColor(colorPrimary);
            float alphaPx = 50.0f;
            Log.e("home", "dy is:" + alpha);
            if (alpha <= alphaPx) {
                int intAlpha = (int) (alpha / 100 * 255);
                llHeader.getBackground().setAlpha(intAlpha);
                setDefaultHeader();
            } else {
                llHeader.getBackground().setAlpha(255);
                setHeader();
            }
        }
    }

    /**
     * Estimates the distance from the current layout, assuming every item is as tall as the top
     * visible child. For example, position 0, height 500 and decorated bottom 380 give 0 - 380 +
     * 500 = 120px. It needs at least one child attached.
     */
    private int getScrolledDistance(){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvHome.getLayoutManager();
            View topView = rvHome.getChildAt(0);
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int itemHeight = topView.getHeight();
            int itemBottom = linearLayoutManager.getDecoratedBottom(topView);
            return firstItemPosition * itemHeight + (0 - itemBottom) + itemHeight;
    }

    /**
     * Recomputes the distance from the layout on each scroll event instead of adding up deltas;
     * the vertical delta passed in, named alpha, is not used.
     */
    private class OnHomeRecycleViewScroll extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int alpha) {
            super.onScrolled(recyclerView,dx,alpha);
            handleRecycleViewScroll(getScrolledDistance());
        }
    }

    /**
     * Look for the transparent header over the skin: white text and icons, the helper's dark
     * status-bar mode, and sHomeLightMode cleared so other code can read the current mode.
     */
    private void setDefaultHeader() {
        App.sHomeLightMode = false;
        QMUIStatusBarHelper.setStatusBarDarkMode(mActivity);
        tvCity.setTextColor(getResources().getColor(R.color.white));
        ivArrow.setImageResource(R.drawable.home_address_arrow_down);
        ivSearchIcon.setImageResource(R.drawable.ic_home_search_new);
        tvWord.setTextColor(getResources().getColor(R.color.white));
        scan.setImageResource(R.drawable.ic_home_scan);
        llSearch.setBackgroundResource(R.drawable.bg_home_search);
    }

    /**
     * Look for the opaque header after scrolling: grey text and icons, the light status-bar mode,
     * and sHomeLightMode set.
     */
    private void setHeader() {
        App.sHomeLightMode = true;
        QMUIStatusBarHelper.setStatusBarLightMode(mActivity);
        tvCity.setTextColor(getResources().getColor(R.color.black_666));
        ivArrow.setImageResource(R.drawable.home_address_arrow_down_grey);
        ivSearchIcon.setImageResource(R.drawable.ic_home_search_new_grey);
        tvWord.setTextColor(getResources().getColor(R.color.grey_999));
        scan.setImageResource(R.drawable.ic_home_scan_grey);
        llSearch.setBackgroundResource(R.drawable.bg_home_search_grey);
    }
}
