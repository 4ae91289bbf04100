/*
 * setAdapter builds every tag from the adapter in one pass. Later changes to the adapter's data
 * show only after setAdapter is called again.
 */
package com.midanor.hngovernment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.midanor.hngovernment.adapter.TagAdapter;

/**
 * A FlowLayout of tags made by a TagAdapter, one per item; a tap on a tag goes to the
 * OnTagClickListener with the tag's position.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        // Drops the tags of an earlier adapter, so repeated calls don't stack duplicate rows.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A per-tag copy of the index, because the anonymous listener needs an effectively
            // final value.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after setAdapter still
                    // reaches tags already built.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
