/*
 * Captures the current activity's screen. saveScreenshot writes the decor view's drawing cache as
 * a PNG into the disk cache directory, readFileAsString loads a file into a string, and
 * getViewTree turns the decor view's hierarchy into nested JSON arrays. The activity comes from
 * ActivityHolder, and getViewTree requires one to be present.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

import com.callaria.apm.mobile.agent.android.ActivityHolder;

public class ViewTreeCapture {

    private Context context;
    private JSONArray  tree;

    public ViewTreeCapture(Context context) {
        this.context = context;
    }

    public File saveScreenshot() {
        File ret = null;
        String cachePath = AgentUtils.getDiskCacheDir(context);
        if (cachePath != null) {
            // The file name is fixed, so each screenshot replaces the previous one.
            String path = cachePath + "/" + "com_acme_mobile.png";
            FileOutputStream out;

            File dir = new File(path);
            // Deleting and then creating leaves an empty file at the path; if creation fails, null
            // is returned.
            if (dir.exists()) dir.delete();
            try {
                dir.createNewFile();
            } catch (IOException e) {
                return ret;
            }

            Activity activity = ActivityHolder.getInstance().getActivity();
            // With no current activity the empty file stays behind and null is returned.
            if (activity != null) {
                View view = activity.getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                // getDrawingCache may return null, in which case nothing is written but the empty
                // file is still returned.
                if (bitmap != null) {
                    try {
                        out = new FileOutputStream(path);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        // Write failures are only printed; the file is still returned.
                        e.printStackTrace();
                    }
                }
                ret = dir;
            }
        }
        return ret;
    }


    public String readFileAsString(String fileName) {
        String ret = null;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(fileName));
            try {
                // The length is checked first because a byte array cannot hold more than
                // Integer.MAX_VALUE elements.
                long length = new File(fileName).length();
                if (length > Integer.MAX_VALUE) {
                    throw new IOException("File " + fileName + " too large, was " + length + " bytes.");
                }
                byte[] bytes = new byte[(int) length];
                // Read in the bytes
                in.readFully(bytes);
                // The bytes are decoded with the default charset; any IOException, including a
                // missing file, leaves the result null.
                ret = new String(bytes);
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
        }
        return ret;
    }

    public JSONArray getViewTree() {
        View root = ActivityHolder.getInstance().getActivity().getWindow().getDecorView();
        ViewNode rootNode = new ViewNode(null, "0", 0, root);
        JSONArray rootArray = new JSONArray();
        // Only the decor view's first child is walked, so that child's subtree is described
        // without the child itself; an empty decor gives [].
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            View child = ((ViewGroup) root).getChildAt(0);
            buildViewTree(rootNode, child, rootArray);
        }
        return rootArray;
    }

    /**
     * Each child becomes an array whose first element is its description, followed by arrays for
     * its own children, and that array is appended to the parent's: children A (with child A1) and
     * B give [["A",["A1"]],["B"]].
     */
    private void buildViewTree(ViewNode parent, View root, JSONArray rootArray) {
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                ViewNode node = new ViewNode(parent, parent.getLabel() + "," + i, i, child);
                parent.addChild(node);
                JSONArray childArray = new JSONArray();
                childArray.put(node.toString());
                rootArray.put(childArray);
                buildViewTree(node, child, childArray);
            }
        }
    }


}
