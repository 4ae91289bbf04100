/*
 * Collects real name, ID number, gender and ethnic group and submits them through
 * AuthIdentityController. Values passed in the intent prefill fields and lock them. When an ID
 * number is present, the name and ID inputs become read-only and the submit button is hidden.
 * Gender arrives from ChooseGenderDialog through chooseImgItemClick, and the ethnic group from an
 * OptionsPickerView filled from a JSON string resource. Both write into TextViews that
 * MyTextWatcher watches alongside the two EditTexts, so the next button is enabled only when all
 * four hold text. authIdentity validates again, in a fixed order, before calling the controller.
 */
package com.midanor.dtuser.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.R;
import com.midanor.dtuser.bean.NationInfo;
import com.midanor.dtuser.controller.AuthIdentityController;
import com.midanor.dtuser.dialog.ChooseGenderDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@Instrumented
@Router("AuthIdentityActivity")
public class AuthIdentityActivity extends BaseActivity implements View.OnClickListener,ChooseGenderDialog.OnChooseImgItemClick{
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvBack;
    private EditText etUserName;
    private EditText etUserIdentity;
    private TextView tvUserGender;
    private TextView tvUserNation;
    private TextView btnNext;
    private ImageView ivGenderRight;
    private ImageView ivNationRight;
    private RelativeLayout rlUserNation;
    private RelativeLayout rlUserGender;
    private OptionsPickerView mCityPicker;
    /**
     * Starts empty and is replaced by the parsed list each time the picker opens.
     */
    private List<String> mListNation = new ArrayList<>();
    private AuthIdentityController mAuthIdentityController;
    /**
     * These four hold the intent extras; a null value means the matching field stays editable and
     * blank.
     */
    private String mRealName;
    private String mIdNumber;
    private String mGender;
    private String mNation;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_auth_identity;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etUserIdentity = (EditText) findViewById(R.id.et_user_identity);
        tvUserGender = (TextView) findViewById(R.id.tv_user_sex);
        tvUserNation = (TextView) findViewById(R.id.tv_user_nation);
        btnNext = (TextView) findViewById(R.id.btn_identity_next);
        rlUserNation = (RelativeLayout) findViewById(R.id.rl_user_nation);
        rlUserGender = (RelativeLayout) findViewById(R.id.rl_user_sex);
        ivGenderRight = (ImageView) findViewById(R.id.iv_sex_right);
        ivNationRight = (ImageView) findViewById(R.id.iv_nation_right);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must run before the prefill checks below, which read the fields it sets.
        getIntentData();
        tvTitle.setText("身份信息认证");
        mAuthIdentityController = new AuthIdentityController(this);
        // The name field's lock and prefill depend on mIdNumber, not mRealName, so a realName
        // passed without an idNumber leaves the name editable and unfilled.
        if (mIdNumber!=null){
            etUserName.setText(mRealName);
            etUserName.setEnabled(false);
            // With existing identity data the submit button is removed, so the screen becomes
            // read-only for the name and ID.
            btnNext.setVisibility(View.GONE);
        }else {
            etUserName.setEnabled(true);
        }
        if (mIdNumber!=null){
            etUserIdentity.setEnabled(false);
            etUserIdentity.setText(mIdNumber);
        }else {
            etUserIdentity.setEnabled(true);
        }
        if (mGender!=null){
            rlUserGender.setEnabled(false);
            // "1" shows the male label, and any other non-null value shows the female label.
            tvUserGender.setText("1".equals(mGender)?"男":"女");
            ivGenderRight.setVisibility(View.INVISIBLE);
        }else {
            rlUserGender.setEnabled(true);
            ivGenderRight.setVisibility(View.VISIBLE);
        }
        if (mNation!=null){
            // A disabled row does not deliver clicks, so a prefilled nation cannot be changed
            // through the picker; the arrow is hidden to match.
            rlUserNation.setEnabled(false);
            tvUserNation.setText(mNation);
            ivNationRight.setVisibility(View.INVISIBLE);
        }else {
            rlUserNation.setEnabled(true);
            ivNationRight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initListener() {
        // The gender and nation TextViews are watched too, because the dialog and picker set their
        // text in code, which also fires text watchers.
        MyTextWatcher textWatcher = new MyTextWatcher();
        etUserName.addTextChangedListener(textWatcher);
        etUserIdentity.addTextChangedListener(textWatcher);
        tvUserGender.addTextChangedListener(textWatcher);
        tvUserNation.addTextChangedListener(textWatcher);

        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        rlUserGender.setOnClickListener(this);
        rlUserNation.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * getStringExtra returns null for any absent key, which is what drives the editable or locked
     * branches in initView.
     */
    public void getIntentData(){
        mRealName =getIntent().getStringExtra("realName");
        mIdNumber= getIntent().getStringExtra("idNumber");
        mGender=  getIntent().getStringExtra("gender");
        mNation=  getIntent().getStringExtra("nation");
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/AuthIdentityActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/AuthIdentityActivity#onClick",null);
        int viewId = view.getId();
        // The back icon and the text beside it both close the screen.
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        } else if (viewId == R.id.rl_user_sex) {
            showChooseGenderDialog();
        } else if (viewId == R.id.rl_user_nation) {
            showPickerView();
        } else if (viewId == R.id.btn_identity_next) {
            authIdentity();
        }
        UserTraceMachine.exitMethod();
    }

    private void showChooseGenderDialog(){
        ChooseGenderDialog chooseGenderDialog = new ChooseGenderDialog();
        // The listener is attached right after show; chooseImgItemClick on this activity receives
        // the chosen view.
        chooseGenderDialog.show(getSupportFragmentManager(), "");
        chooseGenderDialog.setOnChooseImgItemClick(AuthIdentityActivity.this);
    }
    /**
     * 上传用户身份信息
     * */
    private void authIdentity(){
        String name = etUserName.getText().toString().trim();
        String idCardNum = etUserIdentity.getText().toString().trim();
        String sex = tvUserGender.getText().toString().trim();
        String nation = tvUserNation.getText().toString().trim();
        // Checks run in the order name, ID format, gender, nation; the first failure shows a toast
        // and stops, so only one message appears per tap.
        if (Tools.isEmpty(name)){
            Tools.showToast("请填写完整信息");
            return;
        }

        if (!RegExUtil.isIdentity(idCardNum)){
            Tools.showToast("请输入正确的身份证号");
            return;
        }

        if (Tools.isEmpty(sex)){
            Tools.showToast("请填写完整信息");
            return;
        }

        if (Tools.isEmpty(nation)){
            Tools.showToast("请填写完整信息");
            return;
        }

        // Gender is sent as the displayed label text, not as a code, and the nation as the name
        // shown in the picker.
        mAuthIdentityController.authIdentity(name,idCardNum,sex,nation);
    }
    /**
     * 弹出选择民族列表
     */

    private void showPickerView(){
        Gson gson = new Gson();
        // The list is parsed from the R.string.nation JSON resource on every open, through Gson
        // wrapped by GsonInstrumentation.
        NationInfo nationInfo = (NationInfo) GsonInstrumentation.fromJson(gson, getResources().getString(R.string.nation), NationInfo.class);
    mListNation=nationInfo.getEthnic();
        // A single-level picker is built, so only options1 is meaningful in the selection
        // callback.
        mCityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is a zero-based row index; choosing the third row writes
                // mListNation.get(2).
                tvUserNation.setText(mListNation.get(options1));
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setCancelText("返回")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();

        // With an empty list the picker is built but never shown, so the tap does nothing visible.
        if (!mListNation.isEmpty()) {
            mCityPicker.setPicker(mListNation);
            mCityPicker.show();
        }

    }

    @Override
    public void chooseImgItemClick(View v) {
        // The tag must be an Integer for this cast to succeed; tag 0 maps to the male label and
        // any other value to the female label.
        int gender = (int)v.getTag();
        tvUserGender.setText(gender==0?"男":"女");
    }

    private class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button stays disabled while any of the four trimmed texts is empty; for example,
            // a filled name, ID and gender with no nation keeps it off.
            if (etUserName.getText().toString().trim().equals("")||
                    tvUserGender.getText().toString().trim().equals("")||
                    tvUserNation.getText().toString().trim().equals("")||
                    Tools.isEmpty(etUserIdentity.getText().toString().trim())
                    ){
                btnNext.setEnabled(false);
            }else{
                btnNext.setEnabled(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first, and its result is returned unchanged; the monitor is only notified.
        boolean touch = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,event);
        return touch;
    }

    /**
     * Each lifecycle override below calls super first, then reports the same event to
     * ApplicationStateMonitor.
     */
    public void onDestory(){
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
