/*
 * Shows the signed-in user's profile screen and sends each row tap to the screen that edits that
 * item. Every onResume checks login status and asks PersonInfoController to fetch the user data,
 * or closes the screen if the user is logged out. initUserData and initDefaultAddress take the
 * fetched results, fill the views and cache values in fields. The public View-taking handlers read
 * those cached fields, so what a tap does depends on the last data received. Lifecycle and touch
 * overrides also report each stage to the application state monitor.
 */
package com.midanor.dtuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.DefaultAddressInfo;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.PersonInfoController;
import com.midanor.dtuser.util.GlideCircleTransform;

@Router("PersonInfoActivity")
@Instrumented
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private ImageView mIvUserIcon;
    private ImageView mIvUserNameArrow;
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvName;
    private TextView mTvNickname;
    private TextView mTvMobile;
    private TextView mTvAuthStatus;
    private TextView mTvMailBindStatus;
    private TextView mTvAddress;
    private LinearLayout mLlName;
    /**
     * Avatar URL from the last initUserData call, handed to SetAvatarActivity as the "icon" extra.
     */
    private String iconUrl;
    private String enterpriseName;
    private String creditCode;
    private String legalRepresentative;
    private int level;
    private int type;
    private String legalNation;
    private int legalGender;
    /**
     * Set only when fetched data has a non-empty mobile number. While it is still empty, bindPhone
     * does nothing.
     */
    private String mPhoneNumber;
    private String idCode;
    private String displayName;
    private String email;
    private boolean setSecurity;
    private PersonInfoController mPersonInfoController;
    /**
     * Starts true, so the login-name row stays locked until initUserData sees that the account may
     * be changed. setName acts only when this is false.
     */
    private boolean isSetName = true;

    private String mAuthWay;
    private String mAuthTitle;
    /**
     * Becomes true only for auth level "1" with status "0". While it is true, realNameAuth opens
     * ChooseAuthWayActivity whatever the level.
     */
    private boolean mAuthProgress;
    /**
     * Chooses between verifying an existing email and binding a new one in bindMail.
     */
    private boolean isBindEmail = false;
    private String mOriginalPhone;
    private String mRealName;
    private String mIdNumber;
    /**
     * Defaults to "1", so a tap on realNameAuth before any data arrives opens
     * ChooseAuthWayActivity. Only a non-empty level from the fetched data replaces it.
     */
    private String mAuthLevel = "1";
    private String mGender;
    private String mNation;

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_person_info;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mIvUserNameArrow = (ImageView) findViewById(R.id.iv_userNameArrow);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvAuthStatus = (TextView) findViewById(R.id.tv_authStatus);
        mTvMailBindStatus = (TextView) findViewById(R.id.tv_mailBindStatus);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("个人信息设置");
        // Created here so it exists before the first onResume. onResume skips the fetch when it is
        // null.
        mPersonInfoController = new PersonInfoController(this);
    }


    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        // Tracing starts before super.onResume, and exitMethod runs at the very end, so the traced
        // span covers the login check and the fetch.
        ActivityTraceMachine.startTracing("com/midanor/dtuser/activity/PersonInfoActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtuser/activity/PersonInfoActivity#onResume", null);
        super.onResume();
        // Data is refetched on every resume, so edits made on child screens show up when the user
        // returns.
        if (Tools.isLogin()) {
            if (mPersonInfoController != null) {
                mPersonInfoController.fetchUseInfo();
            }
        } else {
            finish();
        }
        ActivityTraceMachine.exitMethod();
    }

    public void setAvatar(View view) {
        Intent setAvatarIntent = new Intent(PersonInfoActivity.this, SetAvatarActivity.class);
        setAvatarIntent.putExtra("icon", iconUrl);
        startActivity(setAvatarIntent);
    }

    public void setName(View view) {
        // The name screen opens only when the last data allowed changing the login name. In every
        // other case, including before any data arrives, the tap is ignored.
        if (!isSetName) {
            Intent setNameIntent = new Intent(PersonInfoActivity.this, SetNameActivity.class);
            startActivity(setNameIntent);
        }
    }

    public void bindPhone(View view) {
        // With no fetched phone number the tap is ignored. The displayed number and the original
        // number are both passed along.
        if (!Tools.isEmpty(mPhoneNumber)) {
            Intent intent = new Intent(PersonInfoActivity.this, VerifyPhoneActivity.class);
            intent.putExtra("userPhone", mPhoneNumber);
            intent.putExtra("originalPhone", mOriginalPhone);
            startActivity(intent);
        }
    }

    public void realNameAuth(View view) {
        App.sIsQuickAccess = false;
        // Routing works like this. An in-progress review or level "1" goes to
        // ChooseAuthWayActivity. Level "2" or "3" opens AuthStatusActivity with the cached
        // identity fields. Any other level does nothing.
        if (!mAuthProgress) {
            if ("1".equals(mAuthLevel)) {
                turnToNextActivity(ChooseAuthWayActivity.class);
            } else if ("2".equals(mAuthLevel)) {
                Intent intent1 = new Intent(PersonInfoActivity.this, AuthStatusActivity.class);
                intent1.putExtra("realName", mRealName);
                intent1.putExtra("idNumber", mIdNumber);
                intent1.putExtra("gender", mGender);
                intent1.putExtra("nation", mNation);
                intent1.putExtra("authLevel", mAuthLevel);
                startActivity(intent1);
            } else if ("3".equals(mAuthLevel)) {
                Intent intent1 = new Intent(PersonInfoActivity.this, AuthStatusActivity.class);
                intent1.putExtra("realName", mRealName);
                intent1.putExtra("idNumber", mIdNumber);
                intent1.putExtra("gender", mGender);
                intent1.putExtra("nation", mNation);
                intent1.putExtra("authLevel", mAuthLevel);
                startActivity(intent1);
            }
        } else {
            turnToNextActivity(ChooseAuthWayActivity.class);
        }
    }

    public void setNickname(View view) {
        Intent setNicknameIntent = new Intent(PersonInfoActivity.this, SetNicknameActivity.class);
        setNicknameIntent.putExtra("nickname", displayName);
        startActivity(setNicknameIntent);
    }

    public void bindMail(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        // When no email is bound, email holds "", so the bundle always carries the key.
        if (isBindEmail) {
            turnToNextActivity(VerifyEmailActivity.class, bundle);
        } else {
            turnToNextActivity(GetBindMailCodeActivity.class, bundle);
        }
    }

    public void manageAddress(View view) {
        // Opens the address list through a route string rather than by class.
        Routers.open(PersonInfoActivity.this, "router://ReceivingAddressActivity");
    }

    public void unbindAccount(View view) {
        turnToNextActivity(UnbindAccountActivity.class);
    }

    public void initUserData(UserInfo data) {
        // Returns without touching any view or field when the response or its payload is null,
        // which leaves the previous values shown.
        if (data == null || data.getData() == null) {
            return;
        }
        iconUrl = data.getData().getHeadpicture();
        // Glide draws the avatar through the circle transform and shows the placeholder while the
        // image loads.
        Glide.with(App.sContext).load(iconUrl).placeholder(R.drawable.dtuser_ic_mine_icon)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).into(mIvUserIcon);
        if (data.getData().getEmail() != null) {
            mTvMailBindStatus.setText(data.getData().getEmail());
        }
        mRealName = data.getData().getUsername();
        mIdNumber = data.getData().getIdnum();
        mGender = data.getData().getSex();
        mNation = data.getData().getNation();
        // Persists getOriginalName and getOriginalIdnum under fixed keys. This is separate from
        // the name and ID number cached in fields for AuthStatusActivity.
        SharedPreferencesUtil.putString("user_name", data.getData().getOriginalName());
        SharedPreferencesUtil.putString("id_number", data.getData().getOriginalIdnum());
        // An empty level leaves both the stored and the cached level unchanged, so mAuthLevel
        // keeps its previous value, which starts as "1".
        if (!Tools.isEmpty(data.getData().getAuthlevel())) {
            SharedPreferencesUtil.putString("auth_level", data.getData().getAuthlevel());
            mAuthLevel = data.getData().getAuthlevel();

            // Level "1" hands the review status to setAuthStatus. "2" and "3" set fixed way and
            // title texts and clear mAuthProgress. Any other non-empty level shows the unverified
            // label. For example, level "3" sets mAuthLevel to "3", so realNameAuth then opens
            // AuthStatusActivity.
            switch (data.getData().getAuthlevel()) {
                case "1":
                    // With an empty status, the label and mAuthProgress keep their previous
                    // values.
                    if (!Tools.isEmpty(data.getData().getStatus())) {
                        setAuthStatus(data.getData().getStatus());
                    }
                    break;
                case "2":
                    mAuthProgress = false;
                    mAuthWay = "身份证";
                    mAuthTitle = "初级认证";
                    mTvAuthStatus.setText("初级认证");
                    break;
                case "3":
                    mAuthProgress = false;
                    mAuthWay = "人脸识别";
                    mAuthTitle = "高级认证";
                    mTvAuthStatus.setText("高级认证");
                    break;
                default:
                    mAuthProgress = false;
                    mTvAuthStatus.setText("未认证");
                    break;
            }
        }

        // An empty mobile number leaves the earlier phone fields and label untouched.
        if (!TextUtils.isEmpty(data.getData().getMobilephone())) {
            mPhoneNumber = data.getData().getMobilephone();
            mOriginalPhone = data.getData().getOriginalPhone();
            mTvMobile.setText(mPhoneNumber);
        }
        displayName = data.getData().getNickName();
        mTvNickname.setText(displayName);
        // Both branches show the login name; only the arrow and isSetName differ. INVISIBLE keeps
        // the arrow's space, so the row layout does not shift.
        if (data.getData().isCanChangeAccount()) {
            mTvName.setText(data.getData().getLoginname());
            mIvUserNameArrow.setVisibility(View.VISIBLE);
            isSetName = false;
        } else {
            mTvName.setText(data.getData().getLoginname());
            mIvUserNameArrow.setVisibility(View.INVISIBLE);
            isSetName = true;
        }
        // An unbound account resets email to "", so bindMail passes an empty string rather than an
        // earlier address.
        if (!TextUtils.isEmpty(data.getData().getEmail())) {
            isBindEmail = true;
            email = data.getData().getEmail();
            mTvMailBindStatus.setText(data.getData().getEmail());
        } else {
            isBindEmail = false;
            email = "";
            mTvMailBindStatus.setText("未绑定");
        }
    }

    private void setAuthStatus(String status) {
        // Maps the level "1" review status: "-1" is unverified, "0" is in review and the only code
        // that sets mAuthProgress, "1" is passed and "2" is failed. An unknown code changes
        // nothing.
        switch (status) {
            case "-1":
                mAuthProgress = false;
                mTvAuthStatus.setText("未认证");
                break;
            case "0":
                mAuthProgress = true;
                mTvAuthStatus.setText("认证中");
                break;
            case "1":
                mAuthWay = "身份证";
                mAuthTitle = "初级认证";
                mAuthProgress = false;
                mTvAuthStatus.setText("认证通过");
                break;
            case "2":
                mAuthProgress = false;
                mTvAuthStatus.setText("认证失败");
                break;
            default:
                break;
        }
    }

    public void initDefaultAddress(DefaultAddressInfo data) {
        if (data == null || data.getData() == null) {
            mTvAddress.setText("未设置默认地址");
            return;
        }
        // The parts are joined with no separator. For example, the parts "A", "B", null and "C"
        // give "ABC".
        StringBuilder addresses = new StringBuilder();
        addresses.append(data.getData().getProvince() == null ? "" : data.getData().getProvince())
                .append(data.getData().getCity() == null ? "" : data.getData().getCity())
                .append(data.getData().getDistrict() == null ? "" : data.getData().getDistrict())
                .append(data.getData().getDetails() == null ? "" : data.getData().getDetails());
        Log.i("EditUserInfoActivity", addresses.toString());
        // A null part is appended as an empty string. When all four parts are null, the text is
        // empty, which is treated like an empty address.
        if (!TextUtils.isEmpty(addresses)) {
            mTvAddress.setText(addresses);
        } else {
            mTvAddress.setText("未设置默认地址");
        }
    }

    /**
     * Replaces indexes 3 to 6 with '*', so "12345678901" becomes "123****8901". Input shorter than
     * 7 characters makes setCharAt throw.
     */
    private String getSecretPhone(String phoneNumber) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(phoneNumber);
        stringBuilder.setCharAt(3, '*');
        stringBuilder.setCharAt(4, '*');
        stringBuilder.setCharAt(5, '*');
        stringBuilder.setCharAt(6, '*');
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/PersonInfoActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/PersonInfoActivity#onClick", null);
        int viewId = v.getId();
        // Any other view id is ignored here.
        if (viewId == R.id.iv_left || viewId == R.id.tv_rightOfLeft) {
            finish();
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass dispatch runs first and its result is returned unchanged; the monitor
        // only observes the event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override from here on calls the superclass first and then reports the
        // same stage to the state monitor.
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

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
