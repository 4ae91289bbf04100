/*
 * Shows one feedback entry passed in the intent: its creation date, its text, an optional reply
 * and a row of thumbnails for its images. initView reads the FeedbackDoListBean extra, fills the
 * text views, splits the semicolon-separated image string into the image list and registers a
 * one-shot global layout listener. onGlobalLayout then builds one clickable thumbnail per list
 * entry, and a tap opens PreviewActivity with the whole list and the tapped index. The back views
 * close the screen, and the lifecycle and touch overrides report to ApplicationStateMonitor after
 * the superclass call.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.DateUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.hngovernment.R;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SuggestDetailActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnClickListener {

    private TextView tvHeaderTitle;
    private TextView tvHeaderLeft;
    private FeedbackInfo.DataBean.FeedbackDoListBean feedbackInfo;
    private TextView tvDate;
    private TextView tvDes;
    private ImageView ivBack;
    private TextView tvResponseContent;
    private LinearLayout llImgs;
    private LinearLayout llCallback;
    /**
     * Obtained with Glide.with(this), so thumbnail loads follow this activity's lifecycle.
     */
    private RequestManager requestManager;

    /**
     * Declared as an ArrayList, which is what lets the click handler cast it for
     * putStringArrayList.
     */
    private List<String> image = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_suggest_detail;
    }

    @Override
    protected void findView() {
        tvHeaderTitle = (TextView) findViewById(R.id.tv_title);
        tvHeaderLeft = (TextView) findViewById(R.id.tv_back);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDes = (TextView) findViewById(R.id.tv_des);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvResponseContent = (TextView) findViewById(R.id.tv_responseContent);
        llImgs = (LinearLayout) findViewById(R.id.ll_imgs);
        llCallback = (LinearLayout) findViewById(R.id.ll_callback);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvHeaderTitle.setText("意见详情");
        requestManager = Glide.with(this);
        // The extra must be present under the key FeedbackInfo; without it, the next line throws a
        // NullPointerException.
        feedbackInfo = getIntent().getParcelableExtra("FeedbackInfo");
        long createTime = feedbackInfo.getCreateTime();
        String s = DateUtil.dateToString(createTime);
        tvDate.setText(s);
        tvDes.setText(feedbackInfo.getContent());
        String response = feedbackInfo.getResponse();
        // A null or empty reply hides the whole reply block.
        if (TextUtils.isEmpty(response)) {
            llCallback.setVisibility(View.GONE);
        } else {
            llCallback.setVisibility(View.VISIBLE);
            tvResponseContent.setText(response);
        }

        int i = 0;
        // Null or empty image text leaves the count at zero, so no thumbnails are built.
        if (feedbackInfo.getImage() == null || feedbackInfo.getImage().length() < 1) {

        } else {
            // split drops trailing empty entries. For example, "a;b;" gives 2, "a;;b" gives 3 with
            // an empty middle entry, and ";" alone gives 0.
            i = feedbackInfo.getImage().split(";").length;
        }

        // The string is split again on each pass, giving the same array each time, so j stays
        // within the count found above.
        for (int j = 0; j < i; j++) {
            Log.e("image", feedbackInfo.getImage().split(";")[j]);
            image.add(feedbackInfo.getImage().split(";")[j]);
        }
        // Thumbnails are added in onGlobalLayout, once the row has been laid out, instead of here.
        llImgs.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvHeaderLeft.setOnClickListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removed first because adding views triggers a new layout pass, which would otherwise
        // call this again and add a second set of thumbnails.
        llImgs.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (image == null || image.size() <= 0) {
            llImgs.setVisibility(View.GONE);
            return;
        }
        llImgs.setVisibility(View.VISIBLE);
        // Each thumbnail is a 72 dp square. The first gets a 20 dp left margin and a 5 dp right
        // margin, and later ones get 5 dp on each side, so neighbouring thumbnails sit 10 dp
        // apart.
        int padding = Tools.dp2px(5);

        int imgWidth = Tools.dp2px(72);
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        firstParams.setMargins(Tools.dp2px(20), 0, padding, 0);
        LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(imgWidth,
                imgWidth);
        otherParams.setMargins(padding, 0, padding, 0);
        for (int i = 0; i < image.size(); i++) {
            String url = image.get(i);
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setLayoutParams(firstParams);
            } else {
                imageView.setLayoutParams(otherParams);
            }

            // The image is decoded at the 72 dp square size and center-cropped to fill it.
            requestManager.load(url).override(imgWidth, imgWidth).centerCrop().into(imageView);
            llImgs.addView(imageView);
            // The index stored in the tag is read back on click as the preview position.
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SuggestDetailActivity$1", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SuggestDetailActivity$1#onClick",
                            null);
                    int position = (Integer) v.getTag();

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", (ArrayList<String>) image);
                    bundle.putInt("position", position);
                    turnToNextActivity(PreviewActivity.class, bundle);
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported and traced before the switch; only the two back ids act, and
        // exitMethod closes the trace for every id.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/SuggestDetailActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/SuggestDetailActivity#onClick", null);
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                finish();
                break;
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass dispatch result is kept and returned after the monitor has seen the
        // event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // BaseActivity's onDestory hook, a different method from the platform onDestroy; it
        // reports to the monitor after the base call.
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
