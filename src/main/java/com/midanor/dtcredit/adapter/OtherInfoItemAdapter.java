/*
 * Lists the tables of a single unit, one row per table, showing each table's name beside the
 * unit's name. getView inflates a row once and reuses it through a holder kept in the view's tag.
 * Each bind installs a click listener that serializes the chosen table to JSON and opens
 * OtherInfoDetailActivity with it under the "data" extra.
 */
package com.midanor.dtcredit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtcredit.R;
import com.midanor.dtcredit.activity.OtherInfoDetailActivity;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;
import com.google.gson.Gson;

public class OtherInfoItemAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Source of every row; when it is null, getCount reports zero rows so the list stays empty.
     */
    private LegalCreditRedListInfo.DataBean.UnitsBean mData;

    public OtherInfoItemAdapter(Context context, LegalCreditRedListInfo.DataBean.UnitsBean data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.getTables().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the table entry itself, the same object the click handler serializes.
        return mData.getTables().get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Row ids are plain positions, so they shift whenever the tables list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RegistrationItemViewHolder registrationItemViewHolder;
        // A fresh row is inflated against parent without being attached, and its three views are
        // looked up once and cached in the holder tag; recycled rows skip those lookups.
        if (convertView == null) {
            registrationItemViewHolder = new RegistrationItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dtcredit_adapter_company_info, parent, false);
            registrationItemViewHolder.mLlItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            registrationItemViewHolder.mTvTable = (TextView) convertView.findViewById(R.id.tv_table_name);
            registrationItemViewHolder.mTvUnit = (TextView) convertView.findViewById(R.id.tv_unit_name);
            convertView.setTag(registrationItemViewHolder);
        } else {
            registrationItemViewHolder = (RegistrationItemViewHolder) convertView.getTag();
        }

        registrationItemViewHolder.mTvTable.setText(mData.getTables().get(position).getName());
        // Every row shows the same unit name, because all tables belong to the one unit.
        registrationItemViewHolder.mTvUnit.setText(mData.getName());
        // The listener is replaced on each bind, so a recycled row opens the table for its current
        // position rather than the one it was first built for.
        registrationItemViewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtcredit/adapter/OtherInfoItemAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtcredit/adapter/OtherInfoItemAdapter$1#onClick", null);
                Intent intent = new Intent(mContext, OtherInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                // The table is passed as a JSON string under the key "data" rather than as an
                // object.
                bundle.putString("data",
                        GsonInstrumentation.toJson(gson, mData.getTables().get(position)));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                UserTraceMachine.exitMethod();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's clickable container and its two text views so getView avoids repeated
     * findViewById calls.
     */
    private static class RegistrationItemViewHolder {
        private LinearLayout mLlItem;
        private TextView mTvTable;
        private TextView mTvUnit;
    }

}
