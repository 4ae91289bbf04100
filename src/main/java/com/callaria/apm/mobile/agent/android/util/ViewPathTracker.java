/*
 * Builds a JSON list describing the views between the window's root and one target view.
 * getViewPath mirrors the hierarchy into ViewNode objects depth-first until it meets the target,
 * giving each node a label of comma-joined child indices from the root, then follows that label
 * back down from the root to collect descriptions. The tree, the found flag and the result live in
 * fields and are never reset, so one tracker serves one lookup.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;

public class ViewPathTracker {

    private View targetView;
    private ViewNode rootNode;
    private ViewNode targetNode;
    private boolean found = false;
    private JSONArray pathArray = new JSONArray();

    public ViewPathTracker(View view) {
        targetView = view;
    }

    public JSONArray getViewPath() {
        View root = targetView.getRootView();
        // The root is labeled "0"; child 2 of the root's child 1 gets "0,1,2".
        rootNode = new ViewNode(null, "0", 0, root);
        findTarget(rootNode, root);
        if (targetNode != null) {
            collectPath(targetNode);
        }
        return pathArray;
    }

    private void findTarget(ViewNode parent, View root) {
        if (!found && root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (!found) {
                    View child = vg.getChildAt(i);
                    ViewNode node = new ViewNode(parent, parent.getLabel() + "," + i, i, child);
                    parent.addChild(node);
                    // If the target is not in this window's tree, targetNode stays null and
                    // getViewPath returns an empty array.
                    if (child == targetView) {
                        targetNode = node;
                        found = true;
                        return;
                    }
                    findTarget(node, child);
                }
            }
        }
    }

    private void collectPath(ViewNode node) {
        String path = node.getLabel();
        // For label "0,1,2", nodes[1] is the root's child 1 and nodes[2] is its child 2; only
        // nodes from index 2 onward are added, so the root and its direct child are left out and
        // the target comes last. get(index) works because findTarget adds siblings in index order
        // starting at 0.
        String[] tokens = path.split(",");
        ViewNode[] nodes = new ViewNode[tokens.length];
        nodes[0] = rootNode;
        for(int i = 0;i<tokens.length-1;i++){
            nodes[i+1] = nodes[i].getChildren().get(Integer.parseInt(tokens[i+1]));
            if (i != 0){
                String nodeStr = nodes[i+1].toString();
                if (nodeStr != null){
                    pathArray.put(nodeStr);
                }
            }
        }

    }


}
