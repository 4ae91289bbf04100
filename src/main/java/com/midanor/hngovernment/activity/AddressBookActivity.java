/*
 * Lets the user browse a phone directory at one of three area levels (province, city and county)
 * and a separate list of recent calls, and place a call from that list. The area names and ids
 * live in two parallel three-slot arrays. They are filled from shared preferences at start and
 * overwritten by the city picker's result. Choosing a level marks its tab and asks
 * AddressBookController for that level's id; the public updateData method fills the main list.
 * Recent calls are greenDAO AddressBookData rows whose id starts with a fixed prefix. They are
 * read newest first, deleted on request, and written when a call is confirmed.
 */
package com.midanor.hngovernment.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.QMUIStatusBarHelper;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcitylocation.activity.SelectCityActivity;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AddressBookInfo;
import com.midanor.dtdataengine.local.entity.AddressBookData;
import com.midanor.dtdataengine.local.greendao.AddressBookDataDao;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.AddressBookAdapter;
import com.midanor.hngovernment.adapter.RecentAddressBookAdapter;
import com.midanor.hngovernment.controller.AddressBookController;
import com.midanor.hngovernment.view.CallAlertDialog;

import java.util.Date;
import java.util.List;

/**
 * Implements the recent-list adapter's delete and item callbacks, so both are routed back here and
 * act on mRecentData.
 */
@Instrumented
public class AddressBookActivity extends BaseActivity implements View.OnClickListener, RecentAddressBookAdapter.OnDeleteClick,
        RecentAddressBookAdapter.OnAddressItemClick {

    private ImageView ivBack;
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout titleBar;

    private TextView tvProvince;
    private View viewLineProvince;
    private LinearLayout llProvince;
    private TextView tvCity;
    private View viewLineCity;
    private LinearLayout llCity;
    private TextView tvCounty;
    private View viewLineCounty;
    private LinearLayout llCounty;
    private ImageView ivChooseCity;
    private LinearLayout llSearch;
    private RecyclerView rvAddressBook;
    private ImageView ivEmpty;
    private AddressBookController mAddressBookController;
    private AddressBookAdapter mAddressBookAdapter;
    /**
     * Holds the last non-empty list passed to updateData; it is cleared before each replacement.
     */
    private List<AddressBookInfo.DataBean> mDataBeanList;

    /**
     * Intent extra keys. ADDRESS_BOOK is set to true for the city picker, and CITY_ID carries the
     * chosen level's id to the search screen.
     */
    public static final String ADDRESS_BOOK = "AddressBook";
    public static final String CITY_ID = "CityId";

    /**
     * Slot 0 is the province, 1 the city and 2 the county; the same index is used in mCityName,
     * mCityId and mPosition.
     */
    private String[] mCityName = new String[3];
    private String[] mCityId = new String[3];

    private FrameLayout mFrAddressBook;
    private LinearLayout mLlRecent;
    private TextView mTvRecent;
    private View mViewLineRecent;
    private FrameLayout mFrRecentAddressBook;
    private RecyclerView mRvReccentAddressBook;
    private ImageView mIvRecentEmpty;

    /**
     * Index into mCityId of the level last picked, read by the search button; it stays 0 until the
     * user or the picker result changes it.
     */
    private int mPosition;

    /**
     * Prefix of every history row id; a row's full id is this prefix followed by the phone and the
     * department.
     */
    private static final String ADDRESS_BOOK_HISTORY = "市民通讯录记录";
    private List<AddressBookData> mRecentData;
    private RecentAddressBookAdapter mRecentAddressBookAdapter;

    @Override
    public int initLayout() {
        return R.layout.activity_address_book;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_address_back);
        tvBack = (TextView) findViewById(R.id.tv_address_back);
        tvTitle = (TextView) findViewById(R.id.tv_address_title);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        viewLineProvince = (View) findViewById(R.id.view_lineProvince);
        llProvince = (LinearLayout) findViewById(R.id.ll_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        viewLineCity = (View) findViewById(R.id.view_lineCity);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
        tvCounty = (TextView) findViewById(R.id.tv_county);
        viewLineCounty = (View) findViewById(R.id.view_lineCounty);
        llCounty = (LinearLayout) findViewById(R.id.ll_county);
        ivChooseCity = (ImageView) findViewById(R.id.iv_chooseCity);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        rvAddressBook = (RecyclerView) findViewById(R.id.rv_addressBook);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        mFrAddressBook = (FrameLayout) findViewById(R.id.fr_address_book);
        mLlRecent = (LinearLayout) findViewById(R.id.ll_recent);
        mTvRecent = (TextView) findViewById(R.id.tv_recent);
        mViewLineRecent = (View) findViewById(R.id.view_line_recent);
        mFrRecentAddressBook = (FrameLayout) findViewById(R.id.fr_recent_address_book);
        mRvReccentAddressBook = (RecyclerView) findViewById(R.id.rv_recent_address_book);
        mIvRecentEmpty = (ImageView) findViewById(R.id.iv_recent_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Status bar setup runs before any view state is set up.
        SetStatusBarLightMode(false);
        setChangeStatusBar(false);
        QMUIStatusBarHelper.translucent(this);
        tvTitle.setText("市民通讯录");
        tvBack.setVisibility(View.VISIBLE);
        // The controller must exist before initSelectedView, which calls getAddressBook for the
        // province right away.
        mAddressBookController = new AddressBookController(this);
        initCityData();
        initSelectedView();
        // Adapters are created here, after the first fetch is requested; initListener uses
        // mRecentAddressBookAdapter, so it must run after this method.
        initRecycleView();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        llProvince.setOnClickListener(this);
        llCity.setOnClickListener(this);
        llCounty.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivChooseCity.setOnClickListener(this);
        mLlRecent.setOnClickListener(this);
        mRecentAddressBookAdapter.setOnDeleteClick(this);
        mRecentAddressBookAdapter.setOnAddressItemClick(this);
    }

    /**
     * Seeds the three levels: the province name and id are fixed, and the city and county come
     * from stored preferences, defaulting to "" when none are saved. An empty name later hides
     * that level's tab.
     */
    private void initCityData() {
        mCityName[0] = "河南省";
        mCityName[1] = SharedPreferencesUtil.getString("city_name", "");
        mCityName[2] = SharedPreferencesUtil.getString("county_name", "");

        mCityId[0] = "410000";
        mCityId[1] = SharedPreferencesUtil.getString("city_id", "");
        mCityId[2] = SharedPreferencesUtil.getString("county_id", "");
    }

    private void initRecycleView() {
        mAddressBookAdapter = new AddressBookAdapter(this);
        rvAddressBook.setLayoutManager(new LinearLayoutManager(this));
        rvAddressBook.setAdapter(mAddressBookAdapter);

        mRecentAddressBookAdapter = new RecentAddressBookAdapter(this);
        mRvReccentAddressBook.setLayoutManager(new LinearLayoutManager(this));
        mRvReccentAddressBook.setAdapter(mRecentAddressBookAdapter);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the monitoring agent and opens a trace that exitMethod closes after
        // the switch.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AddressBookActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AddressBookActivity#onClick", null);
        switch (v.getId()) {
            case R.id.iv_address_back:
            case R.id.tv_address_back:
                finish();
                break;
            case R.id.ll_recent:
                // showRecent swaps the panels and clears every level's selection, then
                // updateRecentData reloads the rows from the database so that deletions and new
                // calls appear.
                showRecent();
                updateRecentData();
                break;
            case R.id.ll_province:
                setSelectedView(0);
                break;
            case R.id.ll_city:
                setSelectedView(1);
                break;
            case R.id.ll_county:
                setSelectedView(2);
                break;
            case R.id.iv_chooseCity:
                Intent intent = new Intent(this, SelectCityActivity.class);
                intent.putExtra(ADDRESS_BOOK, true);
                // The request code must match the one checked in onActivityResult, or the picked
                // city is ignored.
                startActivityForResult(intent, 10087);
                break;
            case R.id.ll_search:
                Intent intent1 = new Intent(this, SearchAddressBookActivity.class);
                // Sends the id of the level last selected; for example, after tapping the city tab
                // mPosition is 1, so mCityId[1] is passed.
                intent1.putExtra(CITY_ID, mCityId[mPosition]);
                startActivity(intent1);
                break;
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10087 == requestCode && Activity.RESULT_OK== resultCode
                && data != null) {
            mCityName[0] = "河南省";
            mCityName[1] = data.getStringExtra("addressBookCityName");
            mCityName[2] = data.getStringExtra("addressBookCountyName");

            mCityId[0] = "410000";
            mCityId[1] = data.getStringExtra("addressBookCityId");
            mCityId[2] = data.getStringExtra("addressBookCountyId");
            initSelectedViewFromUser();
        }
    }

    /**
     * Selects exactly one of the three tabs and fetches that level's entries. Any other position
     * only records mPosition and refreshes the tab styles, with every tab left as it was. Leaving
     * the recent panel comes first, so results land in the visible list.
     */
    private void setSelectedView(int position) {
        hideRecent();
        if (position == 0) {
            llCity.setSelected(false);
            llCounty.setSelected(false);
            llProvince.setSelected(true);
            mAddressBookController.getAddressBook(mCityId[0]);
        } else if (position == 1) {
            llCity.setSelected(true);
            llCounty.setSelected(false);
            llProvince.setSelected(false);
            mAddressBookController.getAddressBook(mCityId[1]);
        } else if (position == 2) {
            llCity.setSelected(false);
            llCounty.setSelected(true);
            llProvince.setSelected(false);
            mAddressBookController.getAddressBook(mCityId[2]);
        }
        // Recorded after the fetch so the search button uses the same level.
        mPosition = position;
        setStatus(llCity, tvCity, viewLineCity);
        setStatus(llCounty, tvCounty, viewLineCounty);
        setStatus(llProvince, tvProvince, viewLineProvince);
    }

    /**
     * Start-up layout: each level is shown only if its name is non-empty, and only the province is
     * selected and fetched. The city and county are shown unselected, and mPosition keeps its
     * default of 0.
     */
    private void initSelectedView() {
        hideRecent();
        llCounty.setSelected(false);
        llCity.setSelected(false);
        llProvince.setSelected(false);
        if (!Tools.isEmpty(mCityName[0])) {
            llProvince.setVisibility(View.VISIBLE);
            tvProvince.setText(mCityName[0]);
            llProvince.setSelected(true);
            mAddressBookController.getAddressBook(mCityId[0]);
            setStatus(llProvince, tvProvince, viewLineProvince);
        } else {
            llProvince.setVisibility(View.GONE);
        }

        if (!Tools.isEmpty(mCityName[1])) {
            llCity.setVisibility(View.VISIBLE);
            tvCity.setText(mCityName[1]);
            llCity.setSelected(false);
            setStatus(llCity, tvCity, viewLineCity);
        } else {
            llCity.setVisibility(View.GONE);
        }

        if (!Tools.isEmpty(mCityName[2])) {
            llCounty.setVisibility(View.VISIBLE);
            tvCounty.setText(mCityName[2]);
            llCounty.setSelected(false);
            setStatus(llCounty, tvCounty, viewLineCounty);
        } else {
            llCounty.setVisibility(View.GONE);
        }
    }

    /**
     * Layout after the picker returns: the most specific non-empty level wins. For example, with
     * county "" and city "A", the county tab is hidden, the city is selected with mPosition 1, and
     * only mCityId[1] is fetched. The province is only shown, because a tab is already selected.
     * The isSelected checks rely on all three selections being cleared first.
     */
    private void initSelectedViewFromUser() {
        hideRecent();
        llCounty.setSelected(false);
        llCity.setSelected(false);
        llProvince.setSelected(false);
        if (!Tools.isEmpty(mCityName[2])) {
            llCounty.setVisibility(View.VISIBLE);
            tvCounty.setText(mCityName[2]);
            llCounty.setSelected(true);
            mPosition = 2;
            mAddressBookController.getAddressBook(mCityId[2]);
            setStatus(llCounty, tvCounty, viewLineCounty);
        } else {
            llCounty.setVisibility(View.GONE);
        }

        if (!Tools.isEmpty(mCityName[1])) {
            llCity.setVisibility(View.VISIBLE);
            tvCity.setText(mCityName[1]);
            if (!llCounty.isSelected()) {
                mPosition = 1;
                llCity.setSelected(true);
                mAddressBookController.getAddressBook(mCityId[1]);
            }
            setStatus(llCity, tvCity, viewLineCity);
        } else {
            llCity.setVisibility(View.GONE);
        }

        if (!Tools.isEmpty(mCityName[0])) {
            llProvince.setVisibility(View.VISIBLE);
            tvProvince.setText(mCityName[0]);
            if (!llCounty.isSelected() && !llCity.isSelected()) {
                mPosition = 0;
                llProvince.setSelected(true);
                mAddressBookController.getAddressBook(mCityId[0]);
            }
            setStatus(llProvince, tvProvince, viewLineProvince);
        } else {
            llProvince.setVisibility(View.GONE);
        }
    }

    /**
     * Styles a tab from its selected flag: selected gives a visible underline and full opacity,
     * unselected gives a hidden underline (still taking space) and 0.6 alpha.
     */
    private void setStatus(LinearLayout ll, TextView tv, View view) {
        if (ll.isSelected()) {
            view.setVisibility(View.VISIBLE);
            tv.setAlpha(1.0f);
        } else {
            view.setVisibility(View.INVISIBLE);
            tv.setAlpha(0.6f);
        }
    }

    /**
     * Shows the directory panel and search bar and dims the recent tab; each level-selection path
     * calls it first.
     */
    private void hideRecent() {
        mFrAddressBook.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);
        mFrRecentAddressBook.setVisibility(View.GONE);
        mViewLineRecent.setVisibility(View.INVISIBLE);
        mTvRecent.setAlpha(0.6f);
    }

    /**
     * Opposite of hideRecent. The directory panel and search bar are removed, and all level tabs
     * are deselected and dimmed, so only the recent tab looks active.
     */
    private void showRecent() {
        mFrAddressBook.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);
        mFrRecentAddressBook.setVisibility(View.VISIBLE);
        mViewLineRecent.setVisibility(View.VISIBLE);
        mTvRecent.setAlpha(1.0f);

        llCounty.setSelected(false);
        llCity.setSelected(false);
        llProvince.setSelected(false);
        setStatus(llCity, tvCity, viewLineCity);
        setStatus(llCounty, tvCounty, viewLineCounty);
        setStatus(llProvince, tvProvince, viewLineProvince);
    }

    /**
     * Entry point for a fetched list: null or empty shows the empty image and hides the list;
     * otherwise the adapter takes the new list. The adapter is notified in both cases.
     */
    public void updateData(List<AddressBookInfo.DataBean> dataBean) {
        if (mDataBeanList != null) {
            mDataBeanList.clear();
        }
        if (dataBean != null && dataBean.size() > 0) {
            mDataBeanList = dataBean;
            mAddressBookAdapter.setData(dataBean);
            ivEmpty.setVisibility(View.GONE);
            rvAddressBook.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.VISIBLE);
            rvAddressBook.setVisibility(View.GONE);
        }
        mAddressBookAdapter.notifyDataSetChanged();
    }

    /**
     * The first query matches the prefix alone, without a wildcard, and its result is only checked
     * for null. The second query loads every row whose id starts with the prefix, newest Date
     * first, into mRecentData.
     */
    private void initRecentData() {
        List<AddressBookData> addressBookDatas = DataRepository.sDaoSession.getAddressBookDataDao()
                .queryBuilder().where(AddressBookDataDao.Properties.Id.like(ADDRESS_BOOK_HISTORY)).list();
        if (addressBookDatas != null) {
            mRecentData = DataRepository.sDaoSession.getAddressBookDataDao()
                    .queryBuilder().where(AddressBookDataDao.Properties.Id.like(ADDRESS_BOOK_HISTORY + "%"))
                    .orderDesc(AddressBookDataDao.Properties.Date).list();
        }
    }

    /**
     * Empties the old list before reloading, then shows either the rows or the empty image.
     */
    private void updateRecentData() {
        if (mRecentData != null) {
            mRecentData.clear();
        }
        initRecentData();
        if (mRecentData != null && mRecentData.size() > 0) {
            mRecentAddressBookAdapter.setData(mRecentData);
            mIvRecentEmpty.setVisibility(View.GONE);
            mRvReccentAddressBook.setVisibility(View.VISIBLE);
        } else {
            mIvRecentEmpty.setVisibility(View.VISIBLE);
            mRvReccentAddressBook.setVisibility(View.GONE);
        }
        mRecentAddressBookAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDeleteClick(View v) {
        // the clicked view carries its list position as tag
        int position = (int) v.getTag();
        // Removes the row from memory and from the database, so the two stay in step and the entry
        // does not return on reload.
        AddressBookData removed = mRecentData.remove(position);
        DataRepository.sDaoSession.getAddressBookDataDao().delete(removed);
        // When the last row goes, the list is hidden behind the empty image; otherwise the adapter
        // is given the shortened list and redrawn.
        if (mRecentData.size() == 0) {
            mIvRecentEmpty.setVisibility(View.VISIBLE);
            mRvReccentAddressBook.setVisibility(View.GONE);
        } else {
            mRecentAddressBookAdapter.setData(mRecentData);
            mRecentAddressBookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddressItemClick(View view, int position) {
        // Reads the tapped row by the adapter position; entries without a phone number open no
        // dialog.
        final String phone = mRecentData.get(position).getTelephone();
        final String area = mRecentData.get(position).getDepartment();
        if (!Tools.isEmpty(phone)) {
            // The delete path removes the entry from the in-memory list and its database record,
            // so it does not come back the next time updateRecentData reloads the history.
            final CallAlertDialog callAlertDialog = new CallAlertDialog(this);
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
                    callAlertDialog.dismiss();
                    // The history row is written only when both phone and department are
                    // non-empty. insertOrReplace on the composed id means calling the same number
                    // and department again replaces one row with a fresh date, moving it to the
                    // top, rather than adding a duplicate.
                    if (!Tools.isEmpty(phone) && !Tools.isEmpty(area)) {
                            DataRepository.sDaoSession.getAddressBookDataDao()
                            .insertOrReplace(new AddressBookData(ADDRESS_BOOK_HISTORY + phone + area,
                                    phone, area, new Date()));
                    }
                    // ACTION_CALL needs the call permission. Without it, or without an app to place
                    // the call, the exception is swallowed and no call starts, but the history row
                    // written above remains.
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } catch (SecurityException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event goes to the views first; the monitor is then told about it, and the views'
        // handling result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Lifecycle overrides from here on call super and then report the same event to the
        // monitoring agent.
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
