package com.midanor.hngovernment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.midanor.hngovernment.R;

/**
 * Asks whether to switch to the city and district that the location found. The host sets the
 * buttons' actions on tvDialogOk and tvDialogCancel, and the names, after show().
 */
public class LocationAlertDialog extends AlertDialog {

    public TextView tvDialogOk;
    public TextView tvDialogCancel;
    private TextView mTvCityName;
    private TextView mTvDistrictName;

    public LocationAlertDialog(@NonNull Context context) {
        super(context, R.style.dim_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);
        tvDialogOk = (TextView) findViewById(R.id.tv_dialog_ok);
        tvDialogCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        mTvCityName = (TextView) findViewById(R.id.tv_city_name);
        mTvDistrictName = (TextView) findViewById(R.id.tv_district_name);
    }

    public void setCityName(String cityName) {
        mTvCityName.setText(cityName);
    }

    public void setDistrictName(String districtName) {
        mTvDistrictName.setText(districtName);
    }
}
