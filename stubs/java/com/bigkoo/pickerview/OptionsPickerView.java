package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView, which no registry serves: a dialog at
 * the bottom of the screen with one wheel (setPicker(list)) or three linked wheels
 * (setPicker(list, lists, listsOfLists): the second shows the entries under the first's choice,
 * the third those under the first two). The submit button hands the chosen indices to
 * OnOptionsSelectListener; a wheel that is not used or has no entries reports -1. Entries show as
 * their toString(). The wheels are NumberPickers.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private String mTitle = "";
        private String mCancelText = "Cancel";
        private String mSubmitText = "OK";
        private int mDividerColor = Color.LTGRAY;
        private int mTextColorCenter = Color.BLACK;
        private int mContentTextSize = 18;
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            mSubmitText = submitText;
            return this;
        }

        /** The colour of the line under the title bar. */
        public Builder setDividerColor(int dividerColor) {
            // In the library the divider colour is that of the lines framing the chosen entry on
            // each wheel; this stub uses it only for the line under the title bar.
            mDividerColor = dividerColor;
            return this;
        }

        /** The colour of the entries (Android 10 and later; the wheel's own colour before). */
        public Builder setTextColorCenter(int textColorCenter) {
            mTextColorCenter = textColorCenter;
            return this;
        }

        /** The entries' size in sp (Android 10 and later). */
        public Builder setContentTextSize(int size) {
            mContentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<T> mOptions1 = Collections.emptyList();
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(builder.mOutSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(builder.mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(builder.mTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        Button submit = new Button(context);
        submit.setText(builder.mSubmitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onOptionsSelect(selected(0), selected(1), selected(2), v);
                }
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(builder.mDividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < mWheels.length; i++) {
            final int level = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            if (Build.VERSION.SDK_INT >= 29) {
                // The library colours only the chosen entry with the centre colour, and
                // setTextColorOut sets the others. This stub gives every entry on the wheel the
                // centre colour.
                wheel.setTextColor(builder.mTextColorCenter);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.mContentTextSize, context.getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshWheelsAfter(level);
                }
            });
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** One wheel. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Three linked wheels; the second and third lists may be null for fewer wheels. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        fill(0, mOptions1);
        refreshWheelsAfter(0);
    }

    /** Fills the wheels below level from the choices on level and above. */
    private void refreshWheelsAfter(int level) {
        if (level < 1) {
            fill(1, mOptions2 == null ? null : child(mOptions2, selected(0)));
        }
        if (level < 2) {
            fill(2, mOptions3 == null ? null : child(child(mOptions3, selected(0)), selected(1)));
        }
    }

    private static <E> List<E> child(List<? extends List<E>> lists, int index) {
        return lists == null || index < 0 || index >= lists.size() ? null : lists.get(index);
    }

    private void fill(int level, List<?> items) {
        NumberPicker wheel = mWheels[level];
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(level == 0 ? View.INVISIBLE : View.GONE);
            wheel.setTag(null);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
        wheel.setTag(labels);
        wheel.setVisibility(View.VISIBLE);
    }

    /** The chosen index on a wheel, or -1 where the wheel has no entries. */
    private int selected(int level) {
        NumberPicker wheel = mWheels[level];
        return wheel.getTag() == null ? -1 : wheel.getValue();
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
