/*
 * Renders a news banner row: a header image whose clicks go to an outside listener, and a
 * vertically turning UniversalBanner whose pages show the news entries two at a time.
 * onBindViewHolder pairs the entries through getNewsData and feeds them to the banner. It then
 * turns off scrolling on the banner's view pager and starts a 5000 ms auto-turn. Finally it keeps
 * the banner so startTurning and stopTurning can drive it from outside.
 */
package com.midanor.dtview.component;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolderCreator;
import com.midanor.dtuniversalbanner.view.TransformerType;
import com.midanor.dtuniversalbanner.view.UniversalBanner;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.NewsBannerItemViewHolder2;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class NewsBannerViewBinder extends ItemViewBinder<NewsBannerInfo, NewsBannerViewBinder.NewsBannerViewHolder> {
    /**
     * Banner of the most recently bound holder, kept so startTurning and stopTurning can reach it;
     * it is null until the first bind.
     */
    private UniversalBanner mUniversalBanner;
    /**
     * Drawable for the header image, read on every bind, so a change shows only after the row is
     * bound again.
     */
    private int mImgResId;
    private OnNewsAccessClickListener mOnNewsAccessClickListener;

    @NonNull
    @Override
    protected NewsBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_news_banner, parent, false);
        return new NewsBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final NewsBannerViewHolder holder, @NonNull NewsBannerInfo item) {
        // Each banner page receives one list from getNewsData. That list holds two entries, or one
        // for the last page of an odd-sized list. The creator builds a new
        // NewsBannerItemViewHolder2 for each page.
        holder.mUniversalBanner.setPages(new BannerHolderCreator<NewsBannerItemViewHolder2>() {
            @Override
            public NewsBannerItemViewHolder2 createHolder() {
                return new NewsBannerItemViewHolder2();
            }
        }, getNewsData(item), TransformerType.VERTICAL);
        holder.mUniversalBanner.getViewPager().setCanScroll(false);
        mUniversalBanner = holder.mUniversalBanner;
        // Checking isTurning keeps a rebind from starting the 5000 ms timer a second time.
        if (!holder.mUniversalBanner.isTurning()) {
            holder.mUniversalBanner.startTurning(5000);
        }
        // An invalid resource id only prints a stack trace, so the click listener below is still
        // set.
        try {
            holder.mIvNews.setImageResource(mImgResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        holder.mIvNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/component/NewsBannerViewBinder$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/component/NewsBannerViewBinder$2#onClick", null);
                // The listener is read at click time, so setting it after binding still works;
                // without one the click is only traced.
                if (mOnNewsAccessClickListener != null) {
                    mOnNewsAccessClickListener.onNewsAccessClick(v);
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * 开始轮播
     */
    public void startTurning(long time){
        // Does nothing before the first bind or while the banner is already turning.
        if(mUniversalBanner != null && !mUniversalBanner.isTurning()){
            mUniversalBanner.startTurning(time);
        }
    }

    /**
     * 停止轮播
     */
    public void stopTurning(){
        if(mUniversalBanner != null){
            mUniversalBanner.stopTurning();
        }
    }

    public void setImgResId(@DrawableRes int resId) {
        mImgResId = resId;
    }

    /**
     * Splits the entries into pages of two, in order. It returns null when the info or its data is
     * null, and an empty list when there are no entries. For 5 entries: index 2, remainder 1,
     * count 3, giving pages [0,1], [2,3] and [4]. For 4 entries, count is 2, giving [0,1] and
     * [2,3].
     */
    private List<List<NewsBannerInfo.DataBean>> getNewsData(NewsBannerInfo newsBannerInfo) {
        List<List<NewsBannerInfo.DataBean>> newsData = null;
        if (newsBannerInfo != null && newsBannerInfo.getData() != null) {
            int index = newsBannerInfo.getData().size() / 2;
            int remainder = newsBannerInfo.getData().size() % 2;
            int count = remainder == 0 ? index : index + 1;
            newsData = new ArrayList<>(count);
            for (int i = 1; i <= count; i++) {
                if (i == count && remainder != 0) {
                    List<NewsBannerInfo.DataBean> remainderList = new ArrayList<>(remainder);
                    for (int j = (i - 1) * 2; j < (i - 1) * 2 + remainder; j++) {
                        remainderList.add(newsBannerInfo.getData().get(j));
                    }
                    // The outer list already holds i - 1 pages here, so inserting at i - 1
                    // appends.
                    newsData.add(i - 1, remainderList);
                } else {
                    List<NewsBannerInfo.DataBean> dataBeanList = new ArrayList<>(2);
                    for (int j = (i - 1) * 2; j < i * 2; j++) {
                        dataBeanList.add(newsBannerInfo.getData().get(j));
                    }
                    newsData.add(i - 1, dataBeanList);
                }
            }
        }
        return newsData;
    }

    public void setOnNewsAccessClickListener(OnNewsAccessClickListener onNewsAccessClickListener) {
        mOnNewsAccessClickListener = onNewsAccessClickListener;
    }

    public interface   OnNewsAccessClickListener {
        void onNewsAccessClick(View view);
    }

    static class NewsBannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvNews;
        private UniversalBanner mUniversalBanner;

        public NewsBannerViewHolder(View itemView) {
            super(itemView);
            mIvNews = (ImageView) itemView.findViewById(R.id.top);
            mUniversalBanner = (UniversalBanner) itemView.findViewById(R.id.universalBanner);
            mUniversalBanner.setPointViewVisible(false);
        }
    }
}
