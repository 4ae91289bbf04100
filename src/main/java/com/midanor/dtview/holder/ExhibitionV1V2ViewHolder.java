package com.midanor.dtview.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;

import java.util.List;

/**
 * Exhibition V1V2: entry 0 fills the large slot on the left, entries 1 and 2 the upper and lower
 * slots on the right. A slot without an entry is cleared, so a reused holder shows nothing old.
 */
public class ExhibitionV1V2ViewHolder extends BaseExhibitionViewHolder {

    private final LinearLayout[] mSlots = new LinearLayout[3];
    private final TextView[] mNames = new TextView[3];
    private final TextView[] mIntros = new TextView[3];
    private final SimpleTarget<?>[] mTargets = new SimpleTarget<?>[3];

    public ExhibitionV1V2ViewHolder(View view) {
        super(view);
        mSlots[0] = (LinearLayout) view.findViewById(R.id.ll_left);
        mNames[0] = (TextView) view.findViewById(R.id.tv_left);
        mIntros[0] = (TextView) view.findViewById(R.id.tv_leftIntro);
        mSlots[1] = (LinearLayout) view.findViewById(R.id.ll_upperRight);
        mNames[1] = (TextView) view.findViewById(R.id.tv_upperRight);
        mIntros[1] = (TextView) view.findViewById(R.id.tv_upperRightIntro);
        mSlots[2] = (LinearLayout) view.findViewById(R.id.ll_lowerRight);
        mNames[2] = (TextView) view.findViewById(R.id.tv_lowerRight);
        mIntros[2] = (TextView) view.findViewById(R.id.tv_lowerRightIntro);
        // as wide as the screen and 40% as tall, like the other exhibition rows
        LinearLayout item = (LinearLayout) view.findViewById(R.id.ll_item);
        item.setLayoutParams(new LinearLayout.LayoutParams(Tools.getScreenWidth(), (int) (Tools.getScreenWidth() * 0.4)));
    }

    @Override
    public void initData(@NonNull ServiceInfo.DataBean dataBean, Context context) {
        super.initData(dataBean, context);
        List<ServiceInfo.DataBean.ExhibitionServiceBean> services = dataBean.getExhibitionService();
        if (services == null) {
            for (int i = 0; i < mSlots.length; i++) {
                bindSlot(i, null, context);
            }
            return;
        }
        for (int i = 0; i < mSlots.length; i++) {
            bindSlot(i, i < services.size() ? services.get(i) : null, context);
        }
    }

    private void bindSlot(int i, final ServiceInfo.DataBean.ExhibitionServiceBean service, final Context context) {
        final LinearLayout slot = mSlots[i];
        if (mTargets[i] != null) {
            Glide.clear(mTargets[i]);
            mTargets[i] = null;
            slot.setBackgroundDrawable(null);
        }
        if (service == null) {
            slot.setBackgroundDrawable(null);
            slot.setClickable(false);
            mNames[i].setText("");
            mIntros[i].setText("");
            return;
        }
        mTargets[i] = Glide.with(context).load(service.getServiceImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                slot.setBackgroundDrawable(new BitmapDrawable(resource));
                ColorFilterUtil.setViewColorFilter(slot, service.getStatus());
            }
        });
        mNames[i].setText(service.getServiceName());
        mIntros[i].setText(service.getIntro());
        slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                OpenUrlUtil.mTitle = service.getServiceName();
                OpenUrlUtil.openUrl(context, service.getUrl(), service.getLevel(), service.getType(),
                        service.getStatus(), service.getServiceId());
            }
        });
    }
}
