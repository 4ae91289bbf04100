/*
 * Builds the verification code dialog in code: a background image that holds an input field and a
 * row with confirm and cancel buttons, all sized from the screen dimensions. The constructor
 * registers the view with the shared VisualHandler and wires both button listeners, which reach
 * back into its fields. The confirm listener reads codeInput and messages, and VerifyTask reads
 * agent and window. setAgent must be called before confirm is pressed, because VerifyTask builds
 * its URL from agent. upload passes page info into every WebView found and then starts the visual
 * upload on its own thread.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.beans.WebViewInfo;
import com.callaria.apm.mobile.agent.android.util.DensityImageLoader;
import com.callaria.apm.mobile.agent.android.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

public class VerificationCodeView extends LinearLayout {
    private static final int timeout = 5000; //连接超时时间
    private static final String connectPath = "/android/v1/visual/connect";
    /**
     * Static, so these hold the background bitmap size of the most recently constructed dialog.
     */
    public static int width;
    public static int height;
    /**
     * Localized strings for the default locale; the confirm listener also reads them for its
     * prompt.
     */
    ResourceBundle messages;
    /**
     * The shared handler that receives the verification result; the constructor registers this
     * view as its dialog.
     */
    VisualHandler window;
    AgentConfig agent;
    EditText codeInput;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private DensityImageLoader imageFactory;

    public VerificationCodeView(Context context, int screenWidth, int screenHeight) {
        super(context);
        setOrientation(VERTICAL);
        // The bundle is looked up with this class's loader; getBundle and getString throw
        // MissingResourceException when the bundle or a key is absent.
        messages = ResourceBundle.getBundle("uyun/message", Locale.getDefault(), VerificationCodeView.class.getClassLoader());
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.window = VisualHandler.getInstance(context);
        this.window.setDialogView(this);

        imageFactory = new DensityImageLoader(screenWidth, screenHeight);
        // The density chooses between two sizing sets below: density 1 gets smaller padding, a
        // smaller top margin and smaller text.
        int density = imageFactory.getDensity();

        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Bitmap background = imageFactory.getBurialBackground();
        ((LinearLayout) content).setBackground(new BitmapDrawable(getResources(), background));
        content.setOrientation(VERTICAL);

        codeInput = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example with a 720 by 1280 screen: density 1 gives side padding 36 and top margin 31,
        // while any other density gives padding 72 and top margin 60. Side margins are 31 in both
        // cases.
        if (density == 1) {
            codeInput.setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
            params.setMargins(screenWidth / 23, screenHeight / 41, screenWidth / 23, 0);
        } else {
            codeInput.setPadding(screenWidth / 10, 0, screenWidth / 10, 0);
            params.setMargins(screenWidth / 23, screenHeight / 21, screenWidth / 23, 0);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        codeInput.setLayoutParams(params);

        codeInput.setHint(messages.getString("inputcode"));
        codeInput.setHintTextColor(Color.parseColor("#97a6b5"));
        if (density == 1) {
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        codeInput.setTextColor(Color.parseColor("#ff0000"));
        // Phone input type asks for a dial-pad style keyboard.
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        Bitmap editBackground = imageFactory.getEditInputIcon();
        Drawable drawable = new BitmapDrawable(getResources(), editBackground);
        codeInput.setBackground(drawable);
        content.addView(codeInput);

        LinearLayout buttonGroup = new LinearLayout(context);
        LinearLayout.LayoutParams group = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonGroup.setOrientation(HORIZONTAL);
        group.setMargins(0, screenHeight / 36, 0, 0);
        group.gravity = Gravity.CENTER_HORIZONTAL;
        buttonGroup.setLayoutParams(group);
        buttonGroup.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // Each button is a RelativeLayout with an icon and a label centered in it; the label is
        // added after the image, so it draws over the bitmap.
        RelativeLayout confirm = new RelativeLayout(context);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmParams.setMargins(screenWidth / 23, 5, screenWidth / 23, 5);
        confirmParams.gravity = Gravity.CENTER_VERTICAL;
        confirm.setLayoutParams(confirmParams);

        ImageView confirmImg = new ImageView(context);
        LinearLayout.LayoutParams confirmImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmImg.setLayoutParams(confirmImgParams);
        Bitmap sureIcon = imageFactory.getSureIcon();
        confirmImg.setImageBitmap(sureIcon);
        confirm.addView(confirmImg);

        TextView confirmTV = new TextView(context);
        RelativeLayout.LayoutParams confirmImgTV = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmImgTV.addRule(RelativeLayout.CENTER_IN_PARENT);
        confirmTV.setLayoutParams(confirmImgTV);
        confirmTV.setTextColor(Color.WHITE);
        confirmTV.setText(messages.getString("sure"));
        if (density == 1) {
            confirmTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            confirmTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        confirm.addView(confirmTV);
        buttonGroup.addView(confirm);

        RelativeLayout cancel = new RelativeLayout(context);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The cancel button's left margin uses screenWidth / 41 instead of / 23. On a 720 wide
        // screen the gap between the buttons is 31 plus 17, 48 pixels, against 31 on the outer
        // sides.
        cancelParams.setMargins(screenWidth / 41, 5, screenWidth / 23, 5);
        cancel.setLayoutParams(cancelParams);

        ImageView cancelImg = new ImageView(context);
        LinearLayout.LayoutParams cancelImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelImg.setLayoutParams(cancelImgParams);
        Bitmap cancelIcon = imageFactory.getCancelIcon();
        cancelImg.setImageBitmap(cancelIcon);
        cancel.addView(cancelImg);

        TextView cancelTV = new TextView(context);
        RelativeLayout.LayoutParams cancelImgTV = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelImgTV.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelTV.setLayoutParams(cancelImgTV);
        cancelTV.setTextColor(Color.parseColor("#0d84ff"));
        cancelTV.setText(messages.getString("cancel"));
        if (density == 1) {
            cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        cancel.addView(cancelTV);
        buttonGroup.addView(cancel);

        content.addView(buttonGroup);
        addView(content);
        // Stores the background bitmap size in the static fields once the layout is assembled.
        width = background.getWidth();
        height = background.getHeight();
        // Listeners are attached last and receive this view, through which they reach its fields.
        cancel.setOnClickListener(new CancelClickListener(this, context));
        confirm.setOnClickListener(new ConfirmClickListener(this, context));
    }

    public void setAgent(AgentConfig agent) {
        this.agent = agent;
    }

    public void upload(String visualId) {
        // The same device id goes to every WebView and to the upload task.
        String dataId = DeviceUtils.getDeviceId2(getContext());
        ViewSnapshot snapshot = new ViewSnapshot(getContext());
        ArrayList<WebView> webViews = snapshot.findWebViews();
        if (webViews.size() > 0) {
            for (int i = 0; i < webViews.size(); i++) {
                WebView webview = webViews.get(i);
                int[] position = new int[2];
                // Example: a WebView at screen point 0,200 that is 1080 by 1600 yields
                // "0,200,1080,1800".
                webview.getLocationOnScreen(position);
                int left = position[0];
                int top = position[1];
                int right = position[0] + webview.getWidth();
                int bottom = position[1] + webview.getHeight();
                String viewPosition = left + "," + top + "," + right + "," + bottom;
                WebViewInfo webViewInfo = new WebViewInfo();
                webViewInfo.dataId = dataId;
                webViewInfo.visualId = visualId;
                webViewInfo.webview = viewPosition;
                // The JSON is embedded in a single-quoted JavaScript string and passed to the page
                // function UEMMobileUploadInfo, so the call only has an effect on pages that
                // define it.
                String url = "javascript:UEMMobileUploadInfo('"
                        + webViewInfo.toJSONObject() + "')";
                webview.loadUrl(url);
            }
        }

        // The upload runs on its own thread after every WebView has been given its loadUrl call,
        // and it receives the handler and the same device id.
        VisualUploadTask task = new VisualUploadTask(getContext(), visualId, agent, window, dataId, true);
        new Thread(task).start();
    }
}
