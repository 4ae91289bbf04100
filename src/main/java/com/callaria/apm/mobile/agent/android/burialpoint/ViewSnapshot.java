/*
 * Captures the foreground activity's window as a shrunken base64 JPEG and flattens its visible
 * view hierarchy into a JSONArray with one row per view, which the lookup methods then search.
 * Every capture and tree walk starts from the decor view of the activity that ActivityHolder
 * supplies. Tree nodes are named by their parent's name plus ",index", starting from a root named
 * "0". The lookups rebuild the whole tree on each call and scan its rows in order. Helpers also
 * decode a base64 image into the disk cache directory and read a file back as a string.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callaria.apm.mobile.agent.android.ActivityHolder;
import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.performance.PerformanceData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.CurrentPageResolver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewSnapshot {
    private JSONArray viewTreeArray;
    /**
     * Used only by saveBase64Image to find the disk cache directory.
     */
    private Context context;

    public ViewSnapshot(Context context){
        this.context = context;
    }

    /**
     * 将位图以JPEG格式转成base64字符串
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        AgentLog.getInstance().debug("agent.connect", "convertIconToString appicon = " + bitmapBytes.length);
        // NO_WRAP keeps the encoded string on one line with no inserted newlines.
        return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
    }
    
    /**
     * 压缩-->减质量-->缩小
     */
    private Bitmap compressBitmap(Bitmap bmp){
    	// The quality-100 pass is only measured for the debug log; the bitmap that is returned
    	// comes from the quality-10 pass.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	byte[] b1 = baos.toByteArray();
    	AgentLog.getInstance().debug("agent.connect", "compressBitmap bytes1 = " + b1.length);
    	
    	ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
    	bmp.compress(Bitmap.CompressFormat.JPEG, 10, baos2);
    	
    	byte[] b2 = baos2.toByteArray();
    	AgentLog.getInstance().debug("agent.connect", "compressBitmap bytes = " + b2.length);
    	Bitmap b3 = BitmapFactory.decodeByteArray(b2, 0, b2.length);
    	
    	// Halves each dimension with integer division, so a 1080x1921 capture becomes 540x960, and
    	// each side must be at least 2 pixels for the scaled size to be non-zero.
    	return Bitmap.createScaledBitmap(b3,b3.getWidth()/2,b3.getHeight()/2,true);
        	
    }
    
    /**
     * Returns null when there is no current activity or no drawing cache; otherwise the capture is
     * JPEG-encoded at quality 10, decoded, halved, then re-encoded at quality 100 and
     * base64-encoded.
     */
    public String captureScreenshot() {
        String result = null;
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            // The cache must be enabled and built before getDrawingCache can return a bitmap.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap bitmap = decorView.getDrawingCache();
            
            if (bitmap != null) {
                long size = bitmap.getByteCount();
                AgentLog.getInstance().debug("agent.connect", "getSnapPhotoFile size = " + size);
            	// Compression has to finish here because the bitmap belongs to the drawing cache,
            	// which is destroyed next.
            	result = bitmapToBase64(compressBitmap(bitmap));
            }
            // Runs whether or not a bitmap was produced, so the cache is released on every path
            // that had an activity.
            decorView.destroyDrawingCache();
        }
        return result;
    }

    public void saveBase64Image(String base64Image) {
        byte[] bytes = Base64.decode(base64Image, Base64.NO_WRAP);
        String destFolder = AgentUtils.getDiskCacheDir(context);
        // A fixed file name means each save replaces the previous image.
        String destFileName = "com_uyun_mobile.jpg";
        writeBytesToFile(bytes, destFolder, destFileName);
    }

    /**
     * Replaces any existing file at destFolder/destFileName; if the file cannot be created it
     * returns with nothing written, and other failures are only printed.
     */
    public void writeBytesToFile(byte[] bytes, String destFolder, String destFileName) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File(destFolder + File.separator + destFileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                return;
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // Closing the buffered stream first flushes its buffer into the file stream
                    // before that stream is closed.
                    bos.close();

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on any IOException, including a missing file or one longer than
     * Integer.MAX_VALUE bytes; an empty file gives an empty string, and bytes are decoded with the
     * platform default charset.
     */
    public String readFileToString(String path) {
        String fileString = null;

        try {
            DataInputStream f = new DataInputStream(new FileInputStream(path));

            try {
                long length = new File(path).length();
                if (length > Integer.MAX_VALUE) {
                    throw new IOException("File " + path + " too large, was " + length + " bytes.");
                }
                byte[] data = new byte[(int) length];
                f.readFully(data);
                fileString = new String(data);
            } finally {
                f.close();
            }
        } catch (IOException e) {
        }
        return fileString;
    }

    public JSONArray getViewTree() {
        // The current activity is dereferenced without a check, so it must be non-null here.
        View decorView = ActivityHolder.getInstance().getActivity().getWindow().getDecorView();
        ViewNode viewNode = new ViewNode(null, "0", decorView, CurrentPageResolver.getCurrentPageName(decorView));
        JSONArray jsonArray = new JSONArray();
        // The root node itself is never emitted; rows start from the children of the decor view's
        // first child.
        if (decorView instanceof ViewGroup && ((ViewGroup) decorView).getChildCount() > 0) {
            collectViewTree(viewNode, ((ViewGroup) decorView).getChildAt(0), jsonArray);
        }
        return jsonArray;
    }

    /**
     * Gathers visible, non-zero-width WebViews in depth-first order from the decor view.
     */
    public ArrayList<WebView> findWebViews() {
        ArrayList<WebView> webViews = new ArrayList<WebView>();
        View rootView = ActivityHolder.getInstance().getActivity().getWindow().getDecorView();
        collectWebViews(rootView, webViews);
        return webViews;
    }

    private void collectWebViews(View view, ArrayList<WebView> webViews) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // A child that is not VISIBLE is skipped together with its whole subtree.
                if (child.getVisibility() == View.VISIBLE) {
                    if (child.getWidth() != 0 && child instanceof WebView) {
                        WebView webView = (WebView) child;
                        webViews.add(webView);
                    }
                    // Recursion happens even for zero-width views and inside WebViews, since only
                    // the add is gated on width.
                    collectWebViews(child, webViews);
                }
            }
        }
    }

    public JSONArray getViewTreeFor(String elementXPath) {
        JSONArray jsonArray = getViewTree();
        return jsonArray;
    }

    /**
     * 把PerformanceData中的WebView节点追加到数组，缺少inWebView标记的节点补上该标记
     */
    public JSONArray appendWebViewInfo(JSONArray jsonArray, PerformanceData performanceData) {
    	
     JSONArray webViewsNodeTree = performanceData.webViewNodes;
     if(webViewsNodeTree!=null&&webViewsNodeTree.length()>0){
     	// Each element must itself be a JSONArray; rows go onto the caller's array in their
     	// original order, and that array is returned.
     	for(int i =0;i<webViewsNodeTree.length();i++){
     		try {
     			JSONArray webViewNode = webViewsNodeTree.getJSONArray(i);
     			
     			// An empty row makes getString(-1) throw JSONException, so it is logged and not
     			// appended.
     			if(!webViewNode.getString(webViewNode.length() - 1).equals("inWebView"))
     				webViewNode.put("inWebView");
     			
     			jsonArray.put(webViewNode);
     		} catch (JSONException e) {
     			e.printStackTrace();
     		}
     		
     	}
     	
     }
        return jsonArray;
    }

    /**
     * Emits rows in pre-order; e.g. the third child of the content root is named "0,2" and its
     * first child "0,2,0".
     */
    private void collectViewTree(ViewNode viewNode, View view, JSONArray jsonArray) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    // The index i counts every child, visible or not, so names keep their position
                    // among all siblings.
                    ViewNode childNode = new ViewNode(viewNode, viewNode.getName() + "," + i, child,
                            CurrentPageResolver.getCurrentPageName(child));
                    // Zero-width views get no row but their children are still walked.
                    if (child.getWidth() != 0) {
                        jsonArray.put(childNode.toJSONArray());
                    }
                    collectViewTree(childNode, child, jsonArray);
                }
            }
        }
    }

    public JSONArray getViewInfo(View view) {
        String name = view.getClass().getName();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Builds "left,top,right,bottom" in screen pixels; a view at (10,20) sized 100x50 gives
        // "10,20,110,70", which must equal a row's index 2 while its class name equals index 1.
        String region = location[0] + "," + location[1] + "," + (location[0] + view.getWidth()) + ","
                + (location[1] + view.getHeight());
        return findViewInfoByClass(name, region);
    }

    /**
     * Rebuilds the whole tree on every call. Returns the first row whose index 4 equals id and
     * index 0 equals name, or null.
     */
    public JSONArray findViewInfo(String id, String name) {
        JSONArray jsonArray = getViewTree();
        JSONArray view = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                view = jsonArray.getJSONArray(i);
                // A row too short for index 4 or 0 throws JSONException, which is logged and the
                // scan moves on to the next row.
                if (view.getString(4).equals(id)) {
                    if (view.getString(0).equals(name)) {
                        return view;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Rebuilds the tree on every call and returns the first row whose index 1 equals classname and
     * index 2 equals index, or null; rows that throw JSONException are skipped.
     */
    public JSONArray findViewInfoByClass(String classname, String index) {
        JSONArray jsonArray = getViewTree();
        JSONArray view = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                view = jsonArray.getJSONArray(i);
                if (view.getString(1).equals(classname)) {
                    if (view.getString(2).equals(index)) {
                        return view;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
