/*
 * Dialogs, toasts, vibration, a preloader and image picking requested by the web page through the
 * bridge. alert, confirm, prompt and actionSheet show AlertView dialogs with this object as click
 * listener and park their callback in the shared mCallBackFunction field. onItemClick later
 * answers that field with the clicked buttonIndex, plus the typed text for a prompt, so a newer
 * dialog call replaces the callback of one still open. toast, vibrate and the preloader methods
 * act at once, and image picking shows its own sheet and hands off to HybridActivity.
 */
package com.midanor.dthybridlib.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.activity.DtHybridActivity;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.CancelResult;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;
import com.midanor.dthybridlib.internal.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户交互 方式
 */
@Instrumented
public class Notification implements OnItemClickListener {

    private int btnContinue = 0;
    /**
     * Input field of the most recent prompt, read by onItemClick when that prompt is confirmed.
     */
    private EditText mEditText;
    /**
     * Sent as buttonIndex whenever the prompt's confirm button is pressed, whatever position
     * AlertView reports for it.
     */
    private int btnStop = 1;
    /**
     * Most recent prompt dialog; onItemClick compares the clicked dialog with it by identity to
     * tell prompt clicks from clicks on other dialogs.
     */
    private AlertView mAlertView;
    private BridgeWebView mBridgeWebView;
    private Context mContext;
    /**
     * Pending reply for whichever dialog was opened last; onItemClick always answers through it.
     */
    private CallBackFunction mCallBackFunction;
    private ProgressBar mProgressBar;

    public Notification(BridgeWebView bridgeWebView, Context context) {
        mBridgeWebView = bridgeWebView;
        mContext = context;
    }

    /**
     * 显示警告框
     *
     * @param data title - 标题 / message - 显示信息 / buttonName - 按钮名称
     */
    public void alert(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            String buttonName = jsonObject.getString("buttonName");
            // The callback is stored only after all three keys parse, so a failed alert keeps any
            // earlier pending callback; a missing key throws and is answered with a FailResult.
            mCallBackFunction = function;
            new AlertView(title, message, null,
                    new String[]{buttonName}, null, mContext,
                    AlertView.Style.Alert, this).show();
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 显示确认框
     *
     * @param data title 标题 / message 显示信息 / buttonLabels 各个按钮的文本
     * @return 回调信息 @link({HybridProtocol#confirmResult} ) }
     */
    public void confirm(String data, final CallBackFunction function) {
        mCallBackFunction = function;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String message = jsonObject.getString("message");
            String title = jsonObject.getString("title");
            JSONArray btnLabel = jsonObject.getJSONArray("buttonLabels");
            // Labels keep their array order; when one is tapped, onItemClick forwards the position
            // AlertView reports as buttonIndex.
            String[] btnLabelGroup = new String[btnLabel.length()];
            for (int i = 0; i < btnLabel.length(); i++) {
                btnLabelGroup[i] = btnLabel.getString(i);
            }
            new AlertView(title, message, null,
                    btnLabelGroup, null, mContext,
                    AlertView.Style.Alert, this).show();
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 显示进度提示框
     *
     * @param data text - 显示文字 / showIcon - 是否显示图标 - 默认true
     */
    public void showPreloader(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            // text defaults to an empty string and showIcon to true; the context must be a
            // DtHybridActivity, otherwise the cast fails and the page gets a FailResult. The
            // callback is used only on failure.
            String title = jsonObject.optString("text", "");
            boolean showIcon = jsonObject.optBoolean("showIcon", true);
            ((DtHybridActivity) mContext).showPreLoader(title, showIcon);
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 隐藏进度提示框
     *
     * @param data null
     */
    public void hidePreloader(String data, CallBackFunction function) {
        // Expects the preloader layout to have been stored on the web view as a tag under
        // dthybrid_key_preloader; it is hidden with GONE and no reply is sent.
        LinearLayout layout = (LinearLayout) mBridgeWebView.getTag(R.string.dthybrid_key_preloader);
        layout.setVisibility(View.GONE);
    }

    /**
     * 使设备震动
     *
     * @param data duration 震动时长，单位毫秒 - 默认值：0
     * @return 无
     */
    public void vibrate(String data, CallBackFunction function) {
        // A missing duration means 0 ms. Errors here are answered with a cancel result carrying 取消
        // rather than a fail result, and a successful vibration sends no reply.
        long vibrateDuration = 0;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            vibrateDuration = jsonObject.optLong("duration", 0);
            mCallBackFunction = function;
            ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrateDuration);
        } catch (Exception e) {
            e.printStackTrace();
            String data1 = new ResultCallBack().onCancelResult("取消");
            function.onCallBack(data1);
        }
    }

    /**
     * 显示一个可输入的弹出框
     *
     * @param data title / message / placeholder / inputType / cancelButton / otherButton
     * @return 回调信息 @link({HybridProtocol#promptResult} ) }
     */
    public void prompt(String data, final CallBackFunction function) {
        mCallBackFunction = function;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String message = jsonObject.getString("message");
            String title = jsonObject.getString("title");
            String placeholder = jsonObject.optString("placeholder", "");
            // inputType defaults to "text", while message, title, cancelButton and otherButton are
            // required keys.
            String inputType = jsonObject.optString("inputType", "text");
            String cancelButton = jsonObject.getString("cancelButton");  //取消按钮
            String otherButton = jsonObject.getString("otherButton");   //确定按钮
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup extView = (ViewGroup) inflater.inflate(R.layout.dthybrid_alertext_form, null);
            mEditText = (EditText) extView.findViewById(R.id.etName);
            mEditText.setHint(placeholder);
            switch (inputType) {
                case "text":
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case "number":
                    // "number" also limits typed characters to the digits and the dot, so a value
                    // such as 12.5 can be entered but not a minus sign.
                    mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    String digit = "0123456789.";
                    mEditText.setKeyListener(DigitsKeyListener.getInstance(digit));
                    break;
                case "password":
                    // "password" only masks the shown characters; the input type stays whatever
                    // the inflated layout sets.
                    mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
                default:
                    // Any other inputType, for example "email", is answered with a FailResult and
                    // returns before a dialog is shown.
                    mCallBackFunction.onCallBack(new FailResult("参数格式错误").toJson());
                    return;
            }
            // mAlertView is replaced before showing, so onItemClick recognizes clicks from this
            // dialog; otherButton is the only non-cancel button.
            mAlertView = new AlertView(title, message, cancelButton,
                    null, new String[]{otherButton}, mContext,
                    AlertView.Style.Alert, this);
            mAlertView.show();
            // The input form is attached after show(); onItemClick reads mEditText from it.
            mAlertView.addExtView(extView);
        } catch (Exception e) {
            e.printStackTrace();
            // Parse and inflate errors in prompt are answered with a CancelResult, unlike the
            // other dialogs, which send a FailResult.
            mCallBackFunction.onCallBack(new CancelResult().toJson());
        }
    }

    /**
     * 显示一个从底部弹起的操作菜单
     *
     * @param data title - 标题 / cancelButton - 取消按钮 / otherButtons - 其他按钮的文本
     * @return 回调信息 @link({HybridProtocol#actionSheetResult} ) }
     */
    public void actionSheet(String data, final CallBackFunction function) {
        mCallBackFunction = function;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String messageTitle = jsonObject.getString("title");
            String cancelButtonTitle = jsonObject.getString("cancelButton");
            JSONArray otherButtonArray = jsonObject.getJSONArray("otherButtons");
            String[] otherButtonTitles = new String[otherButtonArray.length()];
            for (int i = 0; i < otherButtonArray.length(); i++) {
                otherButtonTitles[i] = otherButtonArray.getString(i);
            }
            // ActionSheet style with no message; cancelButton is the cancel entry and otherButtons
            // fill the rest in order.
            new AlertView(messageTitle, null, cancelButtonTitle,
                    null, otherButtonTitles, mContext,
                    AlertView.Style.ActionSheet, this).show();
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 显示消息提示框
     *
     * @param data message - 显示信息 / duration - 显示时长
     * @return 无
     */
    public void toast(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String msg = jsonObject.getString("message");
            double duration = jsonObject.getDouble("duration");
            // duration is required; values above 2 pick the long toast and anything else, such as
            // 2 or 1.5, the short one. A success reply follows right after show().
            int showDuration = duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.makeText(mContext, msg, showDuration).show();
            function.onCallBack(new SuccessResult().toJson());
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 选择图片
     */
    public void selectImg(String data, final CallBackFunction function) {
        ((HybridActivity) mContext).putCallback("selectImg", function);

        // Registers the callback in the activity under "selectImg" and opens the picker with
        // needUpload false; unlike chooseImage, it does not ask the activity to check permissions
        // first.
        selectImage(data, function, false);
    }

    /**
     * Registers the callback under "chooseImage", has the activity check permissions, then opens
     * the same picker with needUpload true.
     */
    public void chooseImage(String data, final CallBackFunction function) {
        ((HybridActivity) mContext).putCallback("chooseImage", function);
        ((HybridActivity) mContext).checkPermission();
        selectImage(data, function, true);
    }

    /**
     * Shows a two-entry sheet, camera or album, and delegates the chosen action to HybridActivity
     * with needUpload. function is called here only when showing the sheet throws; cancel and
     * other positions do nothing.
     */
    private void selectImage(String data, final CallBackFunction function, final boolean needUpload) {
        try {
            new AlertView("选择图片", null, "取消",
                    null, new String[]{"拍照", "相册"}, mContext,
                    AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            // Taking a photo needs both CAMERA and WRITE_EXTERNAL_STORAGE;
                            // comparing with 0 is the same test as PERMISSION_GRANTED, whose value
                            // is 0. If either is missing, a toast is shown and no reply is sent.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                                ToastUtil.showToast(mContext, "需要授权相关权限才能进行拍照");
                            } else {
                                ((HybridActivity) mContext).capture(needUpload);
                            }
                            break;
                        case 1:
                            // The album needs only WRITE_EXTERNAL_STORAGE.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                                ToastUtil.showToast(mContext, "需要授权相关权限才能进行");
                            } else {
                                ((HybridActivity) mContext).chooseImage(needUpload);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only a non-cancel click on the current prompt dialog takes this branch; clicks from
        // alert, confirm, actionSheet and a prompt's cancel go to the else branch.
        if (o == mAlertView && position != AlertView.CANCELPOSITION) {
            String promptContent = mEditText.getText().toString();
            // Empty text is not rejected: it is only logged differently and still sent.
            if (promptContent.isEmpty()) {
                Log.d("Hybrid", "啥都没填呢");
            } else {
                Log.d("Hybrid", "所填写内容: " + promptContent);
            }
            JSONObject jo = new JSONObject();
            try {
                // Example: typing "abc" and confirming sends {"buttonIndex": 1, "text": "abc"}.
                jo.put("buttonIndex", btnStop);
                jo.put("text", promptContent);
                String data = new ResultCallBack().onSuccessResult(jo);
                mCallBackFunction.onCallBack(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jo = new JSONObject();
            try {
                // Other clicks send only {"buttonIndex": position}, the raw position AlertView
                // reported; for a prompt's cancel that is AlertView.CANCELPOSITION.
                jo.put("buttonIndex", position);
                String data = new ResultCallBack().onSuccessResult(jo);
                mCallBackFunction.onCallBack(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
