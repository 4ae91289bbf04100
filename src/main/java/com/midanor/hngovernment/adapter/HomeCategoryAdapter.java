/*
 * Shows the home page's service categories as a strip of at most four tiles. The first three list
 * entries become service tiles, and a fourth tile opens the full list when there are more than
 * three entries. Each service tile loads its icon with Glide and sets a status-based filter on it.
 * When tapped, it passes the entry's URL, level, type, status and id to OpenUrlUtil after setting
 * that class's shared title. The fourth tile sends the whole list, serialized to JSON, to
 * MoreServiceActivity.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MoreServiceActivity;
import com.google.gson.Gson;

import java.util.List;

//首页分类信息
public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryViewHolder> {

    /**
     * Backing list held as passed in; getItemCount caps what is shown, so entries after the third
     * reach the user only through the fourth tile.
     */
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private Context mContext;

    public static class HomeCategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvIntro;
        private TextView tvDesc;
        private TextView tvMore;
        private RelativeLayout rlItem;

        public HomeCategoryViewHolder(View itemView) {
            super(itemView);
            rlItem= (RelativeLayout) itemView.findViewById(R.id.item);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_housing);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_housing);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_housing_description);
        }
    }

    public HomeCategoryAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public HomeCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeCategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_category, null));
    }

    @Override
    public void onBindViewHolder(final HomeCategoryViewHolder holder, int position) {
        // Positions 0 to 2 are service tiles; position 3, the only other one getItemCount allows,
        // is the tile that opens the full list.
        if (position < 3) {
            Glide.with(App.sContext).load(mData.get(holder.getAdapterPosition()).getServiceImg()).into(holder.ivIcon);
            ColorFilterUtil.setImageViewColorFilter(holder.ivIcon, mData.get(holder.getAdapterPosition()).getStatus());
            // A service with an intro shows its name and intro on two lines; without one, only the
            // name shows, in tvMore. Both branches set the visibility of all three text views
            // because holders are recycled between the two layouts.
            if (!TextUtils.isEmpty(mData.get(holder.getAdapterPosition()).getIntro())) {
                holder.tvIntro.setText(mData.get(holder.getAdapterPosition()).getServiceName());
                holder.tvDesc.setText(mData.get(holder.getAdapterPosition()).getIntro());
                holder.tvIntro.setVisibility(View.VISIBLE);
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvMore.setVisibility(View.GONE);
            } else {
                holder.tvIntro.setVisibility(View.GONE);
                holder.tvDesc.setVisibility(View.GONE);
                holder.tvMore.setVisibility(View.VISIBLE);
                holder.tvMore.setText(mData.get(holder.getAdapterPosition()).getServiceName());
            }

            //点击事件
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that has been removed or not yet laid out reports NO_POSITION (-1),
                    // and mData.get(-1) would throw, so the tap is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int level = mData.get(holder.getAdapterPosition()).getLevel();
                    String url = mData.get(holder.getAdapterPosition()).getUrl();
                    String name = mData.get(holder.getAdapterPosition()).getServiceName();
                    int status = mData.get(holder.getAdapterPosition()).getStatus();
                    int type = mData.get(holder.getAdapterPosition()).getType();
                    int id = mData.get(holder.getAdapterPosition()).getServiceId();
                    // The shared static title is set right before openUrl, so it holds this tile's
                    // name when that call runs.
                    OpenUrlUtil.mTitle = name;
                    OpenUrlUtil.openUrl(mContext, url, level, type, status, id);
                }
            });
        } else {
            Glide.with(App.sContext).load(R.drawable.more_service).into(holder.ivIcon);
            // A reused tile may still carry a service's name and grey filter.
            ColorFilterUtil.normalImage(holder.ivIcon);
            holder.tvMore.setText("更多");
            holder.tvMore.setVisibility(View.VISIBLE);
            holder.tvDesc.setVisibility(View.GONE);
            holder.tvIntro.setVisibility(View.GONE);
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MoreServiceActivity.class);
                    // The full list goes as JSON, including the three services already shown, not
                    // only the hidden ones.
                    intent.putExtra("data", new Gson().toJson(mData));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Worked counts: 2 entries give 2 tiles and no fourth tile; 3 give 3; 4 or 5 give 4, the
        // last being the tile that opens the full list. With exactly 4 entries, the fourth service
        // appears only in MoreServiceActivity.
        return mData.size() > 3 ? 4 : mData.size();
    }
}
