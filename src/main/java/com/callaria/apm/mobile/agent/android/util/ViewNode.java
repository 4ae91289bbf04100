/*
 * A node in a tree of views, holding its parent, children, label, view and depth. toString reports
 * the view's screen rectangle, or null when the view lies outside fixed bounds.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.view.View;

import com.callaria.apm.mobile.agent.android.Agent;

import java.util.ArrayList;
import java.util.List;

public class ViewNode {
    private ViewNode parent;
    private List<ViewNode> children = new ArrayList<ViewNode>();
    private String label;
    private View view;
    private int depth;
    private int screenHeight;
    private int screenWidth;

    public ViewNode(ViewNode parent, String label, int depth, View view) {
        this.parent = parent;
        this.label = label;
        this.view = view;
        this.depth = depth;
        // The bounds used by isOnScreen are read from the agent info once, here: the height from
        // getUploadLevelMax and the width from getUploadLevelMin.
        screenHeight = Agent.getImpl().getAgentInfo().getUploadLevelMax();
        screenWidth = Agent.getImpl().getAgentInfo().getUploadLevelMin();
    }

    /**
     * Produces "[depth]ClassName[left,top,right,bottom]" in screen coordinates. For example, a
     * 100x50 view at (10, 20) at depth 2 gives "[2]android.widget.TextView[10,20,110,70]". It
     * returns null when isOnScreen fails, so callers must check.
     */
    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("[" + depth + "]" + view.getClass().getName());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (isOnScreen(location, view)) {
            sb.append("[" + location[0] + "," + location[1] + "," + (location[0] + view.getWidth()) + "," + (location[1] + view.getHeight()) + "]");
            return sb.toString();
        }
        return null;
    }

    /**
     * Accepts the view only when x and the width are between 0 and screenWidth and y and the
     * height are between 0 and screenHeight, with the limits included.
     */
    private boolean isOnScreen(int[] location, View view) {
        int x = location[0];
        int y = location[1];
        int w = view.getWidth();
        int h = view.getHeight();
        if (x >= 0 && x <= screenWidth
                && y >= 0 && y <= screenHeight
                && w >= 0 && w <= screenWidth
                && h >= 0 && h <= screenHeight) {
            return true;
        }
        return false;
    }

    public void addChild(ViewNode tree1) {
        children.add(tree1);
    }

    /**
     * Returns the live list, so a caller's changes alter this node's children.
     */
    public List<ViewNode> getChildren() {
        return children;
    }

    public void setChildren(List<ViewNode> children) {
        this.children = children;
    }

    public ViewNode getParent() {
        return parent;
    }

    public void setParent(ViewNode parent) {
        this.parent = parent;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

}
