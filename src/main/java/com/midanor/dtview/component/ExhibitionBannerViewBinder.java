/*
 * Binds a ServiceInfo.DataBean to a list row that shows a UniversalBanner whose pages come from
 * the item's exhibition services. onCreateViewHolder inflates the row and builds a holder marked
 * not recyclable. onBindViewHolder sets the pages, each drawn by a new
 * ExhibitionBannerItemViewHolder, starts turning when needed and sets the page indicator.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolderCreator;
import com.midanor.dtuniversalbanner.view.TransformerType;
import com.midanor.dtuniversalbanner.view.UniversalBanner;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.ExhibitionBannerItemViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ExhibitionBannerViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionBannerViewBinder.ExhibitionBannerViewHolder> {

    /**
     * Context of the most recently inflated row; this one field is shared by every row the binder
     * creates.
     */
    private Context mContext;

    @NonNull
    @Override
    protected ExhibitionBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_exhibition_banner, parent, false);

        mContext = view.getContext();

        return new ExhibitionBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionBannerViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // Pages are replaced on every bind with the item's current exhibition service list; the
        // creator returns a fresh item holder each time it is asked.
        holder.mBanner.setPages(new BannerHolderCreator() {

            @Override
            public ExhibitionBannerItemViewHolder createHolder() {
                return new ExhibitionBannerItemViewHolder();
            }

        }, item.getExhibitionService(), TransformerType.DEFAULT);

        // Guarded so that rebinding a banner that is already turning does not call startTurning
        // again with 5000L.
        if (!holder.mBanner.isTurning()) {
            holder.mBanner.startTurning(5000L);
        }

        holder.mBanner.setPageIndicator();
    }

    class ExhibitionBannerViewHolder extends RecyclerView.ViewHolder {
        private UniversalBanner mBanner;

        ExhibitionBannerViewHolder(View itemView) {
            super(itemView);

            // Marked non-recyclable so RecyclerView does not reuse this holder, and its banner,
            // for another item.
            setIsRecyclable(false);

            mBanner = (UniversalBanner) itemView.findViewById(R.id.banner);
        }
    }
}
