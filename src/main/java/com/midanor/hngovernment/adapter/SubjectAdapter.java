/*
 * Shows subject cards in a RecyclerView followed by one footer row after the last entry.
 * getItemCount adds one to the list size, getItemViewType marks that extra position as the footer
 * type, and onCreateViewHolder inflates the footer or card layout to match. Binding loads the card
 * image and an optional tag image with Glide. Whether the tag shows depends on login state and,
 * when logged out, on a per-item flag kept in SharedPreferences. A tap on a card either hides the
 * tag locally or asks the server to refresh it, then passes the view to the registered listener.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.R;
import com.midanor.dtview.utils.GlideRoundTransform;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private Context mContext;
    private List<SubjectInfo.DataBean> mList;
    /**
     * View type returned only for the footer position; it just has to differ from the default type
     * 0 that getItemViewType returns for every other position.
     */
    private static final int FOOTER = 250;
    /**
     * Optional: the click handler checks it for null, so tag handling on a tap still runs when no
     * listener is set.
     */
    private onItemClickLisitenter onItemClickLisitenter;

    public SubjectAdapter(Context mContext, List<SubjectInfo.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setOnItemClickLisitenter(SubjectAdapter.onItemClickLisitenter onItemClickLisitenter) {
        this.onItemClickLisitenter = onItemClickLisitenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view ;
        if(viewType == FOOTER){
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_subject_item_footer, parent, false);
            holder = new FooterViewHolder(view);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_subject, parent, false);
            holder=new SubjectViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer position equals mList.size() and fails this check, so footer rows bind
        // nothing.
        if(position<mList.size()){
            if (holder instanceof SubjectViewHolder){
                final SubjectViewHolder subjectViewHolder= (SubjectViewHolder) holder;
                final SubjectInfo.DataBean dataBean=mList.get(position);
                Glide.with(mContext).load(dataBean.getImg())
                        .transform(new GlideRoundTransform(mContext, 4))
                        .into(subjectViewHolder.mIvSubject);
                // Page views show only when the flag is exactly 1, but the text is set either way,
                // so a hidden view still holds the count.
                boolean showPageView = 1 == dataBean.getIsShowPageView() ;
                subjectViewHolder.mTvPageView.setVisibility(showPageView ? View.VISIBLE : View.GONE);
                subjectViewHolder.mTvPageView.setText(dataBean.getTotalPageView()+"浏览");

                // Logged out, the tag also needs the stored flag keyed by id plus tag version. It
                // defaults to true, so a tag not yet tapped shows. Once a tap writes false under
                // that key, the tag stays hidden until the tag version, and with it the key,
                // changes.
                if(!Tools.isLogin()){
                    boolean showTag= SharedPreferencesUtil.getBoolean(dataBean.getId()+dataBean.getTagVersion(),true);
                    if(showTag && !Tools.isEmpty(dataBean.getTagImg())){
                        subjectViewHolder.mIvTag.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(dataBean.getTagImg()).into(subjectViewHolder.mIvTag);
                    }else{
                        subjectViewHolder.mIvTag.setVisibility(View.GONE);
                    }
                }else {
                    // Logged in, the local flag is ignored and any non-empty tag image shows.
                    if(!Tools.isEmpty(dataBean.getTagImg())){
                        subjectViewHolder.mIvTag.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(dataBean.getTagImg()).into(subjectViewHolder.mIvTag);
                    }else{
                        subjectViewHolder.mIvTag.setVisibility(View.GONE);
                    }
                }
                // The listener receives only the view, so this tag is how it can tell which row
                // was tapped; it holds the position from bind time.
                subjectViewHolder.itemView.setTag(position);
                subjectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/SubjectAdapter$1", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/SubjectAdapter$1#onClick", null);
                        // Only flashing tags (isFlash equal to 1) that have an image react to a
                        // tap. Logged out, the tag is hidden at once and the flag checked above is
                        // set to false; logged in, the server is asked instead.
                        if(!Tools.isEmpty(dataBean.getTagImg()) && 1==dataBean.getIsFlash()){
                            if(!Tools.isLogin ()){
                                subjectViewHolder.mIvTag.setVisibility(View.GONE);
                                SharedPreferencesUtil.putBoolean(dataBean.getId()+dataBean.getTagVersion(), false);
                            }else {
                                refreshTag(dataBean.getId()+"");
                            }
                        }
                        if (onItemClickLisitenter != null) {
                            onItemClickLisitenter.onItemClick(v);
                        }
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * Sends the stored access token and the item id to the remote repository's refreshTag, with a
     * fixed last argument of 2. Both callbacks are empty, so neither success nor failure changes
     * the adapter.
     */
    private void refreshTag(String id) {
        String token= SharedPreferencesUtil.getString("access_token","");
        DataRepository.sRemoteBusinessDataRepository.refreshTag(new IRequestCallback <CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {

            }

            @Override
            public void onFetchFail(ErrorMessage error) {

            }
        },token,id,2);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: five subjects give six rows, with positions 0 to 4 as
        // cards and 5 as the footer. A null list gives zero rows and no footer.
        return mList==null?0:mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if(position==mList.size()){
            return FOOTER;
        }
        return super.getItemViewType(position);
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the card image, tag image and page-view text, looked up once per inflated item_subject
     * view.
     */
    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvSubject;
        private ImageView mIvTag;
        private TextView mTvPageView;
        public SubjectViewHolder(View itemView) {
            super(itemView);
            mIvSubject = (ImageView) itemView.findViewById(R.id.iv_subject);
            mTvPageView = (TextView) itemView.findViewById(R.id.tv_page_view);
            mIvTag = (ImageView) itemView.findViewById(R.id.iv_subject_tag);
        }
    }

    /**
     * Receives the tapped card view after any tag handling for that tap.
     */
    public interface onItemClickLisitenter {
        void onItemClick(View view);
    }

}
