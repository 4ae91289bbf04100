/*
 * Builds the scrolling home screen as a RecyclerView adapter with a fixed layout: a banner row, a
 * paged grid of exhibition entries, a news ticker, a subscription row, one section per service
 * entry, and a footer. setData copies the incoming lists into adapter-owned lists and sets the
 * item count, and the bitmap and colour setters style the banner and pager rows. getItemViewType
 * maps each position to an ItemType ordinal, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sends each holder to an init helper that reads those lists. setData does not
 * notify the RecyclerView, so callers must trigger a refresh themselves after calling it.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.dtsubscribe.activity.SubscribeServiceActivity;
import com.midanor.dtuniversalbanner.holder.BannerHolderCreator;
import com.midanor.dtuniversalbanner.indicator.animation.AnimationType;
import com.midanor.dtuniversalbanner.indicator.view.Orientation;
import com.midanor.dtuniversalbanner.indicator.view.PageIndicatorView;
import com.midanor.dtuniversalbanner.view.GalleryBanner;
import com.midanor.dtuniversalbanner.view.TransformerType;
import com.midanor.dtuniversalbanner.view.UniversalBanner;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.hloder.BannerViewHolder;
import com.midanor.hngovernment.hloder.HomeCrossViewHolder;
import com.midanor.hngovernment.hloder.HomeH2H3ViewHolder;
import com.midanor.hngovernment.hloder.HomeH4ViewHolder;
import com.midanor.hngovernment.hloder.HomeLLViewHolder;
import com.midanor.hngovernment.hloder.HomeLViewHolder;
import com.midanor.hngovernment.hloder.HomeTLeftViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = HomeAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Total item count returned by getItemCount. setData sets it to the caller's count plus one,
     * and the last slot is always the footer.
     */
    private int mData;

    /**
     * Background for the banner row. It is used only when non-null and not recycled; otherwise the
     * banner gets a plain white background.
     */
    private Bitmap bannerBitmap;
    /**
     * Background for the exhibition pager row, with the same non-null and not-recycled rule as
     * bannerBitmap.
     */
    private Bitmap hotBitmap;
    /**
     * Colour string passed to HomePagerAdapter on every pager bind, so it must be set before that
     * row binds to take effect.
     */
    private String hotServiceTextColor;

    /**
     * Keeps a reference to the most recently created news holder; onCreateViewHolder overwrites it
     * each time it builds one.
     */
    private HomeNewsViewHolder mHomeNewsViewHolder;

    /**
     * Number of exhibition entries on the final partial page, or 0 when every page is full.
     * cleanViewPagerData recomputes it and initViewpager hands it to HomePagerAdapter.
     */
    private int mRemainder;
    /**
     * Exhibition entries grouped into pages of at most four, rebuilt from mExhibitionData every
     * time the pager row binds.
     */
    private List<List<ExhibitionInfo.DataBean>> mViewPagerData;

    /**
     * Adapter-owned lists that setData clears and refills in place. Binding code reads only these
     * lists, never the HomeDataInfo passed in.
     */
    private ArrayList<ExhibitionInfo.DataBean> mExhibitionData=new ArrayList<>();
    private List<ServiceInfo.DataBean> mServiceInfoData=new ArrayList<>();
    private List<BannerInfo.DataBean> bannerData = new ArrayList<>();
    private List<NewsBannerInfo.DataBean> newsBannerData = new ArrayList<>();
    private List<SubscribeExhibitionInfo.DataBean> subscribeData=new ArrayList<>();

    public HomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies each list from info into this adapter's own lists and records the item count. Passing
     * a null info throws, because every branch dereferences it.
     */
    public void setData(HomeDataInfo info, int homeData){
        // The extra slot is the footer. For example, homeData 6 gives 7 items: positions 0–3 are
        // the fixed rows, positions 4–5 show service entries 0–1, and position 6 is the footer.
        // This only works if homeData minus 4 does not exceed the service list size.
        mData = homeData + 1;
        // A null list in info empties the matching adapter list, so an earlier load's data is not
        // shown again.
        if (info.bannerData != null) {
            bannerData.clear();
            bannerData.addAll(info.bannerData);
        } else {
            bannerData.clear();
        }

        if (info.newsBannerData != null) {
            newsBannerData.clear();
            newsBannerData.addAll(info.newsBannerData);
        } else {
            newsBannerData.clear();
        }

        if (info.exhibitionData!=null){
            mExhibitionData.clear();
            mExhibitionData.addAll(info.exhibitionData);
        }else {
            mExhibitionData.clear();
        }

        if (info.subscribeData!=null){
            subscribeData.clear();
            subscribeData.addAll(info.subscribeData);
        }else{
            subscribeData.clear();
        }

        if (info.serviceInfoData!=null){
            mServiceInfoData.clear();
            mServiceInfoData.addAll(info.serviceInfoData);
        }else {
            mServiceInfoData.clear();
        }
    }

    public void setHotServiceTextColor(String color){
        hotServiceTextColor = color;
    }

    public void setBannerBitmap(Bitmap bannerBitmap) {
        this.bannerBitmap = bannerBitmap;
    }

    public void setHotBitmap(Bitmap hotBitmap) {
        this.hotBitmap = hotBitmap;
    }

    /**
     * Inflates one layout per ItemType ordinal produced by getItemViewType. Any other value, such
     * as the -1 returned for an unknown service layout, gets the error view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ItemType.ITEM_BAND.ordinal()) {
            viewHolder = new HomeBandViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_band, parent, false), mContext);
        } else if (viewType == ItemType.ITEM_PAGER.ordinal()) {
            viewHolder = new PagerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_pager, parent, false));
        } else if (viewType == ItemType.ITEM_NEWS.ordinal()){
            // The news holder is also stored in mHomeNewsViewHolder before it is returned.
            mHomeNewsViewHolder = new HomeNewsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_news, parent, false), mContext);
            viewHolder = mHomeNewsViewHolder;
        } else if (viewType == ItemType.ITEM_SUBSCRIBE.ordinal()){
            viewHolder = new SubscribeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_subscribe, parent, false));
        } else if (viewType == ItemType.ITEM_L_TYPE.ordinal()){
            viewHolder = new HomeLViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_l, parent, false));
        } else if (viewType == ItemType.ITEM_LL_TYPE.ordinal()){
            viewHolder = new HomeLLViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_ll, parent, false));
        } else if (viewType == ItemType.ITEM_L_LEFT_TYPE.ordinal()){
            viewHolder = new HomeTLeftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_t_left, parent, false));
        } else if (viewType == ItemType.ITEM_CROSS_TYPE.ordinal()){
            viewHolder = new HomeCrossViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_cross, parent, false));
        } else if (viewType == ItemType.ITEM_H2H3_TYPE.ordinal()){
            viewHolder = new HomeH2H3ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_h2h3, parent, false));
        } else if (viewType == ItemType.ITEM_H4_TYPE.ordinal()){
            viewHolder = new HomeH4ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_h4, parent, false));
        } else if (viewType == ItemType.ITEM_FOOTER.ordinal()) {
            viewHolder = new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_footer, parent, false));
        } else {
            // Reached for view types that match no ItemType ordinal.
            viewHolder = new ErrorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_view_error, parent, false));
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's concrete class rather than the view type. The service-section
     * helpers receive the adapter position so they can index mServiceInfoData at position minus 4.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeApplicationViewHolder) {
            ((HomeApplicationViewHolder) holder).rvApplication.setAdapter(new MainBoothAdapter(mContext, mExhibitionData));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((HomeApplicationViewHolder) holder).rvApplication.setLayoutManager(layoutManager);
        } else if (holder instanceof HomeCategoryViewHolder) {
            ((HomeCategoryViewHolder) holder).rvHomeCategory.setLayoutManager(new GridLayoutManager(mContext, 2));
            if (position >= 4 && mServiceInfoData != null) {
                ((HomeCategoryViewHolder) holder).rvHomeCategory.setAdapter(new HomeCategoryAdapter(mContext, mServiceInfoData.get((position - 4)).getExhibitionService()));
                ((HomeCategoryViewHolder) holder).tvCategory.setText(mServiceInfoData.get(position - 4).getExhibitionName());
            }
        } else if (holder instanceof HomeBandViewHolder) {
            // The banner row reads only bannerData and bannerBitmap, not the position.
            initBanner(((HomeBandViewHolder) holder).banner);
        } else if (holder instanceof HomeNewsViewHolder) {
            ((HomeNewsViewHolder) holder).mUniversalBanner.setPages(new BannerHolderCreator<HomeCrossViewHolder.NewsBannerViewHolder>() {
                @Override
                public HomeCrossViewHolder.NewsBannerViewHolder createHolder() {
                    return new HomeCrossViewHolder.NewsBannerViewHolder();
                }
            }, newsBannerData, TransformerType.VERTICAL);
            ((HomeNewsViewHolder) holder).mUniversalBanner.getViewPager().setCanScroll(false);
            // The news pager was given newsBannerData with a vertical transformer and manual
            // scrolling disabled, so it moves only by auto-turning every 5000 ms. The isTurning
            // check keeps a rebind from restarting the timer.
            if (!((HomeNewsViewHolder) holder).mUniversalBanner.isTurning()) {
                ((HomeNewsViewHolder) holder).mUniversalBanner.startTurning(5000);
            }
        } else if (holder instanceof SubscribeViewHolder){
            // Sets up the subscribe button and the subscribed-services grid.
            initSubscribe(holder);
        } else if (holder instanceof HomeLViewHolder){
            // Each section helper looks up the service entry at position minus 4 and passes it to
            // its holder's initData.
            initLViewHolder(holder, position);
        } else if (holder instanceof HomeLLViewHolder){
            initLLViewHolder(holder, position);
        } else if (holder instanceof HomeTLeftViewHolder){
            initTLeftViewHolder(holder, position);
        } else if (holder instanceof HomeCrossViewHolder){
            initCrossViewHolder(holder, position);
        } else if (holder instanceof HomeH2H3ViewHolder){
            initH2H3ViewHolder(holder, position);
        } else if (holder instanceof HomeH4ViewHolder){
            initH4ViewHolder(holder, position);
        } else if (holder instanceof PagerViewHolder) {
            // Rebuilds the exhibition pages and installs a new pager adapter on each bind.
            initViewpager(holder);
        }
    }

    /**
     * Fills the top banner with bannerData and starts it rotating every 4000 ms.
     */
    private void initBanner(UniversalBanner banner) {
        // With no banner data, the method returns before setPages, so the banner keeps whatever it
        // showed before and does not rotate.
        if (bannerData == null || bannerData.size() < 1) {
            return;
        }
        banner.setPages(new BannerHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, bannerData);
        // Hides the banner's page dots.
        banner.setPointViewVisible(false);
        // Using a recycled bitmap would fail when drawn, so a recycled or missing bitmap falls
        // back to white.
        if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
            banner.setBackgroundDrawable(new BitmapDrawable(bannerBitmap));
        } else {
            banner.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // Skips startTurning if the banner is already rotating, so repeated binds do not reset the
        // interval.
        if (!banner.isTurning()) {
            banner.startTurning(4000);
        }
    }

    @Override
    public int getItemCount() {
        return mData;
    }

    /**
     * Positions 0 to 3 are fixed rows, the last position is the footer, and every position in
     * between uses the layoutType of service entry position minus 4.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        int viewType = position;
        // The footer test runs first, so with a small count it takes precedence over a fixed row.
        // For example, homeData 0 gives mData 1, and position 0 becomes the footer rather than the
        // banner.
        if (viewType == mData - 1) {
            return ItemType.ITEM_FOOTER.ordinal();
        }

        if (viewType>=0 && viewType<4){
            switch (viewType){
                case 0:
                    type = ItemType.ITEM_BAND.ordinal();
                    break;
                case 1:
                    type = ItemType.ITEM_PAGER.ordinal();
                    break;
                case 2:
                    type = ItemType.ITEM_NEWS.ordinal();
                    break;
                case 3:
                    type = ItemType.ITEM_SUBSCRIBE.ordinal();
                    break;
                default:break;
            }
        }else {
            // layoutType values 0 to 5 map to the six section layouts. Any other value leaves type
            // at -1, and onCreateViewHolder then shows the error view.
            switch ((mServiceInfoData.get(viewType - 4)).getLayoutType()){
                case 0:
                    type = ItemType.ITEM_H4_TYPE.ordinal();
                    break;
                case 1:
                    type = ItemType.ITEM_L_TYPE.ordinal();
                    break;
                case 2:
                    type = ItemType.ITEM_LL_TYPE.ordinal();
                    break;
                case 3:
                    type = ItemType.ITEM_L_LEFT_TYPE.ordinal();
                    break;
                case 4:
                    type = ItemType.ITEM_CROSS_TYPE.ordinal();
                    break;
                case 5:
                    type = ItemType.ITEM_H2H3_TYPE.ordinal();
                    break;
                default:break;
            }
        }
        return type;

    }

    /**
     * View types are the ordinals of these constants. Both getItemViewType and onCreateViewHolder
     * compare ordinals, so reordering keeps them consistent, but the values must stay distinct
     * from -1.
     */
    public enum ItemType {
        ITEM_BAND,
        ITEM_PAGER,
        ITEM_NEWS,
        ITEM_SUBSCRIBE,
        ITEM_H4_TYPE,
        ITEM_L_TYPE,
        ITEM_LL_TYPE,
        ITEM_L_LEFT_TYPE,
        ITEM_CROSS_TYPE,
        ITEM_H2H3_TYPE,
        ITEM_FOOTER
    }


    /**
     * Lays out the exhibition pager row. Its height and indicator visibility depend on how many
     * pages the exhibition list splits into.
     */
    private void initViewpager(RecyclerView.ViewHolder holder) {
        // Recomputes mViewPagerData and mRemainder from the current mExhibitionData before they
        // are used below.
        cleanViewPagerData();
        LinearLayout.LayoutParams layoutParams;
        // With two or more pages, the row is 90 dp tall and shows the page indicator. With one
        // page or none, it is 82 dp tall and hides the indicator; an empty exhibition list
        // produces zero pages.
        if (mViewPagerData != null && mViewPagerData.size() > 1) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(90));
            ((PagerViewHolder) holder).mPageIndicatorView.setVisibility(View.VISIBLE);
            ((PagerViewHolder) holder).mViewPager.setCurrentItem(0);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(82));
            ((PagerViewHolder) holder).mPageIndicatorView.setVisibility(View.GONE);
        }
        holder.itemView.setLayoutParams(layoutParams);
        if (hotBitmap != null && !hotBitmap.isRecycled()) {
            (holder).itemView.setBackgroundDrawable(new BitmapDrawable(hotBitmap));
        } else {
            (holder).itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // A new adapter is built on every bind, then the pager is reset to page 0 without
        // animation and the indicator is reattached to it.
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(mContext, mViewPagerData, mRemainder);
        pagerAdapter.setTextColor(hotServiceTextColor);
        ((PagerViewHolder) holder).mViewPager.setAdapter(pagerAdapter);
        ((PagerViewHolder) holder).mViewPager.setCurrentItem(0, false);
        ((PagerViewHolder) holder).mPageIndicatorView.setViewPager(((PagerViewHolder) holder).mViewPager);
    }

    /**
     * Splits mExhibitionData into pages of four. For example, 10 entries give whole 2, remainder 2
     * and totalPage 3, with pages holding indexes 0–3, 4–7 and 8–9. Exactly 8 entries give 2 full
     * pages and remainder 0.
     */
    private void cleanViewPagerData() {
        if (mExhibitionData != null) {
            int whole = mExhibitionData.size() / 4;    // 商品的总页数
            mRemainder = mExhibitionData.size() % 4;  // 除了整页的商品个数
            int totalPage;
            if (mRemainder == 0) { // 如果正好整页
                totalPage = whole;
            } else {               // 否则，将剩余的商品放到一页中，那么也能总页数就要加1
                totalPage = whole + 1;
            }

            // The capacity is only a hint; the list starts empty and gains one entry per page in
            // the loop.
            mViewPagerData = new ArrayList<>(totalPage);        // 初始化ViewPager的集合大小
            for (int i = 1; i <= totalPage; i++) {  // 循环遍历每一页
                // 判断是否是最后一页，并且，不是整页
                if (i == totalPage && mRemainder != 0) {
                    // The last page takes only the mRemainder leftover entries, starting at index
                    // (totalPage − 1) × 4.
                    List<ExhibitionInfo.DataBean> extraList = new ArrayList<>(mRemainder);
                    for (int j = (i - 1) * 4; j < (i - 1) * 4 + mRemainder; j++) {
                        extraList.add(mExhibitionData.get(j));
                    }
                    mViewPagerData.add(extraList);
                } else {
                    // 整页的数据处理
                    List<ExhibitionInfo.DataBean> pagerList = new ArrayList<>(4);
                    // Page i covers indexes (i − 1) × 4 up to i × 4 − 1.
                    for (int j = (i - 1) * 4; j < i * 4; j++) {
                        pagerList.add(mExhibitionData.get(j));
                    }
                    mViewPagerData.add(pagerList);
                }
            }
        }
    }

    /**
     * Holds the exhibition ViewPager and its indicator. It is marked non-recyclable so this pager
     * instance is not handed to another position.
     */
    private static class PagerViewHolder extends RecyclerView.ViewHolder {
        private ViewPager mViewPager;
        private PageIndicatorView mPageIndicatorView;

        private PagerViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            mViewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            mPageIndicatorView = (PageIndicatorView) itemView.findViewById(R.id.indicator);
            // The indicator uses a worm animation along a horizontal axis; setViewPager links it
            // to the pager in initViewpager.
            mPageIndicatorView.setAnimationType(AnimationType.WORM);
            mPageIndicatorView.setOrientation(Orientation.HORIZONTAL);
        }
    }

    /**
     * Wires the subscribe button and chooses between the subscribed-services grid and the
     * empty-state image.
     */
    private void initSubscribe(final RecyclerView.ViewHolder viewHolder) {
        ((SubscribeViewHolder) viewHolder).mTvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The monitor and tracing calls bracket the click handling, with enterMethod here
                // matched by exitMethod at the end.
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomeAdapter$3", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomeAdapter$3#onClick", null);
                // Logged-in users open the subscription screen; other users are routed to the
                // login screen instead.
                if (Tools.isLogin()) {
                    mContext.startActivity(new Intent(mContext, SubscribeServiceActivity.class));
                } else {
                    Routers.open(mContext, "router://LoginActivity");
                }
                UserTraceMachine.exitMethod();
            }
        });
        // With at least one subscription, the grid is shown and the empty image hidden; with none,
        // the reverse.
        if (subscribeData!=null&&subscribeData.size()!=0){
            ((SubscribeViewHolder) viewHolder).mIvEmpty.setVisibility(View.GONE);
            ((SubscribeViewHolder) viewHolder).mRvSubscribe.setVisibility(View.VISIBLE);
            // Subscriptions are laid out four per row.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            ((SubscribeViewHolder) viewHolder).mRvSubscribe.setLayoutManager(layoutManager);
            ((SubscribeViewHolder) viewHolder).mRvSubscribe.setAdapter(new SubscribeAdapter(mContext,subscribeData));
        }else {
            ((SubscribeViewHolder) viewHolder).mIvEmpty.setVisibility(View.VISIBLE);
            ((SubscribeViewHolder) viewHolder).mRvSubscribe.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the service entry at position minus 4 to the holder only when that entry has a
     * non-null, non-empty service list. Otherwise the holder's views are left as they were.
     */
    private void initTLeftViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (mServiceInfoData!=null&&mServiceInfoData.size()>=(position-4)&&mServiceInfoData.get(position-4).getExhibitionService()!=null&&mServiceInfoData.get(position-4).getExhibitionService().size()>0){
            ((HomeTLeftViewHolder) viewHolder).initData(mServiceInfoData.get(position-4),mContext);
        }

    }

    /**
     * Same lookup and guard as the other section helpers, applied to the cross layout holder.
     */
    private void initCrossViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (mServiceInfoData!=null&&mServiceInfoData.size()>=(position-4)&&mServiceInfoData.get(position-4).getExhibitionService()!=null&&mServiceInfoData.get(position-4).getExhibitionService().size()>0){
            ((HomeCrossViewHolder) viewHolder).initData(mServiceInfoData.get(position-4),mContext);
        }
    }

    /**
     * Same lookup and guard as the other section helpers, applied to the H2H3 layout holder.
     */
    private void initH2H3ViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (mServiceInfoData!=null&&mServiceInfoData.size()>=(position-4)&&mServiceInfoData.get(position-4).getExhibitionService()!=null&&mServiceInfoData.get(position-4).getExhibitionService().size()>0){
            ((HomeH2H3ViewHolder) viewHolder).initData(mServiceInfoData.get(position-4),mContext);
        }
    }

    /**
     * Same lookup and guard as the other section helpers, applied to layoutType 0's H4 holder.
     */
    private void initH4ViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (mServiceInfoData!=null&&mServiceInfoData.size()>=(position-4)&&mServiceInfoData.get(position-4).getExhibitionService()!=null&&mServiceInfoData.get(position-4).getExhibitionService().size()>0){
            ((HomeH4ViewHolder) viewHolder).initData(mServiceInfoData.get(position-4),mContext);
        }
    }

    /**
     * Same lookup and guard as the other section helpers, applied to layoutType 1's holder.
     */
    private void initLViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (mServiceInfoData!=null&&mServiceInfoData.size()>=(position-4)&&mServiceInfoData.get(position-4).getExhibitionService()!=null&&mServiceInfoData.get(position-4).getExhibitionService().size()>0){
            ((HomeLViewHolder) viewHolder).initData(mServiceInfoData.get(position-4),mContext);
        }


    }

    /**
     * Same lookup and guard as the other section helpers, applied to layoutType 2's holder.
     */
    private void initLLViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (mServiceInfoData!=null&&mServiceInfoData.size()>=(position-4)&&mServiceInfoData.get(position-4).getExhibitionService()!=null&&mServiceInfoData.get(position-4).getExhibitionService().size()>0){
            ((HomeLLViewHolder) viewHolder).initData(mServiceInfoData.get(position-4),mContext);
        }
    }

    private static class HomeCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategory;
        private RecyclerView rvHomeCategory;

        public HomeCategoryViewHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_category);
            rvHomeCategory = itemView.findViewById(R.id.rv_homeCategory);
        }
    }

    private static class HomeApplicationViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvApplication;

        public HomeApplicationViewHolder(View itemView) {
            super(itemView);
            rvApplication = itemView.findViewById(R.id.rv_application);
        }
    }

    /**
     * Holds the top banner. It is non-recyclable, so the rotating banner stays tied to position 0.
     */
    private static class HomeBandViewHolder extends RecyclerView.ViewHolder {
        private GalleryBanner banner;

        HomeBandViewHolder(View itemView, Context context) {
            super(itemView);
            setIsRecyclable(false);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Holds the news ticker. The page dots are hidden once at creation rather than on every bind.
     */
    private static class HomeNewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivTop;
        private UniversalBanner mUniversalBanner;

        HomeNewsViewHolder(View itemView, Context context) {
            super(itemView);
            ivTop = (ImageView) itemView.findViewById(R.id.top);
            mUniversalBanner = (UniversalBanner) itemView.findViewById(R.id.universalBanner);
            mUniversalBanner.setPointViewVisible(false);
        }
    }

    /**
     * Holds the subscribe button, the subscriptions grid and the empty-state image toggled by
     * initSubscribe.
     */
    private static class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvSubscribe;
        private RecyclerView mRvSubscribe;
        private ImageView mIvEmpty;

        private SubscribeViewHolder(View itemView) {
            super(itemView);
            mTvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
            mRvSubscribe = (RecyclerView) itemView.findViewById(R.id.rv_subscribe);
            mIvEmpty = (ImageView) itemView.findViewById(R.id.iv_empty);
        }
    }

    /**
     * Wraps the footer layout shown at the last position; it has no data to bind.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the error layout used for unrecognised view types; it has no data to bind.
     */
    private static class ErrorViewHolder extends RecyclerView.ViewHolder {

        ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
