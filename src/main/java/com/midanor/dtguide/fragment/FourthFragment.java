/*
 * The last guide page binds a next button from its layout and forwards clicks on it to a listener
 * set by the host. The host registers through setOnFourthNextClickListener. findView must run
 * before initListener, because the click handler is attached to the view found there.
 */
package com.midanor.dtguide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtguide.R;

public class FourthFragment extends BaseFragment {

    private FrameLayout mFlNext;
    private OnFourthNextClickListener mOnFourthNextClickListener;

    @Override
    public int initLayout() {
        return R.layout.dtguide_fragment_fourth;
    }

    @Override
    public void findView(View rootView) {
        mFlNext = (FrameLayout) rootView.findViewById(R.id.fr_next);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {
        mFlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Monitoring and tracing run on every click, even before the null check.
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtguide/fragment/FourthFragment$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtguide/fragment/FourthFragment$1#onClick", null);
                // With no listener registered, the click is recorded but has no other effect.
                if (mOnFourthNextClickListener != null) {
                    mOnFourthNextClickListener.onFourthNextClick(view);
                }
                // Closes the enterMethod above, and also runs when no listener is set.
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    public void updateView() {

    }

    /**
     * Implemented by the host to leave the guide; it receives the view that was clicked.
     */
    public interface OnFourthNextClickListener{
        void onFourthNextClick(View view);
    }

    public void setOnFourthNextClickListener(OnFourthNextClickListener onFourthNextClickListener) {
        mOnFourthNextClickListener = onFourthNextClickListener;
    }
}
