/*
 * Shows service entries as pages in a ViewPager, four entries per page, with each page backed by
 * one inner list of ExhibitionInfo.DataBean items. instantiateItem takes a page view from
 * mViewCache or inflates R.layout.home_pager, then fills it through initView. initView uses
 * initViewWithRemainder for a partly filled last page. destroyItem detaches the view and puts it
 * back into mViewCache, so each view is filled again on every reuse. Tapping a filled slot reads
 * that item's fields when tapped and hands them to OpenUrlUtil.openUrl, after storing the item's
 * name in the static OpenUrlUtil.mTitle.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.TabViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.hngovernment.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Each page is bound from scratch on every instantiateItem, so any slot a binding path does not
 * touch keeps whatever the recycled view showed before.
 */
@Instrumented
public class HomePagerAdapter extends PagerAdapter {

    /**
     * Outer index is the page position and inner index is the slot from 0 to 3. A full page must
     * have at least four items, and a last page covered by mRemainder must have at least
     * mRemainder items, or the get calls throw IndexOutOfBoundsException.
     */
    private List<List<ExhibitionInfo.DataBean>> mData;
    private Context mContext;
    /**
     * Zero means the last page is treated as full. Values 1 to 3 choose how many slots are filled.
     * Any other value makes initViewWithRemainder bind nothing on the last page.
     */
    private int mRemainder;//记录最后一页个数
    /**
     * Holds page views that destroyItem has detached. instantiateItem takes them from the front
     * before inflating new ones, and each view keeps its ViewHolder in its tag.
     */
    private LinkedList<View> mViewCache = null;
    /**
     * Colour string passed to Color.parseColor on every bind. Null or empty leaves the layout's
     * own colour, and a string that Color.parseColor cannot read throws IllegalArgumentException
     * during binding.
     */
    private String mTextColor;

    /**
     * The list reference is stored as given, so later changes to the caller's list change getCount
     * and what clicks read. The caller must pass mRemainder to match the item count of that list's
     * last inner list.
     */
    public HomePagerAdapter(Context context, List<List<ExhibitionInfo.DataBean>> data, int remainder) {
        mData = data;
        mContext = context;
        mRemainder = remainder;
        mViewCache = new LinkedList<>();
    }

    /**
     * Takes effect only for pages bound after the call. Pages already attached keep their colour
     * until they are destroyed and instantiated again.
     */
    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    /**
     * Delegates to PagerAdapter, which reports every page as unchanged. So notifyDataSetChanged
     * does not rebind pages already on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * The returned object is the page view itself, which is what isViewFromObject and destroyItem
     * depend on.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Reports the page creation to the tab view monitor before any view is taken or inflated.
        TabViewStateMonitor.getInstance().onViewinstantiateItem(container,position);
        View convertView;
        ViewHolder viewHolder;
        // The view's tag links it to its ViewHolder, so a cached view needs no fresh findViewById
        // lookups.
        if (mViewCache.size() == 0) {
            // Inflated without a parent, so the root's layout parameters from XML are dropped. The
            // addView call below supplies MATCH_PARENT in both directions instead.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_pager, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            convertView = mViewCache.removeFirst();
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding happens before the view is attached, so the page never appears with stale
        // content from its previous position.
        initView(viewHolder, position);
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    /**
     * Picks the binding path from the position. Example: ten items split into three pages with
     * mRemainder 2 binds positions 0 and 1 through the four-slot branch, and position 2 through
     * initViewWithRemainder case 2. A position at or past mData.size() binds nothing and leaves
     * the recycled content.
     */
    private void initView(ViewHolder viewHolder, final int position) {
        // Only the last page with a non-zero remainder goes to the partial path. With mRemainder 0
        // the last page is read as four full slots.
        if (position == mData.size() - 1 && mRemainder != 0) {
            initViewWithRemainder(viewHolder, position);
        } else if (position < mData.size()) {
            viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
            viewHolder.mTvSecond.setText(mData.get(position).get(1).getServiceName());
            viewHolder.mTvThird.setText(mData.get(position).get(2).getServiceName());
            viewHolder.mTvFourth.setText(mData.get(position).get(3).getServiceName());
            // Colour is only set when mTextColor has a value. A recycled view keeps whatever
            // colour it was given before.
            if (!Tools.isEmpty(mTextColor)) {
                viewHolder.mTvFirst.setTextColor(Color.parseColor(mTextColor));
                viewHolder.mTvSecond.setTextColor(Color.parseColor(mTextColor));
                viewHolder.mTvThird.setTextColor(Color.parseColor(mTextColor));
                viewHolder.mTvFourth.setTextColor(Color.parseColor(mTextColor));
            }
            // Glide is given the application context App.sContext, so these loads follow the
            // application's lifecycle instead of an activity's.
            Glide.with(App.sContext).load(mData.get(position).get(0).getServiceImg()).into((viewHolder.mIvFirst));
            Glide.with(App.sContext).load(mData.get(position).get(1).getServiceImg()).into((viewHolder.mIvSecond));
            Glide.with(App.sContext).load(mData.get(position).get(2).getServiceImg()).into((viewHolder.mIvThird));
            Glide.with(App.sContext).load(mData.get(position).get(3).getServiceImg()).into((viewHolder.mIvFourth));
            // position is captured as final, and the item is read from mData only when the slot is
            // tapped. So a tap uses the list's contents at that moment, not at binding time.
            viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the click to the click monitor, then brackets the handler with
                    // UserTraceMachine startTracing, enterMethod and exitMethod calls. The same
                    // pattern repeats in every listener in this class.
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$1#onClick", null);
                    int level = mData.get(position).get(0).getLevel();
                    String url = mData.get(position).get(0).getUrl();
                    String name = mData.get(position).get(0).getServiceName();
                    int status = mData.get(position).get(0).getStatus();
                    int type = mData.get(position).get(0).getType();
                    int serviceId = mData.get(position).get(0).getServiceId();
                    // The name goes into a static field on OpenUrlUtil instead of an argument. It
                    // is assigned just before openUrl, and the latest tapped name stays there for
                    // later readers.
                    OpenUrlUtil.mTitle = name;
                    // Passes the item's url together with its level, type, status and serviceId.
                    // How these are used is decided inside OpenUrlUtil.openUrl.
                    OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });

            // Same flow as the first slot, but reading inner index 1.
            viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$2", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$2#onClick", null);
                    int level = mData.get(position).get(1).getLevel();
                    String url = mData.get(position).get(1).getUrl();
                    String name = mData.get(position).get(1).getServiceName();
                    int status = mData.get(position).get(1).getStatus();
                    int type = mData.get(position).get(1).getType();
                    int serviceId = mData.get(position).get(1).getServiceId();
                    OpenUrlUtil.mTitle = name;
                    OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            // Same flow, reading inner index 2.
            viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$3", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$3#onClick", null);
                    int level = mData.get(position).get(2).getLevel();
                    String url = mData.get(position).get(2).getUrl();
                    String name = mData.get(position).get(2).getServiceName();
                    int status = mData.get(position).get(2).getStatus();
                    int type = mData.get(position).get(2).getType();
                    int serviceId = mData.get(position).get(2).getServiceId();
                    OpenUrlUtil.mTitle = name;
                    OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
            // Same flow, reading inner index 3.
            viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$4", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$4#onClick", null);
                    int level = mData.get(position).get(3).getLevel();
                    String url = mData.get(position).get(3).getUrl();
                    String name = mData.get(position).get(3).getServiceName();
                    int status = mData.get(position).get(3).getStatus();
                    int type = mData.get(position).get(3).getType();
                    int serviceId = mData.get(position).get(3).getServiceId();
                    OpenUrlUtil.mTitle = name;
                    OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

    /**
     * Fills the first mRemainder slots like the full path and blanks the rest. A blanked slot gets
     * empty text, a null bitmap and a listener that only reports the click. Replacing that
     * listener matters because a recycled view may still hold a listener from a full page, which
     * would otherwise open that page's item from an empty slot.
     */
    private void initViewWithRemainder(ViewHolder viewHolder, final int position) {
        switch (mRemainder) {
            // One item on the last page: only slot 0 reads from mData.
            case 1:
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                if (!Tools.isEmpty(mTextColor)) {
                    viewHolder.mTvFirst.setTextColor(Color.parseColor(mTextColor));
                }
                Glide.with(App.sContext).load(mData.get(position).get(0).getServiceImg()).into((viewHolder.mIvFirst));
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$5", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$5#onClick", null);
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Clears text and image that a recycled view may still show from an earlier page.
                viewHolder.mTvSecond.setText("");
                viewHolder.mIvSecond.setImageBitmap(null);
                // Replaces any earlier listener so the empty slot opens nothing.
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$6", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$6#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mTvThird.setText("");
                viewHolder.mIvThird.setImageBitmap(null);
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$7", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$7#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mTvFourth.setText("");
                viewHolder.mIvFourth.setImageBitmap(null);
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$8", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$8#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
            // Two items: slots 0 and 1 are filled, and slots 2 and 3 are blanked.
            case 2:
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                viewHolder.mTvSecond.setText(mData.get(position).get(1).getServiceName());
                if (!Tools.isEmpty(mTextColor)) {
                    viewHolder.mTvFirst.setTextColor(Color.parseColor(mTextColor));
                    viewHolder.mTvSecond.setTextColor(Color.parseColor(mTextColor));
                }
                Glide.with(App.sContext).load(mData.get(position).get(0).getServiceImg()).into((viewHolder.mIvFirst));
                Glide.with(App.sContext).load(mData.get(position).get(1).getServiceImg()).into((viewHolder.mIvSecond));
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$9", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$9#onClick", null);
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$10", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$10#onClick", null);
                        int level = mData.get(position).get(1).getLevel();
                        String url = mData.get(position).get(1).getUrl();
                        String name = mData.get(position).get(1).getServiceName();
                        int status = mData.get(position).get(1).getStatus();
                        int type = mData.get(position).get(1).getType();
                        int serviceId = mData.get(position).get(1).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Blanks the third slot the same way as in case 1.
                viewHolder.mTvThird.setText("");
                viewHolder.mIvThird.setImageBitmap(null);
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$11", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$11#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mTvFourth.setText("");
                viewHolder.mIvFourth.setImageBitmap(null);
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$12", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$12#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
            // Three items: slots 0 to 2 are filled, and only slot 3 is blanked.
            case 3:
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                viewHolder.mTvSecond.setText(mData.get(position).get(1).getServiceName());
                viewHolder.mTvThird.setText(mData.get(position).get(2).getServiceName());
                if (!Tools.isEmpty(mTextColor)) {
                    viewHolder.mTvFirst.setTextColor(Color.parseColor(mTextColor));
                    viewHolder.mTvSecond.setTextColor(Color.parseColor(mTextColor));
                    viewHolder.mTvThird.setTextColor(Color.parseColor(mTextColor));
                }
                Glide.with(App.sContext).load(mData.get(position).get(0).getServiceImg()).into((viewHolder.mIvFirst));
                Glide.with(App.sContext).load(mData.get(position).get(1).getServiceImg()).into((viewHolder.mIvSecond));
                Glide.with(App.sContext).load(mData.get(position).get(2).getServiceImg()).into((viewHolder.mIvThird));
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$13", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$13#onClick", null);
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$14", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$14#onClick", null);
                        int level = mData.get(position).get(1).getLevel();
                        String url = mData.get(position).get(1).getUrl();
                        String name = mData.get(position).get(1).getServiceName();
                        int status = mData.get(position).get(1).getStatus();
                        int type = mData.get(position).get(1).getType();
                        int serviceId = mData.get(position).get(1).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$15", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$15#onClick", null);
                        int level = mData.get(position).get(2).getLevel();
                        String url = mData.get(position).get(2).getUrl();
                        String name = mData.get(position).get(2).getServiceName();
                        int status = mData.get(position).get(2).getStatus();
                        int type = mData.get(position).get(2).getType();
                        int serviceId = mData.get(position).get(2).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status,serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Fourth slot is blanked, with a listener that only reports the click.
                viewHolder.mTvFourth.setText("");
                viewHolder.mIvFourth.setImageBitmap(null);
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/HomePagerAdapter$16", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/HomePagerAdapter$16#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
            // Reached only when mRemainder is outside 1 to 3. The recycled view is left exactly as
            // it was.
            default:
                break;
        }
    }

    /**
     * The object is the view returned by instantiateItem. It is detached and then cached, so a
     * later instantiateItem reuses it instead of inflating again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View contentView = (View) object;
        container.removeView(contentView);
        mViewCache.add(contentView);
    }


    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds the twelve child views of one inflated page. It is built once per inflation and found
     * again through the view's tag, with the container, image and label of each slot looked up by
     * matching ll_, iv_ and tv_ ids.
     */
    private static class ViewHolder {
        private LinearLayout mLlFirst, mLlSecond, mLlThird, mLlFourth;
        private ImageView mIvFirst, mIvSecond, mIvThird, mIvFourth;
        private TextView mTvFirst, mTvSecond, mTvThird, mTvFourth;

        /**
         * Each cast assumes home_pager declares these ids with these widget types. A missing id
         * yields null, and binding would then throw NullPointerException.
         */
        private ViewHolder(View view) {
            mLlFirst = (LinearLayout) view.findViewById(R.id.ll_first);
            mLlSecond = (LinearLayout) view.findViewById(R.id.ll_second);
            mLlThird = (LinearLayout) view.findViewById(R.id.ll_third);
            mLlFourth = (LinearLayout) view.findViewById(R.id.ll_fourth);
            mIvFirst = (ImageView) view.findViewById(R.id.iv_first);
            mIvSecond = (ImageView) view.findViewById(R.id.iv_second);
            mIvThird = (ImageView) view.findViewById(R.id.iv_third);
            mIvFourth = (ImageView) view.findViewById(R.id.iv_fourth);
            mTvFirst = (TextView) view.findViewById(R.id.tv_first);
            mTvSecond = (TextView) view.findViewById(R.id.tv_second);
            mTvThird = (TextView) view.findViewById(R.id.tv_third);
            mTvFourth = (TextView) view.findViewById(R.id.tv_fourth);
        }
    }
}
