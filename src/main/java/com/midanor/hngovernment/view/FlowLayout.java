package com.midanor.hngovernment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Lays its children out left to right in rows, starting a new row when the next child would not
 * fit; children's margins are kept. The wrapping rows are FlexboxLayout's, which the app uses
 * elsewhere.
 */
public class FlowLayout extends FlexboxLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
