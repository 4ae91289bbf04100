/*
 * Binds the activity's address list to list rows, each showing the receiver, the phone, a joined
 * address string and a default checkbox. Rows hold no logic of their own. Edit opens the edit
 * screen in update mode with the row's fields in a Bundle. Delete asks for confirmation and then
 * passes the row position to the OnDeleteItemListener, and a checkbox tap passes the position to
 * the OnMyCheckedChangeListener. The list is held by reference, so the owner changes it and then
 * notifies the adapter to redraw.
 */
package com.midanor.dtaddress.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtaddress.R;
import com.midanor.dtaddress.activity.EditAddressActivity;
import com.midanor.dtaddress.controller.ReceivingAddressController;
import com.midanor.dtdataengine.bean.AddressInfo;

import java.util.List;

public class ReceivingAddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The same list object the caller passed in; getCount treats null as empty.
     */
    private List<AddressInfo.DataBean> mData;
    /**
     * Receives confirmed deletes; if it is never set, confirming the dialog does nothing.
     */
    OnDeleteItemListener mOnDeleteItemListener;
    /**
     * Receives default-checkbox taps; it is called directly, so it must be set before any row's
     * checkbox is tapped.
     */
    OnMyCheckedChangeListener myCheckedChangeListener;
    private int selectedPosition = -1;// 选中的位置
    private ReceivingAddressController mReceivingAddressController;

    public ReceivingAddressAdapter(Context context, List<AddressInfo.DataBean> data, ReceivingAddressController receivingAddressController) {
        this.mContext = context;
        this.mData = data;
        mReceivingAddressController = receivingAddressController;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        mOnDeleteItemListener = onDeleteItemListener;
    }

    public void setOnMyCheckedChangeListener(OnMyCheckedChangeListener onMyCheckedChangeListener) {
        myCheckedChangeListener = onMyCheckedChangeListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift when rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dtaddress_item_user_receiving, viewGroup, false);
            mViewHolder.ivSetDefaultAddress = (ImageView) convertView.findViewById(R.id.iv_set_default_address);
            mViewHolder.tvSetDefaultAddress = (TextView) convertView.findViewById(R.id.tv_set_default_address);
            mViewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            mViewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            mViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            mViewHolder.llEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            mViewHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Everything from here runs on every bind, listeners included, so a recycled row always
        // acts on the item now at its position.
        final AddressInfo.DataBean data = mData.get(position);
        mViewHolder.tvUserName.setText(data.getReceiverName());
        mViewHolder.tvPhone.setText(data.getMobile());
        // Only isDefault 1 shows the checked image; any other value shows unchecked.
        if (data.getIsDefault() == 1) {
            mViewHolder.ivSetDefaultAddress.setImageResource(R.drawable.dtaddress_ic_checkbox_checked);
        } else {
            mViewHolder.ivSetDefaultAddress.setImageResource(R.drawable.dtaddress_ic_checkbox_unchecked);
        }
        // Province is left out when null or empty, and street and details turn null into an empty
        // string. City and district are joined as they are, with no separator between any of the
        // parts.
        if (TextUtils.isEmpty(data.getProvince())) {
            mViewHolder.tvAddress.setText(data.getCity() +
                    data.getDistrict() +
                    (data.getStreet() == null ? "" : data.getStreet()) +
                    (data.getDetails() == null ? "" : data.getDetails()));
        } else {
            mViewHolder.tvAddress.setText(data.getProvince() +
                    data.getCity() +
                    data.getDistrict() +
                    (data.getStreet() == null ? "" : data.getStreet()) +
                    (data.getDetails() == null ? "" : data.getDetails()));
        }
        mViewHolder.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                // Each click handler is wrapped in startTracing/enterMethod with exitMethod as its
                // final step so the tracing agent records it.
                UserTraceMachine.startTracing("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$1#onClick", null);
                // Opens the edit screen with classname updateAddress (the add button sends
                // addAddress); the id goes as a string, and a null street or null details go as
                // empty strings.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("classname", "updateAddress");
                bundle.putString("address_id", data.getId() + "");
                bundle.putString("user_name", data.getReceiverName());
                bundle.putString("user_phone", data.getMobile());
                bundle.putString("province", data.getProvince());
                bundle.putString("provinceCode", data.getProvinceCode());
                bundle.putString("city", data.getCity());
                bundle.putString("cityCode", data.getCityCode());
                bundle.putString("district", data.getDistrict());
                bundle.putString("districtCode", data.getDistrictCode());
                bundle.putString("user_street", data.getStreet() == null ? "" : data.getStreet());
                bundle.putString("user_postcode", data.getZipCode());
                bundle.putString("user_address", data.getDetails() == null ? "" : data.getDetails());
                bundle.putInt("isDefault", data.getIsDefault());
                intent.putExtras(bundle);
                intent.setClass(mContext, EditAddressActivity.class);
                mContext.startActivity(intent);
                UserTraceMachine.exitMethod();
            }
        });

        mViewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$2#onClick", null);
                // Passes the position captured at bind time, so the delete refers to the row as it
                // was when last drawn.
                showAlertDialog(mContext, position);
                UserTraceMachine.exitMethod();
            }
        });

        mViewHolder.ivSetDefaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$3#onClick", null);
                // Only forwards the position; whether the default changes is decided by the
                // listener.
                myCheckedChangeListener.onCheckedChanged(position);
                UserTraceMachine.exitMethod();
            }
        });
        return convertView;
    }

    /**
     * Implemented by the owner to start a delete of the row at the given index.
     */
    public interface OnDeleteItemListener {
        void deleteItemListener(int position);
    }

    /**
     * Implemented by the owner to handle a tap on the default checkbox of the row at the given
     * index.
     */
    public interface OnMyCheckedChangeListener {
        void onCheckedChanged(int position);
    }


    /**
     * Holds one row's child views in the row's tag.
     */
    class ViewHolder {
        ImageView ivSetDefaultAddress;
        TextView tvSetDefaultAddress, tvUserName, tvPhone, tvAddress;
        LinearLayout llEdit, llDelete;
    }

    /**
     * setCancelable(false) means back or an outside tap cannot close this dialog, so the user must
     * choose one of the two buttons.
     */
    private void showAlertDialog(Context context, final int position) {
        new AlertDialog.Builder(context)
                .setMessage("确定要删除该地址吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ClickViewStateMonitor.getInstance().onDialogClick(dialogInterface, which);
                        UserTraceMachine.startTracing("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$5", this);
                        UserTraceMachine.enterMethod("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$5#onClick", null);
                        // Only the positive button forwards the position, and the owner then sends
                        // the delete request.
                        if (mOnDeleteItemListener != null) {
                            mOnDeleteItemListener.deleteItemListener(position);
                        }
                        UserTraceMachine.exitMethod();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel only reports the click to the monitor and lets the dialog close.
                        ClickViewStateMonitor.getInstance().onDialogClick(dialogInterface, which);
                        UserTraceMachine.startTracing("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$4", this);
                        UserTraceMachine.enterMethod("com/midanor/dtaddress/adapter/ReceivingAddressAdapter$4#onClick", null);
                        UserTraceMachine.exitMethod();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
