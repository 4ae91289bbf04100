/*
 * Records tab and page selections as view events through HarvestManager.recordViewEvent. It covers
 * design-library TabLayout tabs, framework and support v7 ActionBar tabs, TabActivity tab changes
 * and ViewPager page selections. For ActionBar and TabLayout tabs, the on-screen tab view comes
 * from private fields read by reflection; any reflection failure skips the event. Pager selection
 * uses two fields shared across callbacks, so it depends on the order of calls: a drag, then an
 * instantiateItem, then a page selection.
 */
package com.callaria.apm.mobile.agent.android.background;

import android.app.Activity;
import android.app.TabActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.ScrollingTabContainerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.ActivityHolder;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.lang.reflect.Field;

public class TabViewStateMonitor {

    private static TabViewStateMonitor instance;

	private static final Logger2 logger = LoggerFactory.getLogger();
    /**
     * Set when a pager drag starts and cleared on item instantiation or on a page selection; a
     * selection is recorded only while it is true.
     */
    private boolean pageSelectPending = false;
    /**
     * Container passed to the last instantiateItem call; it is the view recorded for the next
     * qualifying page selection.
     */
    private View view;
    
    private TabViewStateMonitor() {
        
    }
    
    public static TabViewStateMonitor getInstance() {
        if (instance == null) {
            instance = new TabViewStateMonitor();
        }
        return instance;
    }
    /**
     * Reads the tab's private mView field to get the tab's on-screen view. A missing field, an
     * access error or a null value means nothing is recorded.
     */
    public void onViewTabLayoutSelected(TabLayout.Tab tab) {
        View view = null;
        try {
            // access private field by reflection
            Field field  = tab.getClass().getDeclaredField("mView");
            field.setAccessible(true);
            view = (View) field.get(tab);
            if(view == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String info = tab.getClass().getName();
        String text = tab.getText() != null ? tab.getText().toString() : "";
        HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), text, tab.getPosition(), "onTabSelected");
    }


    /**
     * Follows this$0, the outer-instance field, to the action bar object, then its mTabScrollView
     * and that object's mTabLayout. The child at the tab's position in that layout is the view
     * recorded. A failure at any step prints the stack trace and records nothing.
     */
    public void onViewTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        View view = null;
        try {
            // access private field by reflection

            Field field  = tab.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            Object object = field.get(tab);
            Field field2  = object.getClass().getDeclaredField("mTabScrollView");
            field2.setAccessible(true);
            Object object2 = field2.get(object);
            Field field3  = object2.getClass().getDeclaredField("mTabLayout");
            field3.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field3.get(object2);
            view = linearLayout.getChildAt(tab.getPosition());
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String info = tab.getClass().getName();
        String text = tab.getText() != null ? tab.getText().toString() : "";
        HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), text, tab.getPosition(), "onTabSelected");
    }


    /**
     * Unlike the click monitor's helper, this one does not look into children: only a TextView
     * with non-empty text gives a label, and anything else gives "".
     */
    private String getViewText(View view) {
        String text = "";
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            text = ((TextView) view).getText().toString();
        }
        return text;
    }

    /**
     * Acts only when the current activity is a TabActivity. The recorded view is the current tab's
     * content view, the tab id is sent as the text, and the current tab index is sent as the
     * position.
     */
    public void onViewTabChanged(String tabId) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if(activity instanceof TabActivity){
            TabHost tabHost = ((TabActivity) activity).getTabHost();
            String info = tabHost.getClass().getName();
            View view = tabHost.getCurrentView();
            HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), tabId, tabHost.getCurrentTab(), "onTabChanged");
        }
    }

    /**
     * Same reflection path as the framework ActionBar handler, but with support types. A field
     * holding a different type fails the cast, which is caught like any other reflection error.
     */
    public void onViewV7TabLayoutSelected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        View view = null;
        try {
            // access private field by reflection
            Field field  = tab.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            Object object = field.get(tab);
            Field field2  = object.getClass().getDeclaredField("mTabScrollView");
            field2.setAccessible(true);
            ScrollingTabContainerView scrollingTabContainerView = (ScrollingTabContainerView) field2.get(object);
            Field field3  = scrollingTabContainerView.getClass().getDeclaredField("mTabLayout");
            field3.setAccessible(true);
            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) field3.get(scrollingTabContainerView);
            view = linearLayoutCompat.getChildAt(tab.getPosition());
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String info = tab.getClass().getName();
        String text = tab.getText() != null ? tab.getText().toString() : "";
        HarvestManager.recordViewEvent(view, info, String.valueOf(view.getId()), text, tab.getPosition(), "onTabSelected");
    }
    

    /**
     * Only the dragging state, 1, arms the pending flag; idle and settling states leave it
     * unchanged.
     */
    public void onViewPageScrollStateChanged(int state) {

        switch (state) {
            case 1: // ViewPager.SCROLL_STATE_DRAGGING
            	      pageSelectPending = true;
                break;

        }
    }

    /**
     * Remembers the container and disarms the flag. Because of this, a drag followed by item
     * instantiation and then a selection records nothing.
     */
    public void onViewinstantiateItem(ViewGroup container, int position) {
        this.view = container;
        this.pageSelectPending = false;
    }
    
    /**
     * Overload for pager adapters that pass a plain View container; it behaves the same.
     */
    public void onViewinstantiateItem(View container, int position) {
        this.view = container;
        this.pageSelectPending = false;
    }
    

    /**
     * Records only when a drag came first with no instantiation in between. For example, drag,
     * then selected(2), records position 2 once; a second selected(3) without a new drag is
     * ignored. The remembered view is cleared either way, so a view is never reported twice.
     */
    public void onViewPageSelected(int position) {
        if(pageSelectPending){
        	  pageSelectPending = false;
	        	if(this.view != null){
	            String info = view.getClass().getName();
	            String text = getViewText(view);
	            String fmt = String.valueOf(view.getId());
	            HarvestManager.recordViewEvent(this.view, info, fmt, text, position, "onPageSelected");
	        	}
	        	this.view = null;
        }
    }
}
