/*
 * Collects a legal representative's details and submits them for identity certification. Type and
 * nation come from option pickers filled from JSON string resources, and gender comes from
 * ChooseGenderDialog through chooseImgItemClick. Each choice is written into a TextView that, like
 * the edit fields, uses this activity as its TextWatcher. afterTextChanged enables the submit view
 * only when all seven shown values are non-empty. legalCertification then checks the ID number,
 * builds a LegalAuthBody with the stored type index, gender code and saved access token, and hands
 * it to LegalAuthController.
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
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.body.LegalAuthBody;
import com.midanor.dtuser.R;
import com.midanor.dtuser.bean.NationInfo;
import com.midanor.dtuser.bean.TypeInfo;
import com.midanor.dtuser.controller.LegalAuthController;
import com.midanor.dtuser.dialog.ChooseGenderDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class LegalIdAuthActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ChooseGenderDialog.OnChooseImgItemClick {
    private ImageView mIvBack;
    private TextView mTvBack, mTvTitle;  //返回
    private RelativeLayout mRlLegalType;
    /**
     * Display text only; the value sent for the type is mLegalType.
     */
    private TextView mTvLegalType;
    private EditText mEtLegalCompanyName;
    private EditText mEtLegalCreditCode;
    private EditText mEtLegalName;
    private RelativeLayout mRlLegalGender;
    private TextView mTvLegalGender;
    private RelativeLayout mRlLegalNation;
    private TextView mTvLegalNation;
    private EditText mEtLegalIdCode;
    private TextView mTvLegalAuth;

    /**
     * Built in initView; legalCertification relies on it being set.
     */
    private LegalAuthController mLegalAuthController;

    /**
     * Both pickers are rebuilt on every tap of their row, so these fields hold only the most
     * recent instance.
     */
    private OptionsPickerView mNationPicker;
    private OptionsPickerView mTypePicker;
    /**
     * The select listeners index into these fields, which are reassigned only when a new picker is
     * built, so each picker's positions match the list parsed for it.
     */
    private List<String> mListNation = new ArrayList<>();
    private List<String> mListType = new ArrayList<>();
    /**
     * Index of the chosen type as a decimal string, e.g. the third entry gives "2"; "0" is the
     * value before any choice.
     */
    private String mLegalType = "0";
    /**
     * Gender code placed in the request: 0 before any choice, then tag + 1 as set in
     * chooseImgItemClick.
     */
    private int mLegalGender = 0;

    @Override
    protected int initLayout() {
        return R.layout.dtuser_activity_legal_id_auth;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlLegalType = (RelativeLayout) findViewById(R.id.rl_legal_type);
        mTvLegalType = (TextView) findViewById(R.id.tv_legal_type);
        mEtLegalCompanyName = (EditText) findViewById(R.id.et_legal_company_name);
        mEtLegalCreditCode = (EditText) findViewById(R.id.et_legal_credit_number);
        mEtLegalName = (EditText) findViewById(R.id.et_legal_name);
        mRlLegalGender = (RelativeLayout) findViewById(R.id.rl_legal_gender);
        mTvLegalGender = (TextView) findViewById(R.id.tv_legal_gender);
        mRlLegalNation = (RelativeLayout) findViewById(R.id.rl_legal_nation);
        mTvLegalNation = (TextView) findViewById(R.id.tv_legal_nation);
        mEtLegalIdCode = (EditText) findViewById(R.id.et_legal_id_code);
        mTvLegalAuth = (TextView) findViewById(R.id.tv_legal_auth);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("法人身份认证");
        mLegalAuthController = new LegalAuthController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mRlLegalType.setOnClickListener(this);
        mRlLegalGender.setOnClickListener(this);
        mRlLegalNation.setOnClickListener(this);
        mTvLegalAuth.setOnClickListener(this);
        // The TextViews filled by the pickers and the dialog are watched too, so a setText from a
        // callback re-runs the enable check just as typing does.
        mTvLegalType.addTextChangedListener(this);
        mEtLegalCompanyName.addTextChangedListener(this);
        mEtLegalCreditCode.addTextChangedListener(this);
        mEtLegalName.addTextChangedListener(this);
        mTvLegalGender.addTextChangedListener(this);
        mTvLegalNation.addTextChangedListener(this);
        mEtLegalIdCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalIdAuthActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalIdAuthActivity#onClick", null);
        int id = v.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.rl_legal_type) {
            chooseLegalType();
        } else if (id == R.id.rl_legal_gender) {
            chooseLegalGender();
        } else if (id == R.id.rl_legal_nation) {
            chooseLegalNation();
        } else if (id == R.id.tv_legal_auth) {
            legalCertification();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 选择法人类型
     */
    private void chooseLegalType() {
        //键盘已弹出，点击空白处，首先隐藏键盘
        if (Tools.isShow(this)) {
            Tools.hideInput(mRlLegalType);
        }

        Gson gson = new Gson();
        // The type list is parsed from the R.string.type JSON on every tap rather than cached.
        TypeInfo typeInfo = (TypeInfo) GsonInstrumentation.fromJson(gson, getResources().getString(R.string.type), TypeInfo.class);
        mListType = typeInfo.getType();

        mTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // options1 is the position in the single column: its label goes to the TextView
                // and the same position, as a string, to mLegalType.
                mTvLegalType.setText(mListType.get(options1));
                mLegalType = options1 + "";

            }
        }).
                setDividerColor(Color.BLACK).
                setTextColorCenter(Color.BLACK).
                setContentTextSize(20).
                setCancelText("返回").
                setSubmitText("完成").
                setOutSideCancelable(true).
                build();
        // With an empty list the picker is built but never shown, and the previous choice stays.
        if (!mListType.isEmpty()) {
            mTypePicker.setPicker(mListType);
            mTypePicker.show();
        }
    }

    /**
     * 选择性别
     */
    private void chooseLegalGender() {
        ChooseGenderDialog chooseGenderDialog = new ChooseGenderDialog();
        // DialogFragment.show commits its transaction asynchronously, so the listener set on the
        // next line is in place before the user can tap an option.
        chooseGenderDialog.show(getSupportFragmentManager(), "");
        chooseGenderDialog.setOnChooseImgItemClick(this);
    }

    /**
     * 选择民族
     */
    private void chooseLegalNation() {
        //键盘已弹出，点击空白处，首先隐藏键盘
        if (Tools.isShow(this)) {
            Tools.hideInput(mRlLegalNation);
        }

        Gson gson = new Gson();
        // Parsed from the R.string.nation JSON on every tap, the same way as the type list.
        NationInfo nationInfo = (NationInfo) GsonInstrumentation.fromJson(gson, getResources().getString(R.string.nation), NationInfo.class);
        mListNation = nationInfo.getEthnic();

        mNationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // Unlike the type picker, only the label is kept; the nation goes into the request
                // as this TextView's text.
                mTvLegalNation.setText(mListNation.get(options1));
            }
        }).
                setDividerColor(Color.BLACK).
                setTextColorCenter(Color.BLACK).
                setContentTextSize(20).
                setCancelText("返回").
                setSubmitText("完成").
                setOutSideCancelable(true).
                build();
        if (!mListNation.isEmpty()) {
            mNationPicker.setPicker(mListNation);
            mNationPicker.show();
        }
    }

    @Override
    public void chooseImgItemClick(View imgView) {
        // The image tag must be an Integer; a null tag or one of another type throws on the cast.
        // The dialog's tags are 0 男 and 1 女; the request takes 1 男 and 2 女, as
        // LegalAuthStatusActivity and LegalPersonDetailInfoActivity read them back.
        int tag = (int) imgView.getTag();
        mTvLegalGender.setText(tag == 0 ? "男" : "女");
        mLegalGender = tag + 1;
    }

    /**
     * 提交认证
     */
    private void legalCertification() {
        // Read at submit time; if nothing is saved under "access_token", the given default is sent
        // as it is.
        String token = SharedPreferencesUtil.getString("access_token", "");
        String companyName = mEtLegalCompanyName.getText().toString().trim();
        String creditCode = mEtLegalCreditCode.getText().toString().trim();
        String legalName = mEtLegalName.getText().toString().trim();
        String idCode = mEtLegalIdCode.getText().toString().trim();
        String nation = mTvLegalNation.getText().toString().trim();

        // Only the ID number's format is checked here; the other fields are only known to be
        // non-empty, through the enable check in afterTextChanged. A failing number shows a toast
        // and sends nothing.
        if (RegExUtil.isIdentity(idCode)) {
            LegalAuthBody legalAuthBody = new LegalAuthBody();
            // mLegalType and mLegalGender come from the picker and dialog callbacks; every other
            // value is the trimmed text read above.
            legalAuthBody.setLegalType(mLegalType);
            legalAuthBody.setEnterpriseName(companyName);
            legalAuthBody.setCreditCode(creditCode);
            legalAuthBody.setGender(mLegalGender);
            legalAuthBody.setIdCode(idCode);
            legalAuthBody.setLegalRepresentative(legalName);
            legalAuthBody.setNation(nation);
            legalAuthBody.setToken(token);

            mLegalAuthController.legalCertification(legalAuthBody);
        } else {
            Tools.showToast("请输入正确的身份证号码");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is ignored and all seven values are re-read and trimmed on each change; any empty one
        // disables the submit view. In this class, type, gender and nation receive text only from
        // the picker and dialog callbacks, so submission stays disabled until each has been
        // chosen.
        if (!Tools.isEmpty(mTvLegalType.getText().toString().trim())
                && !Tools.isEmpty(mEtLegalCompanyName.getText().toString().trim())
                && !Tools.isEmpty(mEtLegalCreditCode.getText().toString().trim())
                && !Tools.isEmpty(mEtLegalName.getText().toString().trim())
                && !Tools.isEmpty(mTvLegalGender.getText().toString().trim())
                && !Tools.isEmpty(mTvLegalNation.getText().toString().trim())
                && !Tools.isEmpty(mEtLegalIdCode.getText().toString().trim())) {
            mTvLegalAuth.setEnabled(true);
        } else {
            mTvLegalAuth.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first, and its result is returned unchanged after the
        // monitor has seen it.
        boolean val = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return val;
    }

    /**
     * Runs BaseActivity's onDestory first, then reports the destroy to ApplicationStateMonitor.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    /**
     * Each lifecycle override from here on calls super first and then reports the same transition
     * to ApplicationStateMonitor.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
