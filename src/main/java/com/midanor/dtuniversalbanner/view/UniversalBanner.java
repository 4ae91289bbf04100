/*
 * Hosts a ViewPager filled from a holder creator and a data list, with a row of dots overlaid at
 * the bottom. A main-thread handler runs mTurn every mTurningTime milliseconds while mTurning is
 * true, moving to the next page and wrapping round. Window attach and detach pause and resume that
 * loop. Page changes, from a swipe or the timer, recolour the dots. setPages drops the dots, so
 * setPageIndicator must be called again after it to show them.
 */
package com.midanor.dtuniversalbanner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.midanor.dtuniversalbanner.holder.BannerHolder;
import com.midanor.dtuniversalbanner.holder.BannerHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages made by a holder creator from a data list, turned by a timer, with page dots.
 */
public class UniversalBanner extends FrameLayout {

    private final BannerViewPager mViewPager;
    private final LinearLayout mPointView;
    /**
     * Bound to the main looper, so mTurn always runs on the UI thread where the pager may be
     * changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one dot view per page, in page order, and is filled only by setPageIndicator.
     */
    private final List<View> mPoints = new ArrayList<>();
    private boolean mTurning;
    private long mTurningTime;

    /**
     * Each run moves at most one page and schedules the next run itself, so exactly one post is
     * pending while turning.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (mTurning && adapter != null && adapter.getCount() > 1) {
                // Example: with 3 pages, current page 2 goes to 0. With one page or none the page
                // stays but the timer keeps running.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            if (mTurning) {
                mHandler.postDelayed(this, mTurningTime);
            }
        }
    };

    public UniversalBanner(Context context) {
        this(context, null);
    }

    public UniversalBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        // The pager is added first and the dots second, so the dots draw on top of the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointView = new LinearLayout(context);
        mPointView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointParams.bottomMargin = dp(8);
        addView(mPointView, pointParams);
        // Keeps the highlighted dot on the page shown, however the page was changed.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public BannerViewPager getViewPager() {
        return mViewPager;
    }

    public void setPages(BannerHolderCreator creator, List data) {
        setPages(creator, data, TransformerType.DEFAULT);
    }

    /**
     * A DEFAULT type yields a null transformer, which clears any transformer set by an earlier
     * call.
     */
    public void setPages(BannerHolderCreator creator, List data, TransformerType type) {
        mViewPager.setPageTransformer(false, transformer(type));
        mViewPager.setAdapter(new HolderPagerAdapter(creator, data));
        // The old dots belong to the old data, so they are dropped; the caller re-adds them with
        // setPageIndicator.
        mPointView.removeAllViews();
        mPoints.clear();
    }

    /** Shows a dot per page under the pages. */
    public void setPageIndicator() {
        // Rebuilding from scratch lets this be called again after the data changes without leaving
        // extra dots.
        mPointView.removeAllViews();
        mPoints.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            // Each dot is 6dp wide with 3dp on each side, so every page adds 12dp to the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            mPointView.addView(point, params);
            mPoints.add(point);
        }
        // Colours the dots at once, since no page-change event comes for the page already shown.
        selectPoint(mViewPager.getCurrentItem());
    }

    public void setPointViewVisible(boolean visible) {
        mPointView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isTurning() {
        return mTurning;
    }

    /**
     * Stopping first removes any pending run, so a second start does not double the speed. The
     * first page change comes after one full interval.
     */
    public void startTurning(long turningTime) {
        stopTurning();
        mTurning = true;
        mTurningTime = turningTime;
        mHandler.postDelayed(mTurn, turningTime);
    }

    /**
     * The flag must be cleared as well as the post removed, or a run already in progress would
     * schedule itself again.
     */
    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            mHandler.removeCallbacks(mTurn);
            mHandler.postDelayed(mTurn, mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is left set so that a later reattach resumes turning; only the pending post is
        // dropped.
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    /**
     * The selected dot is solid white and the others half-transparent white. A position beyond the
     * dot count leaves every dot unselected.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < mPoints.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80ffffff);
            mPoints.get(i).setBackground(dot);
        }
    }

    /**
     * Rounds to the nearest pixel; for example 6dp at density 2.75 is 16.5, which gives 17px.
     */
    int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static ViewPager.PageTransformer transformer(TransformerType type) {
        if (type == TransformerType.PARALLAX) {
            return new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Only the page's first child moves, by half the page width against the
                    // scroll, so the content lags behind the page edge. A page one step to the
                    // right is shifted left by half its width.
                    if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0) {
                        ((ViewGroup) page).getChildAt(0).setTranslationX(-position * page.getWidth() / 2f);
                    }
                }
            };
        }
        if (type == TransformerType.VERTICAL) {
            return new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // cancels the horizontal slide and moves the page up instead
                    page.setTranslationX(-position * page.getWidth());
                    // A page one step away (position 1) sits one height below, and at -1 one
                    // height above.
                    page.setTranslationY(position * page.getHeight());
                    // Pages at or beyond one step away are hidden, so only the current and
                    // incoming pages show while they overlap.
                    page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
                }
            };
        }
        return null;
    }

    /** A page per data item, each with its own holder from the creator. */
    static class HolderPagerAdapter extends PagerAdapter {

        private final BannerHolderCreator mCreator;
        private final List mData;

        HolderPagerAdapter(BannerHolderCreator creator, List data) {
            mCreator = creator;
            // A null list gives zero pages instead of failing in getCount.
            mData = data == null ? new ArrayList() : data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // createView must come before updateView, since updateView fills the view the holder
            // just built.
            BannerHolder holder = (BannerHolder) mCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.updateView(container.getContext(), position, mData.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object handed back by instantiateItem is the page view itself, so plain identity
            // matches them.
            return view == object;
        }
    }
}
