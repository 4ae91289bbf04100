/*
 * Handles JavaScript bridge calls for a hybrid page. Some calls reply at once, such as encrypt,
 * decrypt and every argument error. Others hand their work to the hosting HybridActivity and
 * register the callback with putCallback under the call's name. Alipay auth, Alipay payment and
 * HTTP requests run off the UI thread and post their outcome to mRequestHandler on the main
 * looper, which invokes the JavaScript callback there. Auth and pay keep their callback in the
 * single field mCallBackFunction, while each request carries its own callback inside the message.
 */
package com.midanor.dthybridlib.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.okhttp3.OKHttp3Instrumentation;
import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.bean.AliPayResult;
import com.midanor.dtuser.bean.AuthResult;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class BaseUtil {
    private BridgeWebView mBridgeWebView;
    private Context mContext;

    public BaseUtil(BridgeWebView bridgeWebView,Context mContext){
        this.mContext=mContext;
        this.mBridgeWebView=bridgeWebView;
    }
    //Handler消息类型：支付宝授权
    private static final int SDK_AUTH_FLAG = 0;
    /**
     * Message.what codes handled by mRequestHandler: the auth and pay messages carry the SDK
     * result map in obj, and REQUEST_FLAG carries a callback and reply-string pair.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付
    private static final int REQUEST_FLAG = 2;
    /**
     * Values of the "platform" field in pay; they are compared as strings, so "1" selects Alipay
     * and "2" WeChat Pay.
     */
    private static final String ALIPAY = "1";
    private static final String WEPAY = "2";

    /**
     * Shared by encrypt, decrypt, alipayAuth and pay. Only the most recently stored callback
     * receives the next auth or pay result, and the handler clears the field after replying.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * <b>功能描述：</b> 认证公钥加密接口（当前返回固定值）<br/>
     * <b>参数描述：</b>1.options(Object json)<br>
     * 默认值 {
     * "corpId":"gh_xxxxxxxxxxxx",//调用该接口的公众号id
     * "data":{
     *      h: "",
     *      w: ""
     * }
     * }
     *  CallBackFunction :{
     * "success":"true",//返回成功字符串
     * "result":{
     * "h":"",//被加密后的h字段
     * "w":"" //被加密后的w字段
     * }
     * }
     * 或
     *  CallBackFunction:{
     * "success":"false",//返回失败字符串
     * "errorMessage":"错误信息" //可选字段
     * }
     */
    public void encrypt(String data, CallBackFunction function){
        mCallBackFunction=function;
        try {
            // getString and getJSONObject throw when corpId, data, data.h or data.w is missing,
            // and the catch turns that into a "失败" reply; the values are read only to enforce this
            // shape.
            JSONObject options= JSONObjectInstrumentation.init(data);
            String corpId = options.getString("corpId");
            JSONObject dataobject=options.getJSONObject("data");
            String h=dataobject.getString("h");
            String w=dataobject.getString("w");
            // The reply carries these fixed strings in h and w whatever input is passed.
            String encodeH="1_1_29ae62f3a655aecd14b639a5aa50d3408e21c1ff668c71ea78f3d5cc340a9880";
            String encodeW="1_1_62983a28e92e59e2d889eb6bbba872cc141dd7b495e7a076847125fe70472e1e";
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("h",encodeH);
            jsonObject.put("w",encodeW);
            String result = new ResultCallBack().onSuccessResult(jsonObject);
            mCallBackFunction.onCallBack(result);
        }catch (Exception e){
            e.printStackTrace();
            String err =new ResultCallBack().onFailResult("失败");
            mCallBackFunction.onCallBack(err);
        }
    }

    /**
     * <b>功能描述：</b> 认证公钥验证接口（当前返回固定值）<br/>
     * <b>参数描述：</b>1.options(Object json)<br>
     * 默认值 {
     * "corpId":"gh_xxxxxxxxxxxx",//调用该接口的公众号id
     * "data":{
     *      h: "",//h为被秘钥加密后的公钥信息
     *              w: ""//w为被加密后的水印信息
     * }
     * }
     * CallBackFunction :{
     * "success":"true",//返回成功字符串
     * "result":{
     * "h":"",//被解密后的h字段
     * "w":"" //被解密后的w字段
     * }
     * }
     * 或
     *  CallBackFunction:{
     * "success":"false",//返回失败字符串
     * "errorMessage":"错误信息" //可选字段
     * }
     * @param  data
     * @param  function
     */
    public void decrypt(String data, CallBackFunction function){
        mCallBackFunction=function;
        try {
            JSONObject options= JSONObjectInstrumentation.init(data);
            String corpId = options.getString("corpId");
            JSONObject dataobject=options.getJSONObject("data");
            String h=dataobject.getString("h");
            String w=dataobject.getString("w");
            // Whatever is passed, decrypt answers with the fixed pair h "hello" and w "world".
            String encodeH="hello";
            String encodeW="world";
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("h",encodeH);
            jsonObject.put("w",encodeW);

            String result = new ResultCallBack().onSuccessResult(jsonObject);
            mCallBackFunction.onCallBack(result);
        }catch (Exception e){
            e.printStackTrace();
            String err =new ResultCallBack().onFailResult("失败");
            mCallBackFunction.onCallBack(err);
        }
    }

    /**
     * <b>功能描述：</b> 扫码，条码<br/>
     * <b>参数描述：</b>1.options(Object json)<br>
     * 默认值 {
     * "type":"qrCode/barCode",//qrCode:二维码,barCode:条码
     * }
     * <p>
     * CallBackFunction :{
     * "success":"true",
     * "result":{
     * "value":"H78824230093002",//条形码或二维码返回结果
     * "type":"qrcode"
     * }
     * }
     * 或
     * CallBackFunction:{
     * "success":"false",//返回失败字符串
     * "errorMessage":"错误信息" //可选字段
     * }
     *
     * @param data
     * @param callBackFunction
     */
    public void scan(String data, CallBackFunction callBackFunction) {
        try {
            // A missing type or invalid JSON falls to the catch, and so does a context that is not
            // a HybridActivity, which makes the cast throw ClassCastException.
            JSONObject jsonObject=JSONObjectInstrumentation.init(data);
            String type=jsonObject.getString("type");
            // The match is exact and case-sensitive, so "QRCode" gets the "参数错误" reply. On a
            // match, HybridActivity keeps the callback under "scan" and delivers the scanned value
            // later.
            if (type.equals("qrCode")||type.equals("barCode")){
                ((HybridActivity) mContext).scan();
                ((HybridActivity) mContext).putCallback("scan",callBackFunction);
            }else {
                callBackFunction.onCallBack(new FailResult("参数错误").toJson());
            }
        }catch (Exception e){
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * <b>功能描述：</b> 系统分享<br/>
     * <b>参数描述：</b>1.options(Object json)<br>
     * 默认值 {
     * "arg":{
     *      "titleStr":""
     *              "contentStr":""
     *      "imageStr":""
     *      "shareUrlStr":"http://g.alicdn.com/mtb/lib-mtop/1.4.15/lib/mtop.js"
     * }
     * }
     * CallBackFunction :{
     * "success":"true",
     * "result":{}
     * }
     * 或
     * CallBackFunction:{
     * "success":"false",//返回失败字符串
     * "errorMessage":"错误信息" //可选字段
     * }
     *
     * @param data
     * @param callBackFunction
     */
    public void share(String data, CallBackFunction callBackFunction) {
        try {
            // titleStr, contentStr and shareUrlStr are required, so a missing one ends in the
            // generic failure; imageStr is optional and defaults to empty.
            JSONObject jsonObject=JSONObjectInstrumentation.init(data).getJSONObject("arg");
            String title=jsonObject.getString("titleStr");
            String content=jsonObject.getString("contentStr");
            String imageUrl=jsonObject.optString("imageStr","");
            String shareUrl=jsonObject.getString("shareUrlStr");
            if (TextUtils.isEmpty(shareUrl)){
                callBackFunction.onCallBack(new FailResult("分享链接不能为空").toJson());
            }else if (!shareUrl.startsWith("http")){
                callBackFunction.onCallBack(new FailResult("分享的链接需要以http开头").toJson());
            }else if (!imageUrl.isEmpty()&&!imageUrl.startsWith("http")){
                callBackFunction.onCallBack(new FailResult("分享的图片需要以http开头").toJson());
            }else {
                ((HybridActivity) mContext).share(title, content, imageUrl, shareUrl);
                ((HybridActivity) mContext).putCallback("share", callBackFunction);
            }
        }catch (Exception e){
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }



    /**
     * <b>功能描述：</b> 支付宝授权接口<br/>
     * <b>参数描述：</b>1.options(Object json)<br>
     * 默认值 {
     * "bizData":"a12341234123...","//授权请求信息
     * }
     * 2.CallBackFunction(Object json)
     * CallBackFunction :{
     * "success":"true",//返回成功字符串
     * "result":{
     * "code":""//授权code
     * }
     * }
     * 或
     *  CallBackFunction:{
     * "success":"false",//返回失败字符串
     * "errorMessage":"错误信息" //可选字段
     * }
     */
    public void alipayAuth(String data, CallBackFunction callBackFunction){
        // The result arrives later through mRequestHandler, so the callback has to be kept in the
        // field rather than only passed along.
        mCallBackFunction=callBackFunction;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String bizData=jsonObject.getString("bizData");
           // aliAuth only starts a thread, so errors raised inside authV2 are not caught by the
           // handlers below.
           aliAuth(bizData);
        }catch (JSONException e) {
            callBackFunction.onCallBack(new FailResult("参数错误").toJson());
        }catch (Exception e){
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * <b>功能描述：</b> 支付接口<br/>
     * <b>参数描述：</b>1.options(Object json)<font size="3">*</font><br>
     * 默认值 {
     *           "platform":"1",//1:alipay,2:wechatpay
     *           "arg":{ <!--传入的异构体，如果有多个字段则需要将其结构的字段写全-->
     *                    "credential":"a12341234123...",
     *                    "inSandBox":false //是否使用沙箱模式
     *           }
     * }
     *  CallBackFunction :{
     *          "success":true,//返回成功字符串
     *           "result":{}
     *  }
     * 或
     *  CallBackFunction:{
     * "success":"false",//返回失败字符串
     * "errorMessage":"错误信息" //可选字段
     * }
     */
    public void pay(String data, CallBackFunction callBackFunction){
        // Stored for the SDK_PAY_FLAG branch of mRequestHandler, which replies once payV2 returns.
        mCallBackFunction=callBackFunction;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String platform = jsonObject.getString("platform");
            JSONObject arg=jsonObject.getJSONObject("arg");
            // For platform "2" nothing is sent back from here, and any other value gets "参数错误".
            if(ALIPAY.equals(platform)){
                String credential=arg.getString("credential");
                // inSandBox defaults to false, which selects the online environment in alipay.
                boolean inSandBox=arg.optBoolean("inSandBox",false);
                alipay(credential,callBackFunction,inSandBox);
            }else if(WEPAY.equals(platform)){
                // 微信支付：不做处理
            }else{
                callBackFunction.onCallBack(new ResultCallBack().onFailResult("参数错误"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
            String err =new ResultCallBack().onFailResult("参数格式错误");
            callBackFunction.onCallBack(err);
        }
    }

    /**
     * authV2 blocks until the user finishes, so it runs on its own thread. mContext must be an
     * Activity for the AuthTask cast.
     */
    private void aliAuth(final String bizData) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask
                AuthTask authTask = new AuthTask((Activity) mContext);
                // 调用授权接口，获取授权结果
                java.util.Map<String, String> result = authTask.authV2(bizData, true);
                // obtainMessage targets mRequestHandler, so the reply is built and sent on the
                // main thread.
                mRequestHandler.obtainMessage(SDK_AUTH_FLAG, result).sendToTarget();
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private void alipay(final String orderInfo, CallBackFunction callBackFunction, final boolean inSandBox) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The environment is set before PayTask is built, so payV2 runs against sandbox or
                // online as requested.
                EnvUtils.setEnv(inSandBox ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
                PayTask alipay = new PayTask((Activity) mContext);
                java.util.Map<String, String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Like the auth path, the blocking payV2 result is handed to the main-thread
                // handler rather than answered from this worker thread.
                mRequestHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Expects url, data, header and method, and getString makes all four keys required, even data
     * for a GET; a missing key is answered with "参数格式错误".
     */
    public void request(String data, CallBackFunction callBackFunction){
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String url = jsonObject.getString("url");
            // An empty url gets its own message, "url参数格式错误".
            if (TextUtils.isEmpty(url)){
                callBackFunction.onCallBack(new ResultCallBack().onFailResult("url参数格式错误"));
                return;
            }
            String requestData = jsonObject.getString("data");
            String headerStr = jsonObject.getString("header");
            Type type = new TypeToken<java.util.Map<String,String>>() {}.getType();
            Gson gson = new Gson();
            // header is read as JSON text and parsed by Gson into string pairs. A nested object
            // also works, because getString returns its JSON text, for example
            // {"Accept":"application/json"}.
            java.util.Map<String,String> headers = (java.util.Map<String,String>) GsonInstrumentation.fromJson(gson, headerStr, type);
            String method = jsonObject.getString("method");
            try {
                // The method test is case-sensitive: empty or "GET" sends no body, "POST" sends
                // data as the body, and "post" is rejected.
                if (TextUtils.isEmpty(method)||method.equals("GET")){
                    makeGetOrPostRequest(callBackFunction,url,headers,null);
                }else if (method.equals("POST")){
                    makeGetOrPostRequest(callBackFunction,url,headers,requestData);
                }else {
                    callBackFunction.onCallBack(new ResultCallBack().onFailResult("method参数格式错误"));
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                callBackFunction.onCallBack(new ResultCallBack().onFailResult("失败"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
            String err =new ResultCallBack().onFailResult("参数格式错误");
            callBackFunction.onCallBack(err);
        }
    }

    /**
     * Builds a GET, or a POST when requestData is non-null, and queues it on OkHttp's own threads.
     * Each outcome becomes a REQUEST_FLAG message that carries the callback, so overlapping
     * requests each reach their own caller on the main thread.
     */
    private void makeGetOrPostRequest(final CallBackFunction callBackFunction, String url, java.util.Map<String, String> headers, String requestData) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers));
        if (requestData!=null){
            // Whatever the content, the body is labelled as UTF-8 JSON.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData);
            requestBuilder = requestBuilder.post(body);
        }
        final Request request = OKHttp3Instrumentation.build(requestBuilder);
        Call call = OKHttp3Instrumentation.newCall(client, request);
        // enqueue returns at once, so request() finishes before any reply is sent.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message msg=new Message();
                        msg.what=REQUEST_FLAG;
                        msg.obj=new Object[]{callBackFunction, new ResultCallBack().onFailResult("GET请求失败")};
                        mRequestHandler.sendMessage(msg);
                    }
                };
                Thread thread = new Thread(runnable);
                thread.start();
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String result;
                        // Success needs a 2xx status and a body that parses as a JSON object. A
                        // 200 whose body is "[1,2]" or plain text therefore gets "返回格式错误".
                        // string() reads the body fully and closes it.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String json = response.body().string();
                                result=new ResultCallBack().onSuccessResult(JSONObjectInstrumentation.init(json));
                            } catch (Exception e) {
                                e.printStackTrace();
                                result=new ResultCallBack().onFailResult("返回格式错误");
                            }
                        }else {
                            // On a non-2xx status the body is closed without being read, which
                            // releases the connection.
                            if (response.body() != null) {
                                response.body().close();
                            }
                            result=new ResultCallBack().onFailResult("失败了");
                        }
                        Message msg=new Message();
                        msg.what=REQUEST_FLAG;
                        msg.obj=new Object[]{callBackFunction, result};
                        mRequestHandler.sendMessage(msg);
                    }
                };
                Thread thread = new Thread(runnable);
                thread.start();
            }
        });
    }

    /**
     * Bound to the main looper, so every asynchronous reply in this class reaches JavaScript on
     * the UI thread. Each BaseUtil instance creates its own handler when the object is built.
     */
    private android.os.Handler mRequestHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((java.util.Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        java.util.Map<String,String>map=new HashMap<String, String>();
                        map.put("code",authResult.getAuthCode());
                        // The success payload is the single pair {"code": authCode}.
                        mCallBackFunction.onCallBack(new SuccessResult(map).toJson());
                    } else {
                        // 其他状态值则为授权失败
                        mCallBackFunction.onCallBack(new FailResult(resultStatus).toJson());
                    }
                    // Cleared after replying; the next alipayAuth or pay call sets it again.
                    mCallBackFunction=null;
                    break;
                }
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult aliPayResult = new AliPayResult((java.util.Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String result = aliPayResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String benJiRequestInfoxx;
                    // Only resultStatus decides the reply: "9000" sends a success whose payload is
                    // the string "成功", and any other status is sent back as the failure message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        benJiRequestInfoxx=new ResultCallBack().onSuccessResult("成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        benJiRequestInfoxx=new ResultCallBack().onFailResult(resultStatus);
                    }
                    mCallBackFunction.onCallBack(benJiRequestInfoxx);
                    mCallBackFunction=null;
                    break;
                }case REQUEST_FLAG:{
                    // pair[0] is the callback and pair[1] is the finished reply string, as packed
                    // in makeGetOrPostRequest.
                    Object[] pair=(Object[]) msg.obj;
                    ((CallBackFunction) pair[0]).onCallBack((String) pair[1]);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void openLink(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject=JSONObjectInstrumentation.init(data);
            // optString returns "" for a missing key, so a missing url and an empty url both get
            // "参数错误". On success nothing is sent back from here.
            String urlStr=jsonObject.optString("url");
            if (!TextUtils.isEmpty(urlStr)){
                ((HybridActivity) mContext).openInNewWindow(urlStr);
            }else {
                callBackFunction.onCallBack(new FailResult("参数错误").toJson());
            }
        }catch (Exception e){
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * data is ignored. The callback is registered under "selectLocalCity" before the picker opens,
     * and a context that is not a HybridActivity lands in the catch as a generic failure.
     */
    public void selectLocalCity(String data, CallBackFunction callBackFunction) {
        try {
            ((HybridActivity) mContext).putCallback("selectLocalCity",callBackFunction);
            ((HybridActivity) mContext).selectLocalCity();
        }catch (Exception e){
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * The callback is both registered under "selectCity" and passed straight to the activity's
     * picker.
     */
    public void selectCity(String data, CallBackFunction callBackFunction) {
        try {
            ((HybridActivity) mContext).putCallback("selectCity",callBackFunction);
            ((HybridActivity) mContext).selectCity(callBackFunction);
        }catch (Exception e){
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }
}
