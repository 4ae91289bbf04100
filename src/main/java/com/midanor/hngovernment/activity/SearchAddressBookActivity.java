/*
 * Searches an address book within one city whose id comes from the launching intent. Pressing
 * send, done or Enter sends the trimmed keyword and city id to the controller. Results arrive
 * through updateData, which hands the list to the adapter. The clean icon empties both results and
 * input; cancel closes the screen. Lifecycle and touch events are reported to an application state
 * monitor.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.SearchAddressBookInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.SearchAddressBookAdapter;
import com.midanor.hngovernment.controller.SearchAddressBookController;

import java.util.List;

@Instrumented
public class SearchAddressBookActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    private ImageView ivClean;
    private TextView tvCancel;
    private SearchAddressBookAdapter mSearchAddressBookAdapter;
    private RecyclerView rvSearchResult;
    private SearchAddressBookController mSearchAddressBookController;
    /**
     * Holds the last result list, the same object given to the adapter, so clearing it here
     * empties what the adapter shows.
     */
    private List<SearchAddressBookInfo.DataBean> mDataBeanList;
    /**
     * Stays null when the intent carries no "CityId" extra, and is passed to the controller as it
     * is.
     */
    private String mCityId;

    @Override
    public int initLayout() {
        return R.layout.activity_search_address_book;
    }

    @Override
    protected void findView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClean = (ImageView) findViewById(R.id.iv_clean);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rvSearchResult = (RecyclerView) findViewById(R.id.rv_searchResult);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must run before the controller is used so mCityId is set for the first search.
        getIntentData();
        mSearchAddressBookController = new SearchAddressBookController(this);
        mSearchAddressBookAdapter = new SearchAddressBookAdapter(this);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResult.setAdapter(mSearchAddressBookAdapter);

    }

    @Override
    protected void initListener() {
        // Handles send, done or an Enter key-down. Both paths return false, so the event is not
        // consumed and the editor's default handling still takes place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Trimming makes input of only spaces count as empty, which shows the prompt
                    // toast instead of searching.
                    String keyWords = etSearch.getText().toString().trim();
                    if (Tools.isEmpty(keyWords)) {
                        Tools.showToast("请输入搜索关键字");
                    } else {
                        if (mSearchAddressBookController != null) {
                            mSearchAddressBookController.searchAddressBook(mCityId, keyWords);
                        }
                    }
                    return false;
                }
                return false;
            }
        });
        ivClean.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCityId = intent.getStringExtra("CityId");
        }
    }

    /**
     * The previous list is cleared in place first, so a caller's earlier list object is emptied
     * and should not be reused. A non-empty result then replaces the reference. A null or empty
     * one leaves the cleared list showing nothing and adds a toast. Either way the adapter is
     * refreshed once at the end.
     */
    public void updateData(List<SearchAddressBookInfo.DataBean> data) {
        if (mDataBeanList != null) {
            mDataBeanList.clear();
        }
        if (data != null && data.size() > 0) {
            mDataBeanList = data;
            mSearchAddressBookAdapter.setData(mDataBeanList);
        } else {
            Tools.showToast("未找到相应数据");
        }
        mSearchAddressBookAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SearchAddressBookActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SearchAddressBookActivity#onClick", null);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clean:
                // Clearing in place works because the adapter holds this same list; with no search
                // yet the list is null and only the text is reset.
                if (mDataBeanList != null) {
                    mDataBeanList.clear();
                    mSearchAddressBookAdapter.notifyDataSetChanged();
                }
                etSearch.setText("");
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();

    }

    /**
     * Returns super's result unchanged; the monitor only observes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean boRet = super.dispatchTouchEvent(e);
        ApplicationStateMonitor.getInstance()
                .activityDispatchTouchEvent(this, e);
        return boRet;
    }
    /**
     * Runs super's handling before reporting destruction to the monitor.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }
    /**
     * This override and the ones after it call super first and then report the lifecycle event to
     * the monitor.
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
