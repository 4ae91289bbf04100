/*
 * Shows one submitted consultation, complaint or advice record and its reply, all read from the
 * launching Intent's extras. initView fills views that findView has cached, so findView has to run
 * first, and initHeaders then picks the title and label from mType. After the first layout that
 * finds the submitted-content block taller than MAX_CONTENT_HEIGHT, the block is clamped and the
 * more/less toggle is shown. Clicks on that toggle flip mIsCollapse between collapseContent and
 * expandContent. Touch and lifecycle callbacks are passed on to ApplicationStateMonitor after the
 * base class handles them.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.R;

@Instrumented
public class AskDetailRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Limit in dp, converted with Tools.dp2px. A block taller than this starts collapsed, and this
     * is also the fixed height it is clamped to.
     */
    private static final int MAX_CONTENT_HEIGHT = 128;

    //咨询
    public static final int TYPE_CONSULTATION = 3;
    public static final int TYPE_COMPLAINT = 4;   //投诉
    public static final int TYPE_ADVICE = 5;  //建议

    //键
    public static String CODE = "code";
    public static String SUBMIT_TIME = "submitTime";
    public static String SUBMIT_TITLE = "submitTitle";
    public static String SUBMIT_CONTENT = "submitContent";
    public static String REPLY_DEPART = "replyDepart";
    public static String REPLY_TIME = "replyTime";
    public static String REPLY_CONTENT = "replyContent";
    /**
     * Extra key for the record kind. If the extra is missing, initView falls back to
     * TYPE_CONSULTATION.
     */
    public static String TYPE = "type";

    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBack;
    private TextView tvLabelSubmit;
    private TextView tvAskCode;
    private TextView tvSubmitTime;
    private TextView tvSubmitTitle;
    private TextView tvSubmitContent;
    private LinearLayout llSubmitContent;
    private LinearLayout llMore;
    private TextView tvMore;
    private ImageView ivMore;
    private TextView tvReplyDepartment;
    private TextView tvReplyTime;
    private TextView tvLabelReply;
    private TextView tvReplyContent;
    private RelativeLayout rlWarning;
    private LinearLayout llScrollContent;

    private RequestManager requestManager;

    /**
     * Record kind read from the extras. It picks the header texts and the empty-reply hint, and
     * stays 0 if there are no extras.
     */
    private int mType = 0;
    /**
     * Cleared only when the first collapse happens. After the user expands the block, later layout
     * passes therefore do not clamp it again.
     */
    private boolean mIsFirstLayout = true;
    /**
     * True while the block is clamped. onClick reads it to decide which way the toggle goes.
     */
    private boolean mIsCollapse = false;

    @Override
    public int initLayout() {
        return R.layout.activity_ask_detail_record;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLabelSubmit = (TextView) findViewById(R.id.tv_label_submit);
        tvAskCode = (TextView) findViewById(R.id.tv_ask_code);
        tvSubmitTime = (TextView) findViewById(R.id.tv_submit_time);
        tvSubmitTitle = (TextView) findViewById(R.id.tv_submit_title);
        tvSubmitContent = (TextView) findViewById(R.id.tv_submit_content);
        llSubmitContent = (LinearLayout) findViewById(R.id.ll_submit_content);
        llMore = (LinearLayout) findViewById(R.id.ll_more);
        tvMore = (TextView) findViewById(R.id.tv_more);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvReplyDepartment = (TextView) findViewById(R.id.tv_reply_department);
        tvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        tvLabelReply = (TextView) findViewById(R.id.tv_label_reply);
        tvReplyContent = (TextView) findViewById(R.id.tv_reply_content);
        rlWarning = (RelativeLayout) findViewById(R.id.rl_warning);
        llScrollContent = (LinearLayout) findViewById(R.id.ll_scroll_content);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        requestManager = Glide.with(this);
        // Without extras nothing is filled in and the collapse listener is never registered, so
        // the page keeps its layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras();
            // append adds to the text already in the view, while the other fields use setText and
            // replace it. tvReplyDepartment below behaves the same way.
            tvAskCode.append(args.getString(CODE, ""));
            tvSubmitTime.setText(formatTime(args.getString(SUBMIT_TIME, ""), false));
            tvSubmitTitle.setText(args.getString(SUBMIT_TITLE, ""));
            tvSubmitContent.setText(args.getString(SUBMIT_CONTENT, ""));
            tvReplyDepartment.append(args.getString(REPLY_DEPART, ""));
            tvReplyTime.setText(formatTime(args.getString(REPLY_TIME, ""), false));
            String replyContent = args.getString(REPLY_CONTENT, "");
            mType = args.getInt(TYPE, TYPE_CONSULTATION);
            // An empty or missing reply hides the reply label and shows a type-specific "still
            // being processed, no reply yet" hint instead. An unrecognised type gets no hint.
            if ("".equals(replyContent)) {
                tvLabelReply.setVisibility(View.GONE);
                switch (mType) {
                    case TYPE_CONSULTATION:
                        tvReplyContent.setHint("咨询正在处理，暂无答复内容！");
                        break;

                    case TYPE_COMPLAINT:
                        tvReplyContent.setHint("投诉正在处理，暂无答复内容！");
                        break;

                    case TYPE_ADVICE:
                        tvReplyContent.setHint("建议正在处理，暂无答复内容！");
                        break;

                    default:
                        break;
                }
            } else {
                tvLabelReply.setVisibility(View.VISIBLE);
                tvReplyContent.setText(replyContent);
            }
            // Must run after mType is read, because it switches on it.
            initHeaders();
            // The block's height is only known after layout, so the check runs in a global-layout
            // callback. The listener is never removed and fires on every layout pass, but
            // mIsFirstLayout stops it from collapsing more than once.
            llScrollContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Example: if dp2px(128) returns 384, a 500px block is clamped to 384px and
                    // the toggle appears, while a 300px block keeps its size.
                    if (mIsFirstLayout && llSubmitContent.getHeight() > Tools.dp2px(MAX_CONTENT_HEIGHT)) {
                        collapseContent();
                        llMore.setVisibility(View.VISIBLE);
                        mIsFirstLayout = false;
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {
        llMore.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * 收起内容
     */
    private void collapseContent() {
        // Fixes the height and drops the bottom padding so the clipped text fills the clamped
        // area.
        llSubmitContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , Tools.dp2px(MAX_CONTENT_HEIGHT)));
        llSubmitContent.setPadding(Tools.dp2px(16), Tools.dp2px(16), Tools.dp2px(16), 0);
        tvMore.setText("展开全部内容");
        // requestManager is created in initView, so this method depends on initView having run.
        requestManager.load(R.drawable.ic_arrow_down_16dp).into(ivMore);
        mIsCollapse = true;
    }

    /**
     * 展开内容
     */
    private void expandContent() {
        // Undoes collapseContent: wrap-content height, full 16dp padding on all sides, and the up
        // arrow.
        llSubmitContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        llSubmitContent.setPadding(Tools.dp2px(16), Tools.dp2px(16), Tools.dp2px(16), Tools.dp2px(16));
        tvMore.setText("收起全部内容");
        requestManager.load(R.drawable.ic_arrow_up_16dp).into(ivMore);
        mIsCollapse = false;
    }

    /**
     * Sets the page title and the submitted-content label from mType. Only complaints also reveal
     * the warning banner, and unknown types keep the layout's texts.
     */
    private void initHeaders() {
        switch (mType) {
            case TYPE_CONSULTATION:
                tvTitle.setText("咨询详情");
                tvLabelSubmit.setText("咨询内容：");
                break;

            case TYPE_COMPLAINT:
                tvTitle.setText("投诉详情");
                tvLabelSubmit.setText("投诉内容：");
                rlWarning.setVisibility(View.VISIBLE);
                break;

            case TYPE_ADVICE:
                tvTitle.setText("建议详情");
                tvLabelSubmit.setText("建议内容：");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
// Clicks are reported to the monitor and traced around the switch. ll_more toggles the block, and
// both back controls close the page.
UserTraceMachine.startTracing("com/midanor/hngovernment/activity/AskDetailRecordActivity", this);UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/AskDetailRecordActivity#onClick", null);        switch (v.getId()) {
            case R.id.ll_more:
                if (mIsCollapse) {
                    expandContent();
                } else {
                    collapseContent();
                }
                break;

            case R.id.tv_back:
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
UserTraceMachine.exitMethod();    }

    /**
     * Keeps characters 5 to 15, or 5 to 9 when onlyDate is true. Strings shorter than 16
     * characters, including the empty default, become "". For a value laid out as yyyy-MM-dd
     * HH:mm:ss the result is MM-dd HH:mm.
     */
    private String formatTime(String timeString, boolean onlyDate) {
        return timeString.length() >= 16 ? timeString.substring(5, onlyDate ? 10 : 16) : "";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The activity handles the touch first. The event is then reported to the monitor, and the
        // original result is returned.
        boolean result = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return result;
    }

    /**
     * Each lifecycle hook below calls the base class first and then tells ApplicationStateMonitor
     * about the state change.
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
