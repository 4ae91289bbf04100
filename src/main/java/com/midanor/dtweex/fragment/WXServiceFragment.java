/*
 * Hosts a Weex page inside a fragment: initView creates the SDK instance and registers the
 * fragment as its render listener, updateView renders the bundled hello.js asset, and
 * onViewCreated places the resulting root view into the wx_content container. The instance lives
 * in a field that rendering and the lifecycle callbacks share, and resume, pause and destroy are
 * forwarded to it.
 */
package com.midanor.dtweex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtweex.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

/**
 * 服务页面
 */

public class WXServiceFragment extends BaseFragment implements IWXRenderListener {
    private LinearLayout mLlContent;
    /**
     * Created in initView, while onResume and onPause call it without a null check, so both depend
     * on initView having run first.
     */
    private WXSDKInstance mWXSDKInstance;

    @Override
    public int initLayout() {
        return R.layout.dtwx_fragment_service;
    }

    @Override
    public void findView(View view) {
        mLlContent = (LinearLayout) view.findViewById(R.id.wx_content);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mWXSDKInstance = new WXSDKInstance(mActivity);
        mWXSDKInstance.registerRenderListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void updateView() {
        if (mWXSDKInstance != null) {
            // Renders under the page name dtWeex with no options or initial data, and uses the
            // asynchronous append strategy, so the root view arrives later through onViewCreated.
            mWXSDKInstance.render("dtWeex", WXFileUtils.loadAsset("hello.js", mActivity), null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first keeps a repeated render from stacking a second root view beside the old
        // one.
        mLlContent.removeAllViews();
        mLlContent.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the message is logged, at debug level; errCode is dropped.
        WXLogUtils.d(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWXSDKInstance.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWXSDKInstance.onActivityPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }
}
