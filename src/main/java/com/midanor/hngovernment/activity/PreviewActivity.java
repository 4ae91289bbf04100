/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, starting at
 * a given index, with a "current/total" counter and save and cancel buttons. A PagerAdapter builds
 * one Glide-loaded PhotoView per page, and page-change callbacks keep the counter in step with the
 * pager. Save downloads the URL of the page currently shown through OkGo. initView relies on the
 * views looked up in findView, and it must set requestManager before attaching the adapter. Each
 * lifecycle override runs the base handling and then notifies ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.TabViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SystemBarManagerUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.view.PreviewViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

@Instrumented
public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private PreviewViewPager viewPager;
    private TextView tvPosition;
    private TextView tvSave;
    private TextView tvCancel;
    /**
     * URLs read from the "images" extra; it stays null when the intent has no extras, and in that
     * case no adapter is attached. The adapter, the counter and downloadImage all index into this
     * one list.
     */
    private ArrayList<String> images;
    /**
     * Glide request manager bound to this activity; instantiateItem loads every page through it.
     */
    private RequestManager requestManager;

    @Override
    public int initLayout() {
        return R.layout.activity_preview;
    }

    @Override
    protected void findView() {
        viewPager = (PreviewViewPager) findViewById(R.id.viewPager);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Assigned before setAdapter below, because the pager may build pages as soon as it has an
        // adapter.
        requestManager = Glide.with(this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when the key is absent, so a missing index opens the first
            // image.
            int position = bundle.getInt("position");
            images = bundle.getStringArrayList("images");
            viewPager.setAdapter(new PreviewAdapter());
            viewPager.setCurrentItem(position);
            // The counter is 1-based: an index of 2 with 5 images shows "3/5".
            tvPosition.setText((position + 1) + "/" + images.size());
        }
    }

    @Override
    protected void initListener() {
        viewPager.setOnPageChangeListener(this);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void statusBarColor() {
        // The status bar tint is applied only on API 19 and above; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarManagerUtil tintManager = new SystemBarManagerUtil(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);//通知栏所需颜色
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        // Tracing brackets the whole switch, and exitMethod at the end closes it whichever branch
        // ran.
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/PreviewActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/PreviewActivity#onClick", null);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                downloadImage();
                break;
            default:
                break;
        }
        UserTraceMachine.exitMethod();
    }

    private void downloadImage() {
        // The current pager item is the image on screen, so Save always targets the visible page.
        int position = viewPager.getCurrentItem();
        String imageUrl = images.get(position);
        // Tagging the request with the activity groups it under this screen's tag in OkGo. Only
        // success is handled, by showing a toast.
        OkGo.get(imageUrl).tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Tools.showToast("已保存到本地");
                    }
                });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same 1-based format as initView: selecting index 0 of 4 shows "1/4".
        tvPosition.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Creates one page per URL and uses the PhotoView itself as the page key.
     */
    @Instrumented
    class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when it is the exact view that instantiateItem returned.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoView returned by instantiateItem, so removing it detaches the
            // page.
            View iv = (View) object;
            container.removeView(iv);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            TabViewStateMonitor.getInstance().onViewinstantiateItem(container,position);
            // The layout is inflated without a parent so that its PhotoView can be taken out and
            // added to the pager on its own.
            View view = View.inflate(PreviewActivity.this, R.layout.item_preview, null);
            final PhotoView iv = (PhotoView) view.findViewById(R.id.iv);
            // Detaching the PhotoView from the inflated root is required, because addView below
            // fails for a view that still has a parent.
            ViewGroup parent = (ViewGroup) iv.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            String imageUrl = images.get(position);
            // Glide loads the image asynchronously and fills the view once the image arrives.
            requestManager.load(imageUrl).into(iv);

            container.addView(iv);
            // Returning the PhotoView keeps destroyItem and isViewFromObject in agreement about
            // what a page is.
            return iv;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base dispatch runs first, so the monitor sees the event after normal handling and
        // the original result is returned.
        boolean result = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return result;
    }

    //页面销毁
    @Override
    public void onDestory() {
        // Like the other lifecycle overrides below, this one calls the base class first and then
        // reports the same event to the monitor.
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
    public void onStop(){
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }


}
