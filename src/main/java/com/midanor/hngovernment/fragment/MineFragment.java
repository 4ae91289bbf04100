/*
 * Builds the "mine" tab. updateView is the entry point: it asks the controllers for the user, the
 * unread count, the office counts, the service groups and the messages service, and each reply
 * comes back through one of the public setters here. Login state and user_type (1 meaning legal
 * person) are read from preferences each time, so the card, the service set and the click targets
 * follow the current login. The application counts are fetched one after the other: the pending
 * count's reply triggers the finished count's request.
 */
package com.midanor.hngovernment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtbase.view.CustomToast;
import com.midanor.dtcredit.view.MyListView;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.PersonalSettingInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MessageActivity;
import com.midanor.hngovernment.activity.SystemSettingActivity;
import com.midanor.hngovernment.activity.TestRecordOffice2Activity;
import com.midanor.hngovernment.adapter.MineGridViewAdapter;
import com.midanor.hngovernment.adapter.MineListAdapter;
import com.midanor.hngovernment.controller.MineFragmentController;
import com.midanor.hngovernment.controller.TestOfficeRecordController;

/**
 * 我的: the user card (a login entry when logged out), the messages entry with its unread dot, the
 * counts of the user's pending and finished applications, and the services for the user's type
 * (personal, or legal person): the first group as a grid, the others as lists. The settings
 * button opens the settings.
 */
@Instrumented
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /** Exhibition categories of the services for personal users and for legal persons. */
    private static final String PERSONAL_TAG = "GERENFUWU";
    private static final String LEGAL_TAG = "FARENFUWU";
    /** Exhibition category of the service the messages entry opens, when the server names one. */
    private static final String MESSAGE_TAG = "XIAOXI";
    /**
     * Used both for the grid's column count and for the row count in setUserExhibition, so the two
     * always agree.
     */
    private static final int GRID_COLUMNS = 4;

    private ImageView mIvSetting;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvLevel;
    private View mFlMessage;
    private ImageView mIvMessageDot;
    private LinearLayout mLlOffice;
    private TextView mTvWaitCount;
    private TextView mTvDoneCount;
    private GridView mGvMine;
    private MyListView mLvMine;

    private MineFragmentController mMineFragmentController;
    private TestOfficeRecordController mOfficeRecordController;
    private MineGridViewAdapter mMineGridViewAdapter;
    private MineListAdapter mMineListAdapter;
    /**
     * Null sends taps on the messages entry to the message list or to login, and setMessageInfo
     * replaces it on each reply.
     */
    private ExhibitionInfo.DataBean mMessageService;

    @Override
    public int initLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void findView(View rootView) {
        mIvSetting = (ImageView) rootView.findViewById(R.id.iv_mine_setting);
        mLlUser = (LinearLayout) rootView.findViewById(R.id.ll_mine_user);
        mIvAvatar = (ImageView) rootView.findViewById(R.id.iv_mine_avatar);
        mTvName = (TextView) rootView.findViewById(R.id.tv_mine_name);
        mTvLevel = (TextView) rootView.findViewById(R.id.tv_mine_level);
        mFlMessage = rootView.findViewById(R.id.fl_mine_message);
        mIvMessageDot = (ImageView) rootView.findViewById(R.id.iv_mine_message_dot);
        mLlOffice = (LinearLayout) rootView.findViewById(R.id.ll_mine_office);
        mTvWaitCount = (TextView) rootView.findViewById(R.id.tv_mine_wait_count);
        mTvDoneCount = (TextView) rootView.findViewById(R.id.tv_mine_done_count);
        mGvMine = (GridView) rootView.findViewById(R.id.gv_mine);
        mLvMine = (MyListView) rootView.findViewById(R.id.lv_mine);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mMineFragmentController = new MineFragmentController(this);
        mOfficeRecordController = new TestOfficeRecordController(this);
        mMineGridViewAdapter = new MineGridViewAdapter(mActivity);
        mGvMine.setNumColumns(GRID_COLUMNS);
        mGvMine.setAdapter(mMineGridViewAdapter);
        mMineListAdapter = new MineListAdapter(mActivity);
        mLvMine.setAdapter(mMineListAdapter);
    }

    @Override
    public void initListener() {
        mIvSetting.setOnClickListener(this);
        mLlUser.setOnClickListener(this);
        mFlMessage.setOnClickListener(this);
        mLlOffice.setOnClickListener(this);
    }

    /** Reloads everything: the user's data when logged in, the logged-out card otherwise. */
    @Override
    public void updateView() {
        // Skips the call if it comes before initView has made the controllers, or once the
        // fragment has no activity.
        if (mActivity == null || mMineFragmentController == null) {
            return;
        }
        if (Tools.isLogin()) {
            // A missing user_type defaults to 2, which is treated as a personal user, since only 1
            // selects the legal-person services and info screen.
            mMineFragmentController.fetchBaseUserInfo(false, SharedPreferencesUtil.getInt("user_type", 2));
            mMineFragmentController.getUnreadMessageCount();
            // the finished count is asked for once the pending one has come (showOfficeRecordCount)
            mOfficeRecordController.fetchApasItemCount(1);
            mLlOffice.setVisibility(View.VISIBLE);
        } else {
            mTvName.setText("登录/注册");
            mTvLevel.setVisibility(View.GONE);
            mIvAvatar.setImageResource(R.drawable.mine_avatar_default);
            mIvMessageDot.setVisibility(View.GONE);
            mLlOffice.setVisibility(View.GONE);
        }
        // A logged-out user always gets the personal services, whatever user_type holds.
        boolean isLegal = Tools.isLogin() && SharedPreferencesUtil.getInt("user_type", 2) == 1;
        mMineFragmentController.fetchUserExhibition(isLegal ? LEGAL_TAG : PERSONAL_TAG);
        // A missing cityCode falls back to the default string given here.
        mMineFragmentController.getMessageService(SharedPreferencesUtil.getString("cityCode", "419900"), MESSAGE_TAG);
    }

    public void initUserData(PersonalSettingInfo personalSettingInfo) {
        // A reply arriving after logout is ignored, so it cannot overwrite the logged-out card.
        if (personalSettingInfo == null || personalSettingInfo.getData() == null || !Tools.isLogin()) {
            return;
        }
        PersonalSettingInfo.DataBean user = personalSettingInfo.getData();
        // The displayed name is the first non-empty of nickname, username and login name. With
        // only a login name set, that name is shown.
        String name = !Tools.isEmpty(user.getNickName()) ? user.getNickName()
                : !Tools.isEmpty(user.getUsername()) ? user.getUsername() : user.getLoginname();
        showUser(name, user.getAuthlevel(), user.getHeadpicture());
    }

    public void initUserData(LegalPersonalInfo legalPersonalInfo) {
        if (legalPersonalInfo == null || legalPersonalInfo.getData() == null || !Tools.isLogin()) {
            return;
        }
        LegalPersonalInfo.DataBean user = legalPersonalInfo.getData();
        String name = !Tools.isEmpty(user.getEnterpriseName()) ? user.getEnterpriseName() : user.getLoginname();
        showUser(name, user.getAuthlevel(), user.getHeadpicture());
    }

    private void showUser(String name, String authLevel, String avatar) {
        mTvName.setText(name);
        mTvLevel.setVisibility(View.VISIBLE);
        mTvLevel.setText(Tools.getUserGrade(authLevel));
        if (Tools.isEmpty(avatar)) {
            mIvAvatar.setImageResource(R.drawable.mine_avatar_default);
        } else {
            // Glide shows the default avatar while loading, so an avatar that loads slowly or not
            // at all leaves the placeholder in place.
            Glide.with(mActivity).load(avatar).placeholder(R.drawable.mine_avatar_default).into(mIvAvatar);
        }
    }

    /** The first group of services goes to the grid, the other groups to the list. */
    public void setUserExhibition(ServiceInfo serviceInfo) {
        // An empty or missing reply leaves the grid and list as they were.
        if (serviceInfo == null || serviceInfo.getData() == null || serviceInfo.getData().isEmpty()) {
            return;
        }
        ServiceInfo.DataBean first = serviceInfo.getData().get(0);
        mMineGridViewAdapter.setServiceInfo(serviceInfo);
        mMineGridViewAdapter.setServicePosition(0);
        mMineGridViewAdapter.setData(first.getExhibitionService());
        mMineGridViewAdapter.notifyDataSetChanged();
        int count = first.getExhibitionService() == null ? 0 : first.getExhibitionService().size();
        // The grid's height is set by hand: whole rows rounded up, 80dp each. For example, 5
        // services give (5+3)/4 = 2 rows, so 160dp; 0 services give a height of 0.
        mGvMine.getLayoutParams().height = (count + GRID_COLUMNS - 1) / GRID_COLUMNS * Tools.dp2px(80);
        mGvMine.requestLayout();
        // The list's rows are not the reply's group indices, so it gets no ServiceInfo to rewrite
        // in the cache: a cleared notice is cleared on screen, and the next reply brings its state.
        mMineListAdapter.setServiceInfo(null);
        // subList is a view of the reply's list, not a copy. With only one group, it is empty and
        // the list shows nothing.
        mMineListAdapter.setData(serviceInfo.getData().subList(1, serviceInfo.getData().size()));
        mMineListAdapter.notifyDataSetChanged();
    }

    /** The service the server names for the messages entry; null: the entry opens the message list. */
    public void setMessageInfo(ExhibitionInfo exhibitionInfo) {
        boolean named = exhibitionInfo != null && exhibitionInfo.getData() != null && !exhibitionInfo.getData().isEmpty();
        // Only the first named service is kept, and any further entries in the reply are not used.
        mMessageService = named ? exhibitionInfo.getData().get(0) : null;
    }

    /** The dot on the messages entry: the unread count, a number in the reply's data. */
    public void setUnreadState(CommonInfo commonInfo) {
        if (commonInfo == null || commonInfo.getData() == null) {
            return;
        }
        // The reply's data is unboxed as a double. Any nonzero value, for example 2.0, counts as
        // unread, and 0 hides the dot.
        boolean hasUnread = (double) commonInfo.getData() != 0;
        // The dot stays hidden when logged out, even if the count is nonzero. The grid adapter is
        // still told the raw state.
        mIvMessageDot.setVisibility(hasUnread && Tools.isLogin() ? View.VISIBLE : View.GONE);
        mMineGridViewAdapter.setUnreadState(hasUnread);
    }

    public void showCustomToast(String text, String point) {
        CustomToast.makeText(mActivity, text, point, Toast.LENGTH_SHORT).show();
    }

    /** The pending count (isDone false) then asks for the finished one. */
    public void showOfficeRecordCount(boolean isDone, int count) {
        // isDone true only fills the finished count, which ends the chain begun by
        // fetchApasItemCount(1) in updateView.
        if (isDone) {
            mTvDoneCount.setText(String.valueOf(count));
        } else {
            mTvWaitCount.setText(String.valueOf(count));
            // Only a pending count leads to this request, so the finished count is never asked for
            // on its own.
            mOfficeRecordController.fetchApasItemCount(2);
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_mine_setting:
                startActivity(new Intent(mActivity, SystemSettingActivity.class));
                break;
            case R.id.ll_mine_user:
                // Logged out opens login. Logged in, user_type 1 opens the legal-person info
                // screen, and any other value, including the default 2, opens the personal one.
                if (!Tools.isLogin()) {
                    Routers.open(mActivity, "router://LoginActivity");
                } else if (SharedPreferencesUtil.getInt("user_type", 2) == 1) {
                    Routers.open(mActivity, "router://LegalPersonInfoActivity");
                } else {
                    Routers.open(mActivity, "router://PersonInfoActivity");
                }
                break;
            case R.id.fl_mine_message:
                // A service named by the server takes priority over the message list, whether or
                // not the user is logged in.
                if (mMessageService != null) {
                    // The static title is set before openUrl runs, and it stays set after this
                    // click.
                    OpenUrlUtil.mTitle = mMessageService.getServiceName();
                    OpenUrlUtil.openUrl(mActivity, mMessageService.getUrl(), mMessageService.getLevel(),
                            mMessageService.getType(), mMessageService.getStatus(), mMessageService.getServiceId());
                } else if (Tools.isLogin()) {
                    startActivity(new Intent(mActivity, MessageActivity.class));
                } else {
                    Routers.open(mActivity, "router://LoginActivity");
                }
                break;
            case R.id.ll_mine_office:
                startActivity(new Intent(mActivity, TestRecordOffice2Activity.class));
                break;
            default:
                break;
        }
    }
}
