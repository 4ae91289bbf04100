/*
 * Drives a search screen that shows hot words plus the five newest history entries, then swaps to
 * a result list or an empty message once a query returns. Typing, tapping a hot or history word,
 * or a "Search_key" intent extra all call SearchController.search with mCityCode. Results come
 * back through initRecycleView and hot words through initHotWords. History is stored as greenDAO
 * SearchData rows keyed by the SEARCH_WORDS prefix plus the word. mCityCode is derived from saved
 * preferences at start, or from the city picker's result, which also reruns the current search and
 * the hot-word query. Lifecycle, touch and click callbacks are reported to the monitoring agent.
 */
package com.midanor.dtsearch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtdataengine.local.entity.SearchData;
import com.midanor.dtdataengine.local.greendao.SearchDataDao;
import com.midanor.dtrouter.Routers;
import com.midanor.dtsearch.R;
import com.midanor.dtsearch.adapter.SearchAdapter;
import com.midanor.dtsearch.adapter.SearchResultAdapter;
import com.midanor.dtsearch.controller.SearchController;
import com.midanor.dtsearch.decoration.SearchResultDecoration;

import java.util.Date;
import java.util.List;

/**
 * 搜索页面
 * 热词和搜索结果按所选区域查询，未选择区域时为河南省
 */
@Router("SearchActivity")
@Instrumented
public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchAdapter.OnHistoryItemClick, SearchAdapter.OnHotItemClick, SearchAdapter.OnDeleteImageClick, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Prefix of every history row key and of the LIKE pattern used to find those rows. Because the
     * key is this prefix plus the word, searching the same word again replaces its row with a
     * fresh date instead of adding one.
     */
    private static final String SEARCH_WORDS = "历史记录";
    public static final String APP_RESULT = "01";
    public static final String WORK_RESULT = "02";
    public static final String NEWS_RESULT = "03";
    public static final String SUBJECT_RESULT = "04";
    /**
     * Number of history entries loaded for display, and the count insetOrReplaceHistoryWord trims
     * the table back to.
     */
    private static final int MAX_SIZE = 5;
    /**
     * Request code for the city picker; onActivityResult reacts only when this code comes back
     * with RESULT_OK.
     */
    public static final int SEARCH_CODE = 10088;


    private EditText mEtSearch;
    private TextView mTvCancel;
    private RecyclerView mRvSearch;
    private SearchAdapter mSearchAdapter;
    private SearchController mSearchController;
    private SearchResultAdapter mSearchResultAdapter;
    private String mHotWord;
    private String[] mHotWords;
    /**
     * History rows in newest-first order, backing the history section; onHistoryClick indexes into
     * it by the tapped view's tag.
     */
    private List<SearchData> mSearchData;
    private ImageView mIvVoice;
    /**
     * Index 0 holds the fixed province entry, index 1 the city and index 2 the county; setCityName
     * and setCityCode both pick the most specific non-empty entry.
     */
    private String[] mCityName = new String[3];
    private String[] mCityId = new String[3];
    private ImageView mIvBack;
    /**
     * Region code sent with every search and hot-word query; only setCityCode assigns it.
     */
    private String mCityCode;
    private TextView mTvCity;
    private RecyclerView mRvSearchResult;
    private ImageView mIvClean;
    private LinearLayout mLlEmpty;
    private TextView mTvEmpty;
    /**
     * Word of the last search, used in the empty-result message, handed to the result adapter and
     * repeated by research after a region change.
     */
    private String mWord;

    @Override
    protected int initLayout() {
        return R.layout.dtsearch_activity_search;
    }

    @Override
    protected void findView() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRvSearch = (RecyclerView) findViewById(R.id.rv_search);
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mRvSearchResult = (RecyclerView) findViewById(R.id.rv_searchResult);
        mIvClean = (ImageView) findViewById(R.id.iv_clean);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Must run before searchHotWords below so that mCityCode is already set for the first
        // query.
        initCityData();
        mSearchAdapter = new SearchAdapter(this);
        mSearchController = new SearchController(this);
        mSearchResultAdapter = new SearchResultAdapter(this);
        mSearchResultAdapter.setSearchController(mSearchController);
        mRvSearchResult.addItemDecoration(new SearchResultDecoration());
        mSearchController.searchHotWords(mCityCode);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mRvSearch.setAdapter(mSearchAdapter);
        // Loads mSearchData, which initHotWords pushes to the adapter together with the hot words
        // when they arrive.
        initHistoryWords();
    }

    /**
     * Seeds the region arrays from saved preferences with "" as the default, so a missing city and
     * county fall back to index 0.
     */
    private void initCityData() {
        mCityName[0] = "河南省";
        mCityName[1] = SharedPreferencesUtil.getString("city_name", "");
        mCityName[2] = SharedPreferencesUtil.getString("county_name", "");

        mCityId[0] = "419900";
        mCityId[1] = SharedPreferencesUtil.getString("city_id", "");
        mCityId[2] = SharedPreferencesUtil.getString("county_id", "");

        setCityName();
        setCityCode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent rather than the one that first started
        // the activity.
        setIntent(intent);
        String searchKey = getIntent().getStringExtra("Search_key");
        // Only a non-empty "Search_key" extra starts a search; it also shows the word in the box
        // and records it in history.
        if (!Tools.isEmpty(searchKey)) {
            mWord = searchKey;
            mSearchController.search(mWord, mCityCode, 4);
            mEtSearch.setText(mWord);
            insetOrReplaceHistoryWord(mWord);
        }
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchActivity#onResume", null);
        super.onResume();
        // Redraws the result list each time the screen returns to the front.
        updateSubscribeData();
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void initListener() {
        mIvClean.setOnClickListener(this);
        // findViewById returns null when the layout lacks an id, so these three views are guarded;
        // the clean button and city view are used without a check.
        if (null != mTvCancel) {
            mTvCancel.setOnClickListener(this);
        }
        if (null != mIvBack) {
            mIvBack.setOnClickListener(this);
        }
        if (null != mIvVoice) {
            mIvVoice.setOnClickListener(this);
        }
        mTvCity.setOnClickListener(this);
        mSearchAdapter.setOnHotItemClick(this);
        mSearchAdapter.setOnDeleteClick(this);
        mSearchAdapter.setOnHistoryItemClick(this);
        mEtSearch.setOnEditorActionListener(this);
        mEtSearch.addTextChangedListener(this);
    }


    /**
     * 初始化热词数据
     *
     * @param hotWord
     * @param hotWords
     */
    public void initHotWords(String hotWord, String[] hotWords) {
        this.mHotWord = hotWord;
        this.mHotWords = hotWords;

        // The hot word becomes the input hint, and onEditorAction falls back to the hint when the
        // box is empty, so pressing search with nothing typed searches for the hot word.
        mEtSearch.setHint(Tools.isEmpty(mHotWord) ? "" : mHotWord);
        mSearchAdapter.setHotSearchWords(mHotWords);
        mSearchAdapter.setHistorySearchWords(mSearchData);
        mSearchAdapter.notifyDataSetChanged();
    }

    public void initHistory() {
        mSearchAdapter.setHistorySearchWords(mSearchData);
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化RecycleView的数据
     *
     * @param resultsBeen
     */
    public void initRecycleView(SearchInfo resultsBeen) {
        // A null SearchInfo, null data, or null or empty results all lead to the empty panel;
        // otherwise the result list replaces the hot/history panel.
        if (resultsBeen != null && resultsBeen.getData() != null) {
            if (resultsBeen.getData().getResults() == null || resultsBeen.getData().getResults().size() == 0) {
                showEmptyView();
            } else {
                mRvSearch.setVisibility(View.GONE);
                mLlEmpty.setVisibility(View.GONE);
                mRvSearchResult.setVisibility(View.VISIBLE);
                // The layout manager and adapter are reattached on every non-empty response.
                mRvSearchResult.setLayoutManager(new LinearLayoutManager(this));
                mRvSearchResult.setAdapter(mSearchResultAdapter);

                // The word and city code travel with the results so the adapter holds the same
                // query context.
                mSearchResultAdapter.setData(resultsBeen.getData().getResults());
                mSearchResultAdapter.setWord(mWord);
                mSearchResultAdapter.setCityCode(mCityCode);
                mSearchResultAdapter.notifyDataSetChanged();
            }
        } else {
            showEmptyView();
        }
    }

    public void updateSubscribeData() {
        mSearchResultAdapter.notifyDataSetChanged();
    }

    /**
     * 显示空view
     */
    private void showEmptyView() {
        mRvSearch.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
        mRvSearchResult.setVisibility(View.GONE);
        // Reads mWord, so callers set it before calling search.
        mTvEmpty.setText("找不到任何与“" + mWord + "”匹配的内容");
    }

    private void showSearchView() {
        // History is re-read from the database first, so words searched while results were shown
        // appear. Setting the text to "" fires afterTextChanged, which hides the clear button.
        initHistoryWords();
        mWord = "";
        mEtSearch.setText("");
        mLlEmpty.setVisibility(View.GONE);
        mRvSearch.setVisibility(View.VISIBLE);
        mRvSearchResult.setVisibility(View.GONE);
        mSearchAdapter.setHistorySearchWords(mSearchData);
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化历史记录数据
     */
    public void initHistoryWords() {
        if (DataRepository.sDaoSession.getSearchDataDao().queryBuilder().where(SearchDataDao.Properties.Id.like(SEARCH_WORDS)).list() != null) {
            // Loads at most MAX_SIZE rows whose id starts with the prefix, newest date first.
            mSearchData = DataRepository.sDaoSession.getSearchDataDao().queryBuilder().where(SearchDataDao.Properties.Id.like(SEARCH_WORDS + "%"))
                    .orderDesc(SearchDataDao.Properties.Date).limit(MAX_SIZE).list();
        }
    }

    /**
     * 插入或者替换历史记录数据
     *
     * @param word
     */
    public void insetOrReplaceHistoryWord(String word) {
        // Empty words are ignored and nothing is stored.
        if (!Tools.isEmpty(word)) {
            //插入或替换历史记录
            DataRepository.sDaoSession.getSearchDataDao().insertOrReplace(new SearchData(SEARCH_WORDS + word, word, new Date()));
            // Counts every history row after the insert. For example, with five stored words and a
            // new sixth, size is 6. The query with offset 5 then returns only the oldest row,
            // which is deleted, leaving five. Re-searching a stored word replaces its row by key,
            // so the size does not grow.
            int size = DataRepository.sDaoSession.getSearchDataDao().queryBuilder().where(SearchDataDao.Properties.Id.like(SEARCH_WORDS + "%"))
                    .orderDesc(SearchDataDao.Properties.Date).list().size();
            if (size > MAX_SIZE) {
                mSearchData = DataRepository.sDaoSession.getSearchDataDao().queryBuilder().where(SearchDataDao.Properties.Id.like(SEARCH_WORDS + "%"))
                        .limit(MAX_SIZE).offset(MAX_SIZE).orderDesc(SearchDataDao.Properties.Date).list();
                deleteHistoryWord(mSearchData.get(0).getData());
            }
        }
    }

    /**
     * 删除指定的历史记录数据
     *
     * @param word
     */
    public void deleteHistoryWord(String word) {
        // Rebuilds the key exactly as insetOrReplaceHistoryWord builds it, from the prefix plus
        // the word.
        DataRepository.sDaoSession.getSearchDataDao().deleteByKey(SEARCH_WORDS + word);
    }

    /**
     * 删除全部的历史记录数据
     */
    public void deleteAllHistoryWords() {
        // deleteAll clears every row in the SearchData table, whatever its key prefix.
        DataRepository.sDaoSession.getSearchDataDao().deleteAll();
    }

    @Override
    public void onClick(View v) {
        // The tracing enterMethod here is paired with the exitMethod at the end, which every
        // branch below reaches.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchActivity#onClick", null);
        int id = v.getId();
        if (id == R.id.tv_cancel || id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_clean) {    //清空搜索
            showSearchView();
        } else if (id == R.id.iv_voice) {   //跳转到语音搜索界面
            turnToNextActivity(SearchVoiceActivity.class);
        } else if (id == R.id.tv_city) {
            // The picked region comes back to onActivityResult under SEARCH_CODE.
            Routers.openForResult(this, "router://" + "SelectCityActivity", SEARCH_CODE);
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onHistoryClick(View view) {
        // The view's tag holds the item's position in mSearchData, in the same newest-first order
        // that was handed to the adapter.
        String word = mSearchData.get((Integer) view.getTag()).getData();
        mWord = word;
        mEtSearch.setText(word);
        mSearchController.search(word, mCityCode, 4);
        insetOrReplaceHistoryWord(word);
    }

    @Override
    public void onHotClick(View view) {
        // Here the tag indexes mHotWords, the array last passed to initHotWords.
        String word = mHotWords[(int) view.getTag()];
        mWord = word;
        mEtSearch.setText(word);
        mSearchController.search(word, mCityCode, 4);
        insetOrReplaceHistoryWord(word);
    }

    @Override
    public void onDeleteClick(View view) {
        //弹出提醒框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除全部搜索记录吗？");
        // A null listener means cancel only dismisses the dialog; history is cleared only on
        // confirm.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                UserTraceMachine.startTracing("com/midanor/dtsearch/activity/SearchActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtsearch/activity/SearchActivity$1#onClick", null);
                // After the delete, history is re-read (now empty) and the adapter is redrawn.
                deleteAllHistoryWords();
                initHistoryWords();
                mSearchAdapter.setHistorySearchWords(mSearchData);
                mSearchAdapter.notifyDataSetChanged();
                UserTraceMachine.exitMethod();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back from the result or empty panel returns to the hot/history panel instead of leaving
        // the screen.
        if (mRvSearchResult.getVisibility() == View.VISIBLE || mLlEmpty.getVisibility() == View.VISIBLE) {
            showSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The text is trimmed, so whitespace-only input counts as empty and falls back to the
        // hint.
        String word = mEtSearch.getText().toString().trim();
        if (Tools.isEmpty(word)) {
            if (mEtSearch.getHint() != null) {
                word = mEtSearch.getHint().toString().trim();
            }
        }
        // Other editor actions are ignored. For search and go, mWord is updated before the empty
        // check, so an empty word shows a toast and no query is made.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
            mWord = word;
            if (Tools.isEmpty(word)) {
                Tools.showToast("请输入搜索的内容");
            } else {
                mSearchController.search(word, mCityCode, 4);
                insetOrReplaceHistoryWord(word);
            }
        }
        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box holds text.
        if (Tools.isEmpty(mEtSearch.getText().toString())) {
            mIvClean.setVisibility(View.INVISIBLE);
        } else {
            mIvClean.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the region and any shown results unchanged.
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
            // The province entry is reset to its fixed values, while city and county come from the
            // picker's extras.
            mCityName[0] = "河南省";
            mCityName[1] = data.getStringExtra("addressBookCityName");
            mCityName[2] = data.getStringExtra("addressBookCountyName");

            mCityId[0] = "419900";
            mCityId[1] = data.getStringExtra("addressBookCityId");
            mCityId[2] = data.getStringExtra("addressBookCountyId");

            // The code must be recomputed before research so that both repeated queries use the
            // new region.
            setCityCode();
            setCityName();
            research();
        }
    }

    /**
     * Shows the county name, else the city name, else the province name.
     */
    private void setCityName() {
        if (!Tools.isEmpty(mCityName[2])) {
            mTvCity.setText(mCityName[2]);
        } else if (!Tools.isEmpty(mCityName[1])) {
            mTvCity.setText(mCityName[1]);
        } else {
            mTvCity.setText(mCityName[0]);
        }
    }

    /**
     * 设置城市的代码，用于查询
     */
    private void setCityCode() {
        // For example, county id "410102" becomes "410102999". With no county, city id "410100"
        // becomes "4101" + "99" = "410199". An id equal to the index-0 value is used unchanged,
        // and with neither id set the index-0 value is used. City ids need at least four
        // characters for substring(0, 4).
        if (!Tools.isEmpty(mCityId[2])) {
            if (mCityId[2].equals("419900")) {
                mCityCode = mCityId[2];
            } else {
                mCityCode = mCityId[2] + "999";
            }
        } else if (!Tools.isEmpty(mCityId[1])) {
            if (mCityId[1].equals("419900")) {
                mCityCode = mCityId[1];
            } else {
                mCityCode = mCityId[1].substring(0, 4) + "99";
            }
        } else {
            mCityCode = mCityId[0];
        }
    }

    /**
     * Repeats the last search only if one was made, and always reloads hot words for the new
     * region.
     */
    private void research() {
        if (!Tools.isEmpty(mWord)) {
            mSearchController.search(mWord, mCityCode, 4);
        }
        mSearchController.searchHotWords(mCityCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first, then reported, and the original result is returned
        // unchanged.
        boolean isDispatched = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return isDispatched;}

    /**
     * Each remaining lifecycle override calls super first, then reports the same event to
     * ApplicationStateMonitor.
     */
    @Override
    public void onDestory() {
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
