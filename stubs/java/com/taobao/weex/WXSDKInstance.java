package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Plain stand-in for the Weex SDK, which can't be had here (its renderer runs the page's script in
 * a native engine). render(...) takes the page bundle's text and, on the main thread after the call
 * returns, hands the render listener a plain TextView showing that text through onViewCreated,
 * then onRenderSuccess with the width and height it was given. A null or empty bundle is reported
 * through onException instead. Nothing is reported after onActivityDestroy.
 */
public class WXSDKInstance {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData,
                       final int width, final int height, WXRenderStrategy flag) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (mDestroyed || listener == null) {
                    return;
                }
                if (template == null || template.isEmpty()) {
                    listener.onException(WXSDKInstance.this, "wx_render_empty_bundle", "The page bundle is empty");
                    return;
                }
                TextView view = new TextView(mContext);
                view.setText(template);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                listener.onViewCreated(WXSDKInstance.this, view);
                listener.onRenderSuccess(WXSDKInstance.this, width, height);
            }
        });
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
