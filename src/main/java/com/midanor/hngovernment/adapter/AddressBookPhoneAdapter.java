/*
 * Lists the phone entries of one address book section and turns a tap into a phone call. Each row
 * shows the number and a label built from the section and the entry's department. Tapping a row
 * with a non-empty number opens a CallAlertDialog. Confirming the dialog saves a history record
 * through the shared DAO session and then starts a call intent for that number. setSection and
 * setData must be called before binding, and neither of them notifies the adapter.
 */
package com.midanor.hngovernment.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AddressBookInfo;
import com.midanor.dtdataengine.local.entity.AddressBookData;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.view.CallAlertDialog;

import java.util.Date;
import java.util.List;

public class AddressBookPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix of the history record key, which is followed by the phone number and the label text.
     */
    private static final String ADDRESS_BOOK_HISTORY = "市民通讯录记录";
    private Context mContext;
    private List<AddressBookInfo.DataBean.ListBean> mCitizenTelBosBeanList;
    /**
     * Set by AddressBookAdapter from the section's organization.
     */
    private String mSection;

    public AddressBookPhoneAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AddressBookInfo.DataBean.ListBean> data) {
        mCitizenTelBosBeanList = data;
    }

    public void setSection(String seciton) {
        mSection = seciton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressBookPhoneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_book_phone, parent, false));
    }

    /**
     * The click listener is replaced on each bind and reads the holder's views only when tapped,
     * so it acts on whatever the row currently shows.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((AddressBookPhoneViewHolder) holder).tvPhone.setText(mCitizenTelBosBeanList.get(position).getTelephone());
        // With a section set, the label is section, "-" and department, so section "A" with
        // department "B" gives "A-B". With an empty section the label is only the department.
        if (!Tools.isEmpty(mSection)) {
            ((AddressBookPhoneViewHolder) holder).tvSection.setText(mSection + "-" + mCitizenTelBosBeanList.get(position).getDepartment());
        } else {
            ((AddressBookPhoneViewHolder) holder).tvSection.setText(mCitizenTelBosBeanList.get(position).getDepartment());
        }
        ((AddressBookPhoneViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/AddressBookPhoneAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/AddressBookPhoneAdapter$1#onClick", null);
                // The number and label are read back from the row's views and trimmed, so the
                // dialog and the history record use exactly what the row displays.
                final String phone = ((AddressBookPhoneViewHolder) holder).tvPhone.getText().toString().trim();
                final String area = ((AddressBookPhoneViewHolder) holder).tvSection.getText().toString().trim();
                if (!Tools.isEmpty(phone)) {
                    final CallAlertDialog callAlertDialog = new CallAlertDialog(mContext);
                    callAlertDialog.show();
                    callAlertDialog.setContent("电话： " + phone);
                    callAlertDialog.setArea(area);
                    callAlertDialog.setOnAlertDialogClickListener(new CallAlertDialog.AlertDialogClickListener() {
                        @Override
                        public void onCancel() {
                            callAlertDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // A record is saved only when both number and label are non-empty.
                            // insertOrReplace with the key prefix+phone+label means that
                            // confirming the same entry again replaces its record and refreshes
                            // its date instead of adding a duplicate.
                            if (!Tools.isEmpty(phone) && !Tools.isEmpty(area)) {
                                DataRepository.sDaoSession.getAddressBookDataDao().
                                        insertOrReplace(new AddressBookData(ADDRESS_BOOK_HISTORY + phone + area, phone, area, new Date()));
                            }
                            callAlertDialog.dismiss();
                            // ACTION_CALL dials directly and needs the CALL_PHONE permission. A
                            // SecurityException, or no app to place the call, is only logged, so
                            // the tap ends with no call and no crash.
                            try {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                mContext.startActivity(intent);
                            } catch (SecurityException | ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Closes the trace opened by enterMethod. It runs whether or not a dialog was
                // shown, because an empty number skips only the dialog block.
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mCitizenTelBosBeanList ? 0 : mCitizenTelBosBeanList.size();
    }


    private static class AddressBookPhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPhone, tvSection;
        private RelativeLayout rlItem;

        private AddressBookPhoneViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_address_item);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_address_phone);
            tvSection = (TextView) itemView.findViewById(R.id.tv_address_department);
        }
    }
}
