/*
 * A bottom bar of four radio buttons and a center text view, inflated from
 * dtview_bottom_navigation. Callers first pass the labels, the checked and unchecked top-drawable
 * arrays, the colors and the center drawable through the setters, then call initView. initView
 * checks the arrays, styles every button as unchecked, attaches the listeners and checks the first
 * button. After that, each checked change stores the index 0–3 in mPosition, reports it to the
 * position listener and restyles all four buttons, while clicks on the center view go to the
 * center listener. Both handlers report the event to a monitoring helper and open a trace before
 * doing their own work.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtview.R;

@Instrumented
public class BottomNavigation extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Text colors: mCheckedColorResId is for the selected button, and mUncheckedColorResId is for
     * all other buttons and for the center text view.
     */
    private int mCheckedColorResId;
    private int mUncheckedColorResId;
    /**
     * Top drawable of the center text view; isDataOK does not check it.
     */
    private int mTvTopDrawableResId;
    /**
     * Labels indexed like the buttons, so index i labels rb_i; isDataOK requires exactly four.
     */
    private String[] mStrings;
    /**
     * Top drawables per index for the checked and unchecked state (index i belongs to rb_i); both
     * arrays must hold exactly four entries for initView to do anything.
     */
    private int[] mRbCheckedTopDrawableResIdList;
    private int[] mRbUncheckedTopDrawableResIdList;
    private OnClickPositionListener mOnClickPositionListener;
    private OnClickCenterListener mOnClickCenterListener;
    /**
     * Index of the last recognized checked button; if the checked id matches none of the four it
     * is left unchanged, and the listener receives the previous value again.
     */
    private int mPosition;

    protected Context mContext;
    private TextView mTv;
    private RadioButton mRb0;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioButton mRb3;
    private RadioGroup mRadioGroup;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's content is added under this LinearLayout.
     * An override must still inflate views with the ids tv, rb_0 to rb_3 and rg, or findView
     * leaves those fields null.
     */
    protected void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dtview_bottom_navigation, this, true);
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups run here, after the framework finishes inflating this view, not in init;
        // until this runs, every view field is null.
        super.onFinishInflate();

        findView();
    }

    private void findView() {
        mTv = (TextView) findViewById(R.id.tv);
        mRb0 = (RadioButton) findViewById(R.id.rb_0);
        mRb1 = (RadioButton) findViewById(R.id.rb_1);
        mRb2 = (RadioButton) findViewById(R.id.rb_2);
        mRb3 = (RadioButton) findViewById(R.id.rb_3);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
    }

    /**
     * Call after all setters. If any of the three arrays is null or does not have length four,
     * nothing is set up: no labels, no listeners and no selection.
     */
    public void initView() {
        if (isDataOK()) {
            initTextView();
            initRadioButton();
            // The listeners are attached before check, so checking rb_0 fires onCheckedChanged.
            // The position listener receives 0, and rb_0 switches to its checked drawable and
            // color, replacing the unchecked styling just applied.
            initListener();

            //makes rb_0 checked
            mRadioGroup.check(R.id.rb_0);
        }
    }

    private void initTextView() {
        // ContextCompat.getColor throws Resources.NotFoundException for a missing color; it is
        // caught and printed, so initView still goes on to attach the listeners.
        try {
            mTv.setTextColor(ContextCompat.getColor(mContext, mUncheckedColorResId));
            mTv.setCompoundDrawablesWithIntrinsicBounds(0, mTvTopDrawableResId, 0, 0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initRadioButton() {
        try {
            // Every button starts in the unchecked style. If a lookup throws partway through, the
            // buttons after it keep their layout defaults.
            mRb0.setText(mStrings[0]);
            mRb0.setTextColor(ContextCompat.getColor(mContext, mUncheckedColorResId));
            mRb0.setCompoundDrawablesWithIntrinsicBounds(0, mRbUncheckedTopDrawableResIdList[0], 0, 0);

            mRb1.setText(mStrings[1]);
            mRb1.setTextColor(ContextCompat.getColor(mContext, mUncheckedColorResId));
            mRb1.setCompoundDrawablesWithIntrinsicBounds(0, mRbUncheckedTopDrawableResIdList[1], 0, 0);

            mRb2.setText(mStrings[2]);
            mRb2.setTextColor(ContextCompat.getColor(mContext, mUncheckedColorResId));
            mRb2.setCompoundDrawablesWithIntrinsicBounds(0, mRbUncheckedTopDrawableResIdList[2], 0, 0);

            mRb3.setText(mStrings[3]);
            mRb3.setTextColor(ContextCompat.getColor(mContext, mUncheckedColorResId));
            mRb3.setCompoundDrawablesWithIntrinsicBounds(0, mRbUncheckedTopDrawableResIdList[3], 0, 0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mTv.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the center text view uses this listener. Without a center listener, the click is
        // still reported and traced but nothing else happens.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtview/component/BottomNavigation", this);
        UserTraceMachine.enterMethod("com/midanor/dtview/component/BottomNavigation#onClick", null);
        if (mOnClickCenterListener != null) {
            mOnClickCenterListener.onClickCenter(view);
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        ClickViewStateMonitor.getInstance().onViewCheckedChanged(group, checkedId);
        UserTraceMachine.startTracing("com/midanor/dtview/component/BottomNavigation", this);
        UserTraceMachine.enterMethod("com/midanor/dtview/component/BottomNavigation#onCheckedChanged", null);
        // Maps the checked id to its index; for example, checking rb_2 sets mPosition to 2.
        if (checkedId == R.id.rb_0) {
            mPosition = 0;
        } else if (checkedId == R.id.rb_1) {
            mPosition = 1;
        } else if (checkedId == R.id.rb_2) {
            mPosition = 2;
        } else if (checkedId == R.id.rb_3) {
            mPosition = 3;
        }

        // Fires on every checked change, including those caused by initView and setCheckedStatus,
        // not only on user taps.
        if (mOnClickPositionListener != null) {
            mOnClickPositionListener.onClickPosition(mPosition);
        }

        // All four buttons are restyled each time because the handler is not told which button
        // lost its check.
        changeCheckStatus(mRb0, 0);
        changeCheckStatus(mRb1, 1);
        changeCheckStatus(mRb2, 2);
        changeCheckStatus(mRb3, 3);
        UserTraceMachine.exitMethod();
    }

    /**
     * Picks the drawable and color from rb.isChecked(). With rb_2 checked, position 2 gets
     * mRbCheckedTopDrawableResIdList[2] and mCheckedColorResId, while 0, 1 and 3 get their
     * unchecked entries and mUncheckedColorResId. The arrays are indexed as they currently are,
     * without rechecking their length.
     */
    private void changeCheckStatus(RadioButton rb, int position) {
        try {
            rb.setCompoundDrawablesWithIntrinsicBounds(0, rb.isChecked() ? mRbCheckedTopDrawableResIdList[position] : mRbUncheckedTopDrawableResIdList[position], 0, 0);
            rb.setTextColor(ContextCompat.getColor(mContext, rb.isChecked() ? mCheckedColorResId : mUncheckedColorResId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when both drawable arrays and mStrings are non-null with exactly four entries
     * each; a five-label array, for example, makes it false. Colors and the center drawable are
     * not checked.
     */
    private boolean isDataOK() {
        boolean isCheckDataOK = false;
        boolean isUncheckedDataOK = false;
        boolean isStringDataOK = false;

        if (mRbCheckedTopDrawableResIdList != null && mRbCheckedTopDrawableResIdList.length == 4) {
            isCheckDataOK = true;
        }

        if (mRbUncheckedTopDrawableResIdList != null && mRbUncheckedTopDrawableResIdList.length == 4) {
            isUncheckedDataOK = true;
        }

        if (mStrings != null && mStrings.length == 4) {
            isStringDataOK = true;
        }

        return isCheckDataOK && isUncheckedDataOK && isStringDataOK;
    }

    /**
     * 显示/隐藏快捷办理
     *
     * @param isShow 是否显示
     */
    public void showQuickAccess(boolean isShow) {
        mTv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置中间按钮的text
     *
     * @param text Button的text
     */
    public void setText(String text) {
        mTv.setText(text);
    }

    public void setStrings(String[] strings) {
        mStrings = strings;
    }

    public void setCheckedColorResId(@ColorRes int checkedColorResId) {
        mCheckedColorResId = checkedColorResId;
    }

    public void setUncheckedColorResId(@ColorRes int uncheckedColorResId) {
        mUncheckedColorResId = uncheckedColorResId;
    }

    public void setTvTopDrawableResId(@DrawableRes int tvTopDrawableResId) {
        mTvTopDrawableResId = tvTopDrawableResId;
    }

    /**
     * Takes a position 0–3, not a view id, and maps it to the matching button id. Once initView
     * has run, the change goes through onCheckedChanged, which notifies and restyles. Any other
     * position leaves checkedId at 0 and passes it to check as it is.
     */
    public void setCheckedStatus(@IdRes int position) {
        int checkedId = 0;

        switch (position) {
            case 0:
                checkedId = R.id.rb_0;
                break;
            case 1:
                checkedId = R.id.rb_1;
                break;
            case 2:
                checkedId = R.id.rb_2;
                break;
            case 3:
                checkedId = R.id.rb_3;
                break;
            default:
                break;
        }

        try {
            mRadioGroup.check(checkedId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setRbCheckedTopDrawableResIdList(int[] rbCheckedTopDrawableResIdList) {
        mRbCheckedTopDrawableResIdList = rbCheckedTopDrawableResIdList;
    }

    public void setRbUncheckedTopDrawableResIdList(int[] rbUncheckedTopDrawableResIdList) {
        mRbUncheckedTopDrawableResIdList = rbUncheckedTopDrawableResIdList;
    }

    /**
     * Set this before initView to receive the initial position 0 that initView's check produces.
     */
    public void setOnClickPositionListener(OnClickPositionListener onClickPosition) {
        mOnClickPositionListener = onClickPosition;
    }

    public void setOnClickCenterListener(OnClickCenterListener onClickCenterListener) {
        mOnClickCenterListener = onClickCenterListener;
    }

    /**
     * Receives the index 0–3 after each checked change.
     */
    public interface OnClickPositionListener {
        void onClickPosition(int position);
    }

    /**
     * Receives the center text view when it is clicked.
     */
    public interface OnClickCenterListener {
        void onClickCenter(View view);
    }
}
