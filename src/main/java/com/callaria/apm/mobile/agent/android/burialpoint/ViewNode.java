/*
 * A node in a captured view tree holding its view, a name, a tag and parent and child links that
 * callers set. toJSONArray flattens only this node, not its children, into the six-element array
 * [name, class, bounds, text, id, tag] that VisualUploadTask later filters by bounds and tag.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * View树节点 layout格式：[ name, type, bounds, text, id, tag ]
 */
public class ViewNode {
    private String name;//view名称
    private View view;//view
    private ViewNode parent;//本view的父view
    private String tag;
    private List<ViewNode> children = new ArrayList<ViewNode>();//本view的子view

    public ViewNode(ViewNode parent, String name, View view, String tag) {
        super();
        this.parent = parent;
        this.name = name;
        this.view = view;
        this.tag = tag;
    }

    /**
     * 转换为JSONArray格式
     */
    public JSONArray toJSONArray() {
        // The element order is fixed: VisualUploadTask.filterLayout reads bounds at index 2 and
        // the tag as the last element.
        JSONArray array = new JSONArray();
        // view name
        array.put(this.name);
        // view type
        array.put(this.view.getClass().getName());
        // bounds
        int[] loactions = new int[2];
        this.view.getLocationOnScreen(loactions);
        // A view at (40, 300) sized 200x80 gives "40,300,240,380".
        String treeNodeInfo = loactions[0] + "," + loactions[1] + "," + (loactions[0] + this.view.getWidth()) + "," + (loactions[1] + this.view.getHeight());
        array.put(treeNodeInfo);

        //inspect text
        if (this.view instanceof TextView) {
            try {
                // Text is trimmed; empty text, an exception while reading it, or a view that is
                // not a TextView all put "-".
                String textView = ((TextView) this.view).getText().toString().trim();
                if (!TextUtils.isEmpty(textView)) {
                    array.put(textView);
                } else {
                    array.put("-");
                }
            } catch (Exception e) {
                array.put("-");
            }
        } else {
            array.put("-");
        }
        //view id
        String id = String.valueOf(this.view.getId());
        // The numeric id is put as a string; a view without an id gives "-1", the value of
        // View.NO_ID.
        if (!TextUtils.isEmpty(id)) {
            array.put(id);
        } else {
            array.put("-");
        }
        //用于区分自制view与系统加载包含之间view
        array.put(tag);
        // The tag is the last element; filterLayout keeps any node whose tag is "inWebView"
        // regardless of its bounds.
        return array;
    }

    public void addChild(ViewNode node) {
        this.children.add(node);
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

}
