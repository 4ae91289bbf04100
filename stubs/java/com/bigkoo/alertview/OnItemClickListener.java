package com.bigkoo.alertview;

/**
 * Stand-in for AlertView's OnItemClickListener, which no registry serves: o is the AlertView,
 * position the button's index, or AlertView.CANCELPOSITION for the cancel button.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
