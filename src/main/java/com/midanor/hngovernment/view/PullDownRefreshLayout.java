/*
 * Frame layout that lets the user drag its single content child downward to reveal a weather
 * header and trigger a refresh. onInterceptTouchEvent decides on each move whether a downward drag
 * has started while the child is scrolled to its top. onTouchEvent then feeds each move's delta
 * into handleScroll, which grows the header with damping, shifts the content by the same height
 * and fades header parts by height bands. On release the header either animates to full height and
 * fires onRefresh, or collapses to zero. While refreshing, touches pass through untouched until
 * finishPullRefresh collapses the header and resets the state.
 */
package com.midanor.hngovernment.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.WeatherInfo;

public class PullDownRefreshLayout extends FrameLayout {

    /**整个天气view的最终高度 */
    private float mLoadingViewFinalHeight = 0;
    /** 下拉过度高度 */
    private float mLoadingViewOverHeight = 0;
    /** 是否可以下拉刷新 */
    private boolean mPullRefreshEnable = true;
    /** 当前布局正在刷新 */
    private boolean mIsRefreshing = false;
    /** 动作是否已决策出来*/
    private boolean mActionDetermined = false;
    /**当前动作*/
    private int mCurrentAction = -1;
    /**下来刷新动作*/
    private static final int ACTION_PULL_DOWN_REFRESH = 0;
    /**点击误差*/
    private static final int CLICK_TOUCH_DEVIATION = 4;
    /**加载布局的最终高度*/
    private static final int LOADING_VIEW_FINAL_HEIGHT_DP = 100;
    /**
     * Last touch coordinates, overwritten on every move in both the intercept and touch paths, so
     * each delta covers only one event and not the whole drag.
     */
    private float mPreX;
    private float mPreY;
    /**顶部刷新view*/
    private WeatherLoadView mWeatherLoadView;
    /**内容view*/
    private View mContentView;
    private PullDownRefreshLayoutListener mPullDownRefreshLayoutListener;
    /**
     * Horizontal offset handed to the header image; it equals header height minus 55dp while the
     * height is between 55dp and 100dp.
     */
    private float mStartX;
    /** 下拉高度中未计入整数像素的小数部分 */
    private float mPullRemainder = 0;

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public PullDownRefreshLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PullDownRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public PullDownRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init() {
        if(getChildCount() > 1) {
            throw new RuntimeException("can only have one child");
        }
        mLoadingViewFinalHeight = Tools.dp2px(LOADING_VIEW_FINAL_HEIGHT_DP);
        // The threshold equals the final height, so release triggers a refresh only when the
        // header is pulled all the way to its 100dp cap.
        mLoadingViewOverHeight = mLoadingViewFinalHeight * 1.0f;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before setupViews adds the header, so index 0 is the inflated content child and the
        // header becomes the later child.
        mContentView = getChildAt(0);
        setupViews();
    }
    /**
     * 初始化界面
     */
    private void setupViews() {
        if (mPullRefreshEnable) {
            // The header starts at zero height and grows only by changing its layout height; it
            // exists only if pull refresh was enabled at inflation.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            mWeatherLoadView = new WeatherLoadView(getContext());
            addView(mWeatherLoadView, lp);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if(mPullRefreshEnable && !mIsRefreshing) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mPreX = event.getX();
                    mPreY = event.getY();
                    result = super.onInterceptTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clearing the flag on every move makes the pull decision get re-evaluated for
                    // each move event.
                    mActionDetermined = false;
                    result = isInterceptTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    result = super.onInterceptTouchEvent(event);
                    break;
            }
        } else {
            result = super.onInterceptTouchEvent(event);
        }
        return result;
    }


    /**
     * 判断是否拦截此事件
     * @param event
     */
    private boolean isInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        float currentY = event.getY();
        float currentX = event.getX();
        float dy = currentY - mPreY;
        float dx = currentX - mPreX;
        mPreY = currentY;
        mPreX = currentX;
        // A mostly horizontal move marks the action as decided without changing mCurrentAction, so
        // it keeps its previous value.
        if(Math.abs(dy) < Math.abs(dx)) {
            mActionDetermined = true;
        }
        if(!mActionDetermined) {
            mActionDetermined = true;
            // A pull starts only on a downward move (positive dy) while the content cannot scroll
            // further toward its top; otherwise the child keeps the gesture.
            if(dy > 0 && !canChildScrollUp() && mPullRefreshEnable) {
                mCurrentAction = ACTION_PULL_DOWN_REFRESH;
            } else {
                mCurrentAction = -1;
            }
        }
        if(mCurrentAction != -1 || super.onInterceptTouchEvent(event)) {
            result = true;
        }
        return result;
    }

    /**
     * 滑动处理方法
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if(!mPullRefreshEnable || mIsRefreshing) {
            return result;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = releaseTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取当前触摸事件的坐标
                float currentY = event.getY();
                float currentX = event.getX();
                // 计算当前点和上一次移动事件点的坐标差值
                float dy = currentY - mPreY;
                float dx = currentX - mPreX;
                // 更新上一次的事件点坐标
                mPreY = currentY;
                mPreX = currentX;
                // The boolean returned by handleScroll is not used; every move counts as handled
                // here.
                handleScroll(dy);
                result = true;
                break;
            default:
                // ACTION_DOWN and other actions fall through to FrameLayout's default handling.
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }
    /**
     * 处理释放事件
     * @return 返回true表示当前触摸事件已处理，不传递给内部子view继续处理
     */
    private boolean releaseTouch() {
        boolean result = false;
        if(!mPullRefreshEnable) {
            return result;
        }
        if (mCurrentAction == ACTION_PULL_DOWN_REFRESH) {
            LayoutParams lp = (LayoutParams) mWeatherLoadView.getLayoutParams();
            // Reaching the cap starts a refresh; a partial pull springs back instead.
            if(lp.height >= mLoadingViewOverHeight) {
                startPullDownRefresh(lp.height);
                result = true;
            } else if(lp.height > 0) {
                resetPullDownRefresh(lp.height);
                // A drag of 4 px or more still consumes the release, so the child does not also
                // treat it as a click; smaller drags let it through.
                if (lp.height >= CLICK_TOUCH_DEVIATION) {
                    result = true;
                }
            } else {
                // Nothing was pulled, so the state is cleared at once with no animation.
                resetPullRefreshState();
            }
        }
        return result;
    }

    /**
     * 开始下拉刷新
     * @param headerViewHeight 下拉view高度
     */
    private void startPullDownRefresh(int headerViewHeight) {
        // Set before the animation so touch handling is blocked at once; it stays true until
        // resetPullRefreshState runs at the end of a collapse.
        mIsRefreshing = true;
        ValueAnimator animator = ValueAnimator.ofFloat(headerViewHeight, mLoadingViewFinalHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) mWeatherLoadView.getLayoutParams();
                lp.height = (int) (float) animation.getAnimatedValue();
                mWeatherLoadView.setLayoutParams(lp);
                adjustContentViewHeight(lp.height);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onRefresh fires only once the header has settled at its final height; the host
                // must later call finishPullRefresh.
                if (mPullDownRefreshLayoutListener != null) {
                    mPullDownRefreshLayoutListener.onRefresh();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 重置下拉刷新
     * @param headerViewHeight 下拉view高度
     */
    private void resetPullDownRefresh(int headerViewHeight) {
        ValueAnimator animator = ValueAnimator.ofFloat(headerViewHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) mWeatherLoadView.getLayoutParams();
                // Each frame truncates the animated float to whole pixels and moves the content to
                // match.
                lp.height = (int) (float) animation.getAnimatedValue();
                mWeatherLoadView.setLayoutParams(lp);
                adjustContentViewHeight(lp.height);
                if (mPullDownRefreshLayoutListener != null) {
                    mPullDownRefreshLayoutListener.onPullDown(lp.height);
                }
                //隐藏weatherview和textview，搞成透明的
                mWeatherLoadView.setAlphaOfWeatherView(0);
                mWeatherLoadView.setAlphaOfTextView(0);
                mWeatherLoadView.reSetStartX();
                mWeatherLoadView.setAlphaOfCloudImage(1);
                if(headerViewHeight != 0){
                    // The placeholder shrinks in proportion to the remaining height, scaled to 60;
                    // for example, collapsing from 300 at height 150 gives 30.
                    mWeatherLoadView.setPlaceHolderHeight((int)(lp.height / (float) headerViewHeight * 60f));
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the state only after the collapse ends keeps touches ignored while it
                // animates.
                resetPullRefreshState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 恢复下拉刷新时候的状态，恢复成没有拖动的状态
     */
    private void resetPullRefreshState() {
        mIsRefreshing = false;
        mActionDetermined = false;
        mCurrentAction = -1;
        // Dropping the carried fraction keeps a leftover sub-pixel from the last drag out of the
        // next one.
        mPullRemainder = 0;
    }

    /**
     * 处理滚动
     * @param distanceY 滚动的距离
     * @return
     */
    private boolean handleScroll(float distanceY) {
        // Moves only change the header when this gesture was chosen as a pull and the content is
        // still at its top.
        if (!canChildScrollUp() && mCurrentAction == ACTION_PULL_DOWN_REFRESH && mPullRefreshEnable) {
            int maxDistance = (int) mLoadingViewOverHeight;
            LayoutParams lp = (LayoutParams) mWeatherLoadView.getLayoutParams();

            /* 实现下拉阻尼效果 */
            float pullHeight = lp.height + mPullRemainder + distanceY / 1.7f;
            lp.height = (int) pullHeight;
            mPullRemainder = pullHeight - lp.height;


            // Clamping comes after the remainder is taken, so the header stays within 0 to the
            // cap.
            if (lp.height < 0) {
                lp.height = 0;
            } else if (lp.height > maxDistance) {
                lp.height = maxDistance;
            }
            mWeatherLoadView.setLayoutParams(lp);
            if (mPullDownRefreshLayoutListener != null) {
                mPullDownRefreshLayoutListener.onPullDown(lp.height);
            }
            // Header parts fade by height band in dp: the text appears from 25dp, the placeholder
            // grows past 70dp, the image shifts from 55dp to 100dp, the text and cloud fade out
            // from 80dp to 90dp, and the weather view fades in from 90dp. For example, at 85dp the
            // text and cloud are at 0.5, and at 95dp the weather view is at 0.5.
            if (lp.height < maxDistance) {
                if (lp.height > Tools.dp2px(25) && lp.height < Tools.dp2px(70)) {
                    mWeatherLoadView.setAlphaOfTextView((lp.height - Tools.dp2px(25)) / (float) Tools.dp2px(10));
                }
                if (lp.height > Tools.dp2px(70)){
                    mWeatherLoadView.setPlaceHolderHeight(lp.height - Tools.dp2px(70));
                }
                if (lp.height > Tools.dp2px(55) && lp.height <= Tools.dp2px(100)) {
                    mStartX = lp.height - Tools.dp2px(55);
                    mWeatherLoadView.setStartXOfImageView(mStartX);
                }
                if (lp.height > Tools.dp2px(80) && lp.height <= Tools.dp2px(90)) {
                    mWeatherLoadView.setAlphaOfTextView(1-(lp.height - Tools.dp2px(80)) / (float) Tools.dp2px(10));
                    mWeatherLoadView.setAlphaOfCloudImage(1-(lp.height - Tools.dp2px(80)) / (float) Tools.dp2px(10));
                }
                if(lp.height > Tools.dp2px(90)){
                    mWeatherLoadView.setAlphaOfTextView(0);
                    mWeatherLoadView.setAlphaOfCloudImage(0);
                    mWeatherLoadView.setAlphaOfWeatherView((lp.height - Tools.dp2px(90)) / (float) Tools.dp2px(10));
                } else {
                    mWeatherLoadView.setAlphaOfWeatherView(0);
                }
            } else {
                // At the cap only the weather view is shown, fully opaque.
                mWeatherLoadView.setAlphaOfTextView(0);
                mWeatherLoadView.setAlphaOfCloudImage(0);
                mWeatherLoadView.setAlphaOfWeatherView(1);
            }

            /* 根据loading显示高度调整子view高度 */
            adjustContentViewHeight(lp.height);

            // Returns true only while some header is visible; at zero height the move counts as
            // not handled.
            if (lp.height > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跟着loadingview一起移动
     * @param h
     */
    private void adjustContentViewHeight(float h) {
        // Uses a translation rather than a layout change, so the content slides down by the header
        // height without being re-measured.
        mContentView.setTranslationY(h);
    }

    public boolean canChildScrollUp() {
       // Direction -1 asks whether the content can still scroll toward its top; while it can,
       // drags scroll the content instead of pulling.
       return mContentView != null && ViewCompat.canScrollVertically(mContentView, -1);
    }

    /**
     * 下拉刷新结束调用
     */
    public void finishPullRefresh() {
        // Acts only while a pull is the current action, which stays set from the refresh until the
        // collapse finishes.
        if(mCurrentAction == ACTION_PULL_DOWN_REFRESH) {
            resetPullDownRefresh(mWeatherLoadView == null ? 0 : mWeatherLoadView.getMeasuredHeight());
        }
    }

    /**
     * 设置是否允许下拉刷新
     * @param pullRefreshEnable
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        mPullRefreshEnable = pullRefreshEnable;
    }

    public void setRefreshLayoutListener(PullDownRefreshLayoutListener pullDownRefreshLayoutListener) {
        mPullDownRefreshLayoutListener = pullDownRefreshLayoutListener;
    }

    public void initWeatherData(WeatherInfo.DataBean dataBean) {
        // Delegates to the header, which exists only after inflation with pull refresh enabled.
        mWeatherLoadView.initData(dataBean);
    }

    public interface PullDownRefreshLayoutListener{
        void onRefresh();
        void onPullDown(float translationY);
    }

}
