/*
 * A draggable overlay view that shows one icon whose bitmap follows the current mode. Touches move
 * the overlay window with the finger, and a release within 10 pixels of the press point counts as
 * a click. A click in default mode opens the dialog through FloatWindowManager; in upload mode it
 * checks the network, switches to loading, passes upload info to each on-screen WebView through
 * JavaScript and starts a VisualUploadTask thread. The task reports to the VisualHandler
 * singleton, which this button registers itself with so it can reset the button's mode. The static
 * bitmapWidth and bitmapHeight publish the icon size that FloatWindowManager uses for the window.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.beans.WebViewInfo;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.DensityImageLoader;
import com.callaria.apm.mobile.agent.android.util.NetworkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;

/**
 * 可点击的浮动按钮类
 * <p>
 * 用有被调试端验证连接状态，点击时显示悬浮窗
 */
public class FloatingButton extends LinearLayout {
    // 按钮被拖动时在移动的起点坐标
    private float downX;
    private float downY;
    // 按钮被拖动时在屏幕上的起点坐标
    private float downRawX;
    private float downRawY;
    // 按钮被拖动时最近的坐标
    private float lastRawX;
    private float lastRawY;
    private ImageView imageView;
    private Bitmap bitmap;
    private DensityImageLoader imageFactory;
    // 手机屏幕宽度
    private int screenWidth;
    // 手机屏幕高度
    private int screenHeight;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Each new button starts in default mode unless the constructor finds an upload id.
     */
    private int mode = FloatWindowManager.MODE_DEFAULT;
    private VisualHandler handler;
    private AgentConfig agent;
    private WindowManager windowManager;
    /**
     * Static and overwritten by each new instance from the connect icon; FloatWindowManager reads
     * them right after construction to size the window.
     */
    public static int bitmapWidth;
    public static int bitmapHeight;

    /**
     * Shared across instances; 0 means not yet resolved, and a failed lookup leaves it 0, so the
     * lookup runs again on the next call.
     */
    private static int statusBarHeight;

    public FloatingButton(Context context, int screenWidth, int screenHeight) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setOrientation(LinearLayout.VERTICAL);

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // The singleton keeps only the most recently constructed button, which receives the mode
        // reset after a completed upload.
        handler = VisualHandler.getInstance(context);
        handler.setFloatingButton(this);
        imageFactory = new DensityImageLoader(screenWidth, screenHeight);

        bitmap = imageFactory.getConnectIcon();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView = new ImageView(context);
        imageView.setLayoutParams(p1);
        imageView.setImageBitmap(bitmap);

        linearLayout.addView(imageView);

        addView(linearLayout);

        // The window size is fixed from the connect icon; setMode later swaps bitmaps without
        // resizing the window.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        // An upload id obtained earlier means pairing is done, so the button skips the connect
        // state.
        if (!TextUtils.isEmpty(FloatWindowManager.visualId)) {
            setMode(FloatWindowManager.MODE_UPLOAD);
        }
    }

    /**
     * The mode is stored even if it matches no constant; the bitmap then stays as it was and
     * onClick ignores the click.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == FloatWindowManager.MODE_DEFAULT) {
            bitmap = imageFactory.getConnectIcon();
        } else if (mode == FloatWindowManager.MODE_LOADING) {
            bitmap = imageFactory.getLoadingIcon();
        } else if (mode == FloatWindowManager.MODE_UPLOAD) {
            bitmap = imageFactory.getUploadIcon();
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                downRawX = event.getRawX();
                // Subtracting the status bar height puts the raw Y in the same space as the window
                // y that updatePosition writes.
                downRawY = event.getRawY() - getStatusBarHeight();

                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();

                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();

                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Click test: lastRawX - 10 < downRawX <= lastRawX + 10, and the same test for Y;
                // for a press at X 100, a release at 108 passes (100 <= 118 and 100 > 98) but one
                // at 111 fails (100 > 101 is false).
                if (downRawX <= lastRawX + 10 && downRawX > lastRawX - 10) {
                    if (downRawY <= lastRawY + 10 && downRawY > lastRawY - 10) {
                        onClick();
                    }
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture arriving at this view.
        return true;
    }

    public void setAgent(AgentConfig agent) {
        this.agent = agent;
    }

    public void setLayoutParams(WindowManager.LayoutParams wmParams) {
        this.layoutParams = wmParams;
    }

    /**
     * Subtracting the press offset inside the view keeps the finger on the same spot of the
     * button; a raw X of 500 with downX 20 gives x = 480. It relies on layoutParams having been
     * set, which FloatWindowManager does before addView.
     */
    private void updatePosition() {
        layoutParams.x = (int) (lastRawX - downX);
        layoutParams.y = (int) (lastRawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void onClick() {
        // Supplies the localized toast texts under the keys neterror and connecterror.
        ResourceBundle bundle = ResourceBundle.getBundle("uyun/message", Locale.getDefault(), FloatingButton.class.getClassLoader());
        if (mode == FloatWindowManager.MODE_DEFAULT) {
            FloatWindowManager.showDialog(getContext());
        } else if (mode == FloatWindowManager.MODE_UPLOAD) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), bundle.getString("neterror"), Toast.LENGTH_SHORT).show();
            } else {
                // Loading is shown until VisualHandler receives the task's result and sets another
                // mode.
                setMode(FloatWindowManager.MODE_LOADING);
                String visualId = FloatWindowManager.visualId;

                ArrayList<WebView> webViews = new ViewSnapshot(getContext()).findWebViews();
                /**给WebView注入js上传信息**/
                UUID uuid = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong());
                String dataId = uuid.toString();

                if (webViews.size() > 0) {
                    for (int i = 0; i < webViews.size(); i++) {
                        int[] locations = new int[2];
                        webViews.get(i).getLocationOnScreen(locations);
                        // Screen bounds as "left,top,right,bottom"; a WebView at (0, 200) sized
                        // 1080x1500 gives "0,200,1080,1700".
                        String webview = locations[0] + "," + locations[1] + "," + (locations[0] + webViews.get(i).getWidth()) + "," + (locations[1] + webViews.get(i).getHeight());
                        WebViewInfo webViewData = new WebViewInfo();
                        webViewData.dataId = dataId;
                        webViewData.visualId = visualId;
                        webViewData.webview = webview;
                        // The JSON text is placed inside single quotes as the argument of the
                        // page's UEMMobileUploadInfo function.
                        webViews.get(i).loadUrl("javascript:UEMMobileUploadInfo('" + webViewData.toJSONObject() + "')");
                    }
                }

                // With no upload id the button leaves loading and goes back to default, so the
                // user has to pair again.
                if (!TextUtils.isEmpty(visualId)) {
                    //调用可视化数据上传线程
                    VisualUploadTask sender = new VisualUploadTask(getContext(), visualId, agent, handler, dataId, false);
                    // The upload runs off the calling thread; its outcome comes back as messages
                    // to handler.
                    new Thread(sender).start();
                } else {
                    Toast.makeText(getContext(), bundle.getString("connecterror"), Toast.LENGTH_SHORT).show();
                    setMode(FloatWindowManager.MODE_DEFAULT);
                }
            }
        }
    }

    /**
     * Resolves the internal status_bar_height resource id by reflection, converts it to pixels
     * through this view's resources and caches the result; on any exception it prints the trace
     * and returns the cached value, 0 if never resolved.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
