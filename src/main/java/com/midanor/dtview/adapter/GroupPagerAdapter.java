/*
 * Pages a list of service groups through a ViewPager adapter, showing up to four services per
 * page, each as an icon, a name and a clickable cell that opens the service's URL. Each inner list
 * of mData is one page, and getCount reports how many inner lists there are. instantiateItem takes
 * a view from mViewCache or inflates a new one, then calls initView to bind it. initView fills all
 * four slots, except on the last page when mRemainder is nonzero, where initViewWithRemainder
 * fills only the first mRemainder slots and blanks the rest. destroyItem detaches a page and
 * appends its view to mViewCache, so later binds reuse old views and must overwrite every slot's
 * text, image and listener. Clicks look the service up again at click time and pass its fields to
 * OpenUrlUtil.openUrl, wrapped in trace calls.
 */
package com.midanor.dtview.adapter;

import android.content.Context;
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
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtview.R;

import java.util.LinkedList;
import java.util.List;

@Instrumented
public class GroupPagerAdapter extends PagerAdapter {

    /**
     * One inner list per page, in page order. The constructor's reference is kept without copying,
     * so later changes to the caller's lists are seen both by binding and by click handlers. Every
     * page except a last page with a nonzero remainder must hold at least four entries, since
     * initView reads indexes 0 to 3.
     */
    private List<List<ExhibitionInfo.DataBean>> mData;

    /**
     * Used to inflate page layouts, as the scope for Glide requests, and as the context passed to
     * OpenUrlUtil.openUrl.
     */
    private Context mContext;

    /**
     * Detached page views waiting for reuse; destroyItem appends to the end and instantiateItem
     * takes from the front. Each view here carries a ViewHolder tag, because only views built by
     * instantiateItem are ever added.
     */
    private LinkedList<View> mViewCache = null;

    /**
     * How many slots the last page fills; zero means the last page is full. Example: if the caller
     * splits ten services into pages of four, mData holds three lists, and a remainder of 2 makes
     * the third page show two cells. Only the values 1, 2 and 3 select a case in
     * initViewWithRemainder.
     */
    private int mRemainder;

    /**
     * Stores the arguments without checking them; data may be null, which getCount treats as zero
     * pages.
     */
    public GroupPagerAdapter(Context context, List<List<ExhibitionInfo.DataBean>> data, int remainder) {
        mData = data;
        mContext = context;
        mRemainder = remainder;
        mViewCache = new LinkedList<>();
    }

    /**
     * Delegates to PagerAdapter's default, which reports every item as unchanged. As a result,
     * notifyDataSetChanged does not make the pager rebuild pages it already holds, and those pages
     * keep their bound content until they are destroyed and instantiated again.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Null data yields zero pages, so the pager has no position to instantiate, and initView,
     * which reads mData without a null check, is only reached when data is present.
     */
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns the page view itself as the key object, which is what isViewFromObject and
     * destroyItem expect.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Reports the container and position to the tab view monitor before the page is built.
        TabViewStateMonitor.getInstance().onViewinstantiateItem(container, position);
        View convertView;
        ViewHolder viewHolder;
        // An empty cache means no detached view is available, so a new layout is inflated with no
        // parent, and its ViewHolder is stored as the view's tag for later reuse.
        if (mViewCache.size() == 0) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dtview_group_pager_item, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view still shows the text, images and listeners of the page it last held,
            // so initView has to overwrite all four slots to hide them.
            convertView = mViewCache.removeFirst();
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding happens before the view is attached, so the page never appears with stale
        // content from its previous position.
        initView(viewHolder, position);
        // The two -1 arguments are width and height, equal to ViewGroup.LayoutParams.MATCH_PARENT,
        // so the page fills the pager; they supply the layout params that inflating without a root
        // left out.
        container.addView(convertView,-1,-1);
        return convertView;
    }

    /**
     * Chooses between a full four-slot page and a partial last page. Example: with three pages and
     * mRemainder 2, positions 0 and 1 take the full branch and position 2 goes to
     * initViewWithRemainder. With mRemainder 0, all three positions take the full branch.
     */
    private void initView(final ViewHolder viewHolder, final int position) {
        if (position == mData.size() - 1 && mRemainder != 0) {
            initViewWithRemainder(viewHolder, position);
        } else {
            // A position outside the data leaves the view as it was, including any recycled
            // content.
            if (position < mData.size()) {
                // Indexes 0 to 3 must exist in the page list; a shorter list throws
                // IndexOutOfBoundsException here.
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                viewHolder.mTvSecond.setText(mData.get(position).get(1).getServiceName());
                viewHolder.mTvThird.setText(mData.get(position).get(2).getServiceName());
                viewHolder.mTvFourth.setText(mData.get(position).get(3).getServiceName());

                // Glide loads each image asynchronously into its ImageView, which also replaces
                // whatever a recycled view showed in that slot.
                Glide.with(mContext).load(mData.get(position).get(0).getServiceImg()).into(viewHolder.mIvFirst);
                Glide.with(mContext).load(mData.get(position).get(1).getServiceImg()).into(viewHolder.mIvSecond);
                Glide.with(mContext).load(mData.get(position).get(2).getServiceImg()).into(viewHolder.mIvThird);
                Glide.with(mContext).load(mData.get(position).get(3).getServiceImg()).into(viewHolder.mIvFourth);

                // Each listener captures the page position and a slot index, not the bean itself,
                // so the bean is looked up again in mData when the cell is clicked.
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        // The startTracing and enterMethod calls, together with the final
                        // exitMethod, bracket the handler body under a fixed label. Each handler
                        // in this class uses its own distinct label.
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$1#onClick", null);
                        // Reads the slot's level, URL, name, status, type and id at click time, so
                        // it reflects the current contents of mData at that position.
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        // The name is written into OpenUrlUtil's static title field before openUrl
                        // is called. That field is shared by every handler and is overwritten on
                        // each click.
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Same lookup-and-open sequence as the first cell, for slot index 1.
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$2#onClick", null);
                        int level = mData.get(position).get(1).getLevel();
                        String url = mData.get(position).get(1).getUrl();
                        String name = mData.get(position).get(1).getServiceName();
                        int status = mData.get(position).get(1).getStatus();
                        int type = mData.get(position).get(1).getType();
                        int serviceId = mData.get(position).get(1).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Same sequence again, for slot index 2.
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$3", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$3#onClick", null);
                        int level = mData.get(position).get(2).getLevel();
                        String url = mData.get(position).get(2).getUrl();
                        String name = mData.get(position).get(2).getServiceName();
                        int status = mData.get(position).get(2).getStatus();
                        int type = mData.get(position).get(2).getType();
                        int serviceId = mData.get(position).get(2).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Same sequence again, for slot index 3.
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$4", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$4#onClick", null);
                        int level = mData.get(position).get(3).getLevel();
                        String url = mData.get(position).get(3).getUrl();
                        String name = mData.get(position).get(3).getServiceName();
                        int status = mData.get(position).get(3).getStatus();
                        int type = mData.get(position).get(3).getType();
                        int serviceId = mData.get(position).get(3).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * Binds the last page when it holds fewer than four services. Slots below mRemainder are
     * filled as in initView. Each slot from mRemainder upward gets empty text, a null bitmap and a
     * listener that only records the click and makes the trace calls. These blank listeners
     * replace any left on a recycled view, so tapping an empty cell never opens the service it
     * showed before.
     */
    private void initViewWithRemainder(ViewHolder viewHolder, final int position) {
        // A value other than 1, 2 or 3 matches no case, so the view's contents stay as they were.
        switch (mRemainder) {
            case 1:
                // Remainder 1: only slot 0 is read, so the page list needs just one entry.
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                Glide.with(mContext).load(mData.get(position).get(0).getServiceImg()).into(viewHolder.mIvFirst);
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$5", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$5#onClick", null);
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Blanking the text and image clears whatever a recycled full page left in this
                // slot.
                viewHolder.mTvSecond.setText("");
                viewHolder.mIvSecond.setImageBitmap(null);
                // Records the click but opens nothing, since this slot holds no service.
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$6", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$6#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mTvThird.setText("");
                viewHolder.mIvThird.setImageBitmap(null);
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$7", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$7#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mTvFourth.setText("");
                viewHolder.mIvFourth.setImageBitmap(null);
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$8", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$8#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
            // Remainder 2: slots 0 and 1 are bound and need two entries in the page list; slots 2
            // and 3 are blanked.
            case 2:
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                viewHolder.mTvSecond.setText(mData.get(position).get(1).getServiceName());
                Glide.with(mContext).load(mData.get(position).get(0).getServiceImg()).into(viewHolder.mIvFirst);
                Glide.with(mContext).load(mData.get(position).get(1).getServiceImg()).into(viewHolder.mIvSecond);
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$9", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$9#onClick", null);
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$10", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$10#onClick", null);
                        int level = mData.get(position).get(1).getLevel();
                        String url = mData.get(position).get(1).getUrl();
                        String name = mData.get(position).get(1).getServiceName();
                        int status = mData.get(position).get(1).getStatus();
                        int type = mData.get(position).get(1).getType();
                        int serviceId = mData.get(position).get(1).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Third slot is empty on a two-service last page.
                viewHolder.mTvThird.setText("");
                viewHolder.mIvThird.setImageBitmap(null);
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$11", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$11#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mTvFourth.setText("");
                viewHolder.mIvFourth.setImageBitmap(null);
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$12", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$12#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
            // Remainder 3: slots 0 to 2 are bound, needing three entries; only slot 3 is blanked.
            case 3:
                viewHolder.mTvFirst.setText(mData.get(position).get(0).getServiceName());
                viewHolder.mTvSecond.setText(mData.get(position).get(1).getServiceName());
                viewHolder.mTvThird.setText(mData.get(position).get(2).getServiceName());
                Glide.with(mContext).load(mData.get(position).get(0).getServiceImg()).into(viewHolder.mIvFirst);
                Glide.with(mContext).load(mData.get(position).get(1).getServiceImg()).into(viewHolder.mIvSecond);
                Glide.with(mContext).load(mData.get(position).get(2).getServiceImg()).into(viewHolder.mIvThird);
                viewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$13", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$13#onClick", null);
                        int level = mData.get(position).get(0).getLevel();
                        String url = mData.get(position).get(0).getUrl();
                        String name = mData.get(position).get(0).getServiceName();
                        int status = mData.get(position).get(0).getStatus();
                        int type = mData.get(position).get(0).getType();
                        int serviceId = mData.get(position).get(0).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mLlSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$14", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$14#onClick", null);
                        int level = mData.get(position).get(1).getLevel();
                        String url = mData.get(position).get(1).getUrl();
                        String name = mData.get(position).get(1).getServiceName();
                        int status = mData.get(position).get(1).getStatus();
                        int type = mData.get(position).get(1).getType();
                        int serviceId = mData.get(position).get(1).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                viewHolder.mLlThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$15", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$15#onClick", null);
                        int level = mData.get(position).get(2).getLevel();
                        String url = mData.get(position).get(2).getUrl();
                        String name = mData.get(position).get(2).getServiceName();
                        int status = mData.get(position).get(2).getStatus();
                        int type = mData.get(position).get(2).getType();
                        int serviceId = mData.get(position).get(2).getServiceId();
                        OpenUrlUtil.mTitle = name;
                        OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                        UserTraceMachine.exitMethod();
                    }
                });
                // Fourth slot is the single empty cell on a three-service last page.
                viewHolder.mTvFourth.setText("");
                viewHolder.mIvFourth.setImageBitmap(null);
                viewHolder.mLlFourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/GroupPagerAdapter$16", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/GroupPagerAdapter$16#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                });
                break;
        }
    }


    /**
     * Detaches the page and keeps it for reuse rather than discarding it. Its old content and
     * listeners remain in place until instantiateItem rebinds it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View contentView = (View) object;
        container.removeView(contentView);
        // The cache has no size limit here; it grows by one for each destroyed page and shrinks by
        // one for each reuse.
        mViewCache.add(contentView);
    }

    /**
     * Identity comparison works because instantiateItem returns the very view it adds to the
     * container.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds the twelve child views of one page layout. They are looked up once when the layout is
     * inflated and kept in the view's tag, so recycled pages skip findViewById.
     */
    private static class ViewHolder {
        private LinearLayout mLlFirst;
        private LinearLayout mLlSecond;
        private LinearLayout mLlThird;
        private LinearLayout mLlFourth;
        private ImageView mIvFirst;
        private ImageView mIvSecond;
        private ImageView mIvThird;
        private ImageView mIvFourth;
        private TextView mTvFirst;
        private TextView mTvSecond;
        private TextView mTvThird;
        private TextView mTvFourth;

        /**
         * Slots are matched by position: the first through fourth cell, image and text views
         * correspond to entries 0 to 3 of a page list. The casts assume the layout uses these view
         * types for these ids.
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
