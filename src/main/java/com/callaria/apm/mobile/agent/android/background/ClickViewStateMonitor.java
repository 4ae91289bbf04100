/*
 * Turns Android UI callbacks (clicks, long clicks, list item events, radio changes, dialog
 * buttons, expandable list clicks) into view events sent through HarvestManager.recordViewEvent.
 * Each handler finds the view that was acted on, builds a record of its class name, its id as a
 * string, a text label from getViewText, a position or index, and an event name. The handlers keep
 * no state between calls; the only shared state is the lazily created singleton.
 */
package com.callaria.apm.mobile.agent.android.background;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

/**
 * 用于解析View的点击情况并上报
 */
public class ClickViewStateMonitor {

    private static ClickViewStateMonitor instance;
    private static final Logger2 logger = LoggerFactory.getLogger();

    private ClickViewStateMonitor() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ClickViewStateMonitor getInstance() {
        if (instance == null) {
            instance = new ClickViewStateMonitor();
        }
        return instance;
    }

    /**
     * Plain clicks have no position, so -1 is sent in the index slot.
     */
    public void onViewClick(View v) {
        String info = v.getClass().getName();
        String text = getViewText(v);
        HarvestManager.recordViewEvent(v, info, String.valueOf(v.getId()), text, -1, "onClick");
    }

    /**
     * Records the tapped row view with its adapter position; the parent and id arguments are not
     * used.
     */
    public void onViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        String info = view.getClass().getName();
        String text = getViewText(view);
        HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), text, position, "onItemClick");
    }

    /**
     * Same record as an item click but tagged onItemSelected; the selected row view is what gets
     * recorded.
     */
    public void onViewItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String info = view.getClass().getName();
        String text = getViewText(view);
        HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), text, position, "onItemSelected");
    }

    /**
     * Looks for the direct child whose id equals checkedId so the record names the chosen button
     * and its child index. For example, with buttons of ids 10, 20 and 30 and checkedId 20, the
     * child at index 1 is recorded. If no child matches, the group itself is recorded with index
     * -1.
     */
    public void onViewCheckedChanged(RadioGroup group, int checkedId) {
        View vi = null;
        int index = -1;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (checkedId == group.getChildAt(i).getId()) {
                vi = group.getChildAt(i);
                index = i;
                break;
            }
        }
        if (vi == null) {
            vi = group;
        }
        String info = vi.getClass().getName();
        String text = getViewText(vi);
        HarvestManager.recordViewEvent(vi, info, String.valueOf(vi.getId()), text, index, "onCheckedChanged");
    }

    public boolean onViewLongClick(View v) {
        String info = v.getClass().getName();
        String text = getViewText(v);
        HarvestManager.recordViewEvent(v, info, String.valueOf(v.getId()), text, -1, "onLongClick");

        //返回false，不消费长按事件
        return false;
    }

    /**
     * Maps the dialog's which value to the matching button through getButton. Only the framework
     * AlertDialog and the support v7 AlertDialog are handled; any other dialog, any exception from
     * the lookup, or a null button ends the call with nothing recorded.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        View view = null;
        try {
            if (dialog instanceof AlertDialog) {
                view = ((AlertDialog) dialog).getButton(which);
            }else if(dialog instanceof android.support.v7.app.AlertDialog){
                view = ((android.support.v7.app.AlertDialog) dialog).getButton(which);
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        }
        if (view == null) {
            return;
        }
        String text = getViewText(view);
        // The raw which value is sent in the index slot.
        HarvestManager.recordViewEvent(view, view.getClass().getName(), String.valueOf(view.getId()), text, which, "onDialogClick");
    }

    /**
     * Returns false so the long click is not consumed and other long-click handling still runs.
     */
    public boolean onItemViewLongClick(AdapterView<?> parent, View view, int position, long id) {
        String info = view.getClass().getName();
        String text = getViewText(view);
        HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), text, position, "onItemLongClick");
        return false;
    }

    /**
     * Only childPosition goes into the index slot; groupPosition is not recorded. Returning false
     * leaves the click unhandled for the list's own handling.
     */
    public boolean onExpandableChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String info = v.getClass().getName();
        String text = getViewText(v);
        HarvestManager.recordViewEvent(v, info, String.valueOf(v.getId()), text, childPosition, "onChildClick");
        return false;
    }

    /**
     * Records groupPosition as the index and returns false so the list still expands or collapses
     * the group.
     */
    public boolean onExpandableGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        String info = v.getClass().getName();
        String text = getViewText(v);
        HarvestManager.recordViewEvent(v, info, String.valueOf(v.getId()), text, groupPosition, "onGroupClick");
        return false;
    }

    /**
     * For a ViewGroup, takes the text of the first direct child that is a TextView with non-empty
     * text and does not search deeper. For example, a row holding an ImageView and a TextView "OK"
     * gives "OK", but a TextView nested one level further down gives "". A TextView, such as a
     * Button, gives its own text. Any other view gives "".
     */
    private String getViewText(View view) {
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0, len = ((ViewGroup) view).getChildCount(); i < len; i++) {
                View view0 = ((ViewGroup) view).getChildAt(i);
                if (view0 instanceof TextView && !TextUtils.isEmpty(((TextView) view0).getText())) {
                    text = ((TextView) view0).getText().toString();
                    break;
                }
            }
        }else if (view instanceof TextView) {
            text = TextUtils.isEmpty(((TextView) view).getText()) ? "" : ((TextView) view).getText().toString();
        }
        return text;
    }

}
