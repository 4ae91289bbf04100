/*
 * Search screen with a text box, a back button and a flow of history tags backed by mHistoryData.
 * initView fills the history and calls initAdapter, which uses tflHistory, so findView must have
 * run before it. Typing shows or hides the clear button, tapping a tag toasts its text, the
 * keyboard's search action only hides the keyboard, and the delete icon empties the history and
 * removes its whole section. The activity handles its own click, editor and text-change callbacks,
 * dispatching clicks by view id.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.SearchResultRecyAdapter;
import com.midanor.hngovernment.adapter.TagAdapter;
import com.midanor.hngovernment.controller.SearchController;
import com.midanor.hngovernment.view.FlowLayout;
import com.midanor.hngovernment.view.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {
    ImageView ivSearchBack;
    ImageView ivDeleteHistory;
    RelativeLayout rlHistory;
    TagFlowLayout tflHistory;
    TagFlowLayout tflHot;
    LinearLayout llHistoryHot;
    RecyclerView rvSearch;
    EditText etSearch;
    LinearLayout llRemove;
    RelativeLayout rlHot;
    /**
     * History entries, indexed by tag position in the tag click listener, so this list must stay
     * in step with the adapter's items.
     */
    private List<String> mHistoryData = new ArrayList<>();
    private SearchController searchController;
    private TagAdapter<String> mAdapter;
    private SearchResultRecyAdapter resultRecyAdapter;

    @Override
    public int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void findView() {
        ivSearchBack = (ImageView) findViewById(R.id.iv_search_back);
        ivDeleteHistory = (ImageView) findViewById(R.id.iv_delete_history);
        rlHistory = (RelativeLayout) findViewById(R.id.rl_history);
        tflHistory = (TagFlowLayout) findViewById(R.id.tfl_history);
        llHistoryHot = (LinearLayout) findViewById(R.id.ll_history_hot);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        llRemove = (LinearLayout) findViewById(R.id.ll_remove);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // INVISIBLE rather than GONE keeps the clear button's space, so the row layout does not
        // shift when it appears on first input.
        llRemove.setVisibility(View.INVISIBLE);
        // Fixed history entries; the tags show them in this order.
        mHistoryData.add("1324667997");
        mHistoryData.add("132");
        mHistoryData.add("13246679");
        mHistoryData.add("1324");
        mHistoryData.add("132466799767997");
        mHistoryData.add("132466");
        mHistoryData.add("1324667");

        initAdapter();
    }

    @Override
    protected void initListener() {
        tflHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning true marks the tap as handled.
                Tools.showToast(mHistoryData.get(position));
                return true;
            }
        });
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        ivSearchBack.setOnClickListener(this);
        llRemove.setOnClickListener(this);
        ivDeleteHistory.setOnClickListener(this);
    }

    private void initAdapter() {
        mAdapter = new TagAdapter<String>(mHistoryData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // With attachToRoot false, inflate returns the item itself, not tflHistory, so the
                // cast to TextView holds; the parent only supplies layout params.
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_serach_content,
                        tflHistory, false);
                tv.setText(s);
                return tv;
            }
        };
        tflHistory.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.ll_remove:
                // Setting empty text fires onTextChanged, which hides this clear button again.
                etSearch.setText("");
                break;
            case R.id.iv_delete_history:
                // The whole history block is taken out of its container, and nothing in this class
                // adds it back, so the section stays gone for the life of the activity.
                mHistoryData.clear();
                llHistoryHot.removeView(rlHistory);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is consumed; other actions return false so the default editor
        // handling still runs.
        boolean isOK = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                Tools.hideInput(etSearch);
                break;
            default:
                isOK = false;
                break;
        }
        return isOK;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming keeps the button hidden for blank input, e.g. "  " trims to length 0 and gives
        // INVISIBLE, while " a" gives VISIBLE.
        llRemove.setVisibility(etSearch.getText().toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
