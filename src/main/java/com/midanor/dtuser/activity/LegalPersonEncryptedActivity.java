/*
 * Lets a legal-person user choose three security questions, enter their answers and submit them.
 * initView builds the request body, which carries the stored access token, and creates
 * LegalPersonEncryptedController, which is asked for the full question list. initQuestions
 * receives that list and keeps both the titles for the picker and the beans for looking up ids.
 * One shared OptionsPickerView serves all three slots: mType records which slot opened it, and the
 * selection callback writes the title to that slot's TextView and the id into mQuestionId. Next
 * validates the slots in order and sends the filled body through the controller.
 */
package com.midanor.dtuser.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.AllSecurityQuestions;
import com.midanor.dtdataengine.body.SetSecurityQuestion;
import com.midanor.dtuser.R;
import com.midanor.dtuser.controller.LegalPersonEncryptedController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 法人用户设置密保
 */
@Instrumented
public class LegalPersonEncryptedActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private ImageView ivBack;
    private LinearLayout llQuestionOne;
    private EditText etAnswerOne;
    private LinearLayout llQuestionTwo;
    private EditText etAnswerTwo;
    private LinearLayout llQuestionThree;
    private EditText etAnswerThree;
    private TextView tvQuestionOne;
    private TextView tvQuestionTwo;
    private TextView tvQuestionThree;
    private TextView tvNext;
    private HashMap<String, String> mStringHashMap;
    /**
     * Slot that opened the picker: 1, 2 or 3. The callback treats any value other than 1 or 2 as
     * slot three.
     */
    private int mType = 1;
    private OptionsPickerView mQuestionPicker;
    /**
     * Built once per screen and reused on every submit; only its question list and type are
     * refilled.
     */
    private SetSecurityQuestion mSetSecurityQuestion;
    private List<SetSecurityQuestion.SecurityQuestionsBean> mSecurityQuestionsBeanList;
    /**
     * Question ids chosen for slots one to three at indices 0 to 2; a slot stays 0 until the user
     * picks a question for it.
     */
    private int[] mQuestionId = new int[3];
    /**
     * Titles fed to the picker, in the same order as mListQuestion, so a picker index can be
     * looked up in either list.
     */
    private List<String> mQuestionList = new ArrayList<>();
    private LegalPersonEncryptedController mLegalPersonEncryptedController;
    /**
     * Question beans whose getQuestion value is stored when the user picks the title at the same
     * index.
     */
    private List<AllSecurityQuestions.DataBean> mListQuestion = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.dtuser_activity_encrypted;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llQuestionOne = (LinearLayout) findViewById(R.id.ll_question_one);
        etAnswerOne = (EditText) findViewById(R.id.et_answer_one);
        llQuestionTwo = (LinearLayout) findViewById(R.id.ll_question_two);
        etAnswerTwo = (EditText) findViewById(R.id.et_answer_two);
        llQuestionThree = (LinearLayout) findViewById(R.id.ll_question_three);
        etAnswerThree = (EditText) findViewById(R.id.et_answer_three);
        tvQuestionOne = (TextView) findViewById(R.id.tv_question_one);
        tvQuestionTwo = (TextView) findViewById(R.id.tv_question_two);
        tvQuestionThree = (TextView) findViewById(R.id.tv_question_three);
        tvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("设置密保");
        mStringHashMap = new HashMap<>();
        mStringHashMap.put("", "");
        // The body, and the token read into it, is prepared before the controller is created, so
        // it exists before any submit can run.
        initSecurityQuestionBody();
        //问题和答案
        mLegalPersonEncryptedController = new LegalPersonEncryptedController(this);
        // The list arrives later through initQuestions; until then mQuestionList is empty and the
        // picker offers nothing to choose.
        mLegalPersonEncryptedController.getAllSecurityQuestion();
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    /**
     * 初始化密保问题的Body
     */
    private void initSecurityQuestionBody() {
        mSetSecurityQuestion = new SetSecurityQuestion();
        // The token is read once, with an empty string when "access_token" is not stored.
        mSetSecurityQuestion.setToken(SharedPreferencesUtil.getString("access_token", ""));
        mSecurityQuestionsBeanList = new ArrayList<>();
    }

    /**
     * 弹出问题选择器一
     *
     * @param view 选择器
     */
    public void showQ1(View view) {
        // mType must be set before the picker opens, because the selection callback reads it when
        // the user confirms and not when the picker is created.
        mType = 1;
        showPickerView(view);
    }

    /**
     * 弹出问题选择器二
     *
     * @param view 选择器
     */
    public void showQ2(View view) {
        mType = 2;
        showPickerView(view);
    }

    /**
     * 弹出问题选择器三
     *
     * @param view 选择器
     */
    public void showQ3(View view) {
        mType = 3;
        showPickerView(view);
    }


    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtuser/activity/LegalPersonEncryptedActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtuser/activity/LegalPersonEncryptedActivity#onClick", null);
        int id = v.getId();
        // Both back controls close the screen and tv_next starts the submit; any other id only
        // gets the trace calls.
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.tv_next) {
            setSecurityQuestion();
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Each title is appended to mQuestionList in list order, and mListQuestion is then pointed at
     * the passed list. Example: [A, B, C] gives titles A, B, C, and picking index 1 stores B's
     * question id.
     */
    public void initQuestions(List<AllSecurityQuestions.DataBean> dataBean) {
        for (int i = 0; i < dataBean.size(); i++) {
            mListQuestion.clear();
            mQuestionList.add(dataBean.get(i).getTitle());
        }
        mListQuestion = dataBean;
    }

    /**
     * 设置密保问题
     */
    private void setSecurityQuestion() {
        // Question texts come from the TextViews, which stay empty until a pick is made. Answers
        // are trimmed, so an answer made only of spaces counts as empty.
        String questionOne = tvQuestionOne.getText().toString();
        String answerOne = etAnswerOne.getText().toString().trim();
        String questionTwo = tvQuestionTwo.getText().toString();
        String answerTwo = etAnswerTwo.getText().toString().trim();
        String questionThree = tvQuestionThree.getText().toString();
        String answerThree = etAnswerThree.getText().toString().trim();

        // The checks run slot by slot, and the first failure shows a single toast and sends
        // nothing. Example: slot one complete but no second question chosen shows only "请选择第二个问题"
        // (choose the second question).
        if (Tools.isEmpty(questionOne)){
            Tools.showToast("请选择第一个问题");
        } else if(Tools.isEmpty(answerOne)){
            Tools.showToast("请输入第一个问题的答案");
        } else {
            SetSecurityQuestion.SecurityQuestionsBean securityQuestionsBeanOne = new SetSecurityQuestion.SecurityQuestionsBean();
            // The same picked id is written both as the question and as the question id.
            securityQuestionsBeanOne.setQuestion(mQuestionId[0]);
            securityQuestionsBeanOne.setQuestionId(mQuestionId[0]);
            securityQuestionsBeanOne.setAnswer(answerOne);
            if (Tools.isEmpty(questionTwo)){
                Tools.showToast("请选择第二个问题");
            } else if(Tools.isEmpty(answerTwo)){
                Tools.showToast("请输入第二个问题的答案");
            } else {
                SetSecurityQuestion.SecurityQuestionsBean securityQuestionsBeanTwo = new SetSecurityQuestion.SecurityQuestionsBean();
                securityQuestionsBeanTwo.setQuestion(mQuestionId[1]);
                securityQuestionsBeanTwo.setQuestionId(mQuestionId[1]);
                securityQuestionsBeanTwo.setAnswer(answerTwo);
                if (Tools.isEmpty(questionThree)){
                    Tools.showToast("请选择第三个问题");
                } else if(Tools.isEmpty(answerThree)){
                    Tools.showToast("请输入第三个问题的答案");
                } else {
                    SetSecurityQuestion.SecurityQuestionsBean securityQuestionsBeanThree = new SetSecurityQuestion.SecurityQuestionsBean();
                    securityQuestionsBeanThree.setQuestion(mQuestionId[2]);
                    securityQuestionsBeanThree.setQuestionId(mQuestionId[2]);
                    securityQuestionsBeanThree.setAnswer(answerThree);
                    // Clearing first keeps exactly three entries in the body, even when the user
                    // submits again after an earlier attempt.
                    mSecurityQuestionsBeanList.clear();
                    mSecurityQuestionsBeanList.add(securityQuestionsBeanOne);
                    mSecurityQuestionsBeanList.add(securityQuestionsBeanTwo);
                    mSecurityQuestionsBeanList.add(securityQuestionsBeanThree);
                    mSetSecurityQuestion.setType(2);
                    mSetSecurityQuestion.setSecurityQuestions(mSecurityQuestionsBeanList);
                    mLegalPersonEncryptedController.setSecurityQuestion(mSetSecurityQuestion);
                }
            }

        }


    }

    /**
     * 展示问题选择器
     *
     * @param v 展示问题选择器
     */
    private void showPickerView(View v) {
        if (Tools.isShow(this)) {
            Tools.hideInput(v);
        }
        // The picker is built on first use and reused after that. setPicker runs on every open so
        // that titles loaded after the first open still appear.
        if (mQuestionPicker == null) {
            mQuestionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 indexes mListQuestion, which matches the title order given to
                    // setPicker.
                    if (mType == 1) {
                        tvQuestionOne.setText(mListQuestion.get(options1).getTitle());
                        mQuestionId[0] = mListQuestion.get(options1).getQuestion();
                    } else if (mType == 2) {
                        tvQuestionTwo.setText(mListQuestion.get(options1).getTitle());
                        mQuestionId[1] = mListQuestion.get(options1).getQuestion();
                    } else {
                        tvQuestionThree.setText(mListQuestion.get(options1).getTitle());
                        mQuestionId[2] = mListQuestion.get(options1).getQuestion();
                    }
                }
            })
                    .setTitleText("问题选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setOutSideCancelable(false)
                    .build();
            mQuestionPicker.setPicker(mQuestionList);
            mQuestionPicker.show();
        } else {
            mQuestionPicker.setPicker(mQuestionList);
            mQuestionPicker.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super handles the touch first, and its result is returned after the monitor is notified.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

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
