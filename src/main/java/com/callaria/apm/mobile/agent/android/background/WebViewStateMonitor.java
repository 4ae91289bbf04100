/*
 * Injects the agent's JavaScript into a WebView after each page load. The constructor reads the
 * classpath resource uyun/agent.js and splits it into separate scripts at //@javascript marker
 * lines. On each page finish, onPageFinished builds a WebViewInfo from session, app, user and
 * device data plus a snapshot of the view tree. It substitutes that JSON, the server host and the
 * protocol into every script, then loads each script in order as a javascript: URL.
 */
package com.callaria.apm.mobile.agent.android.background;

import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.burialpoint.FloatWindowManager;
import com.callaria.apm.mobile.agent.android.burialpoint.ViewSnapshot;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.harvest.webviewInfo.WebViewInfo;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.util.UrlReader;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class WebViewStateMonitor {

    private static WebViewStateMonitor instance;

	private static final Logger2 logger = LoggerFactory.getLogger();
    /**
     * Script bodies in file order, fixed once the constructor has run.
     */
    private List<String> scripts;

    /**
     * If the resource is missing, requireNonNull throws. Any read or split error is logged and
     * rethrown as a RuntimeException, so getInstance fails and no instance is stored.
     */
    private WebViewStateMonitor() {
        URL res = WebViewStateMonitor.class.getClassLoader().getResource("uyun/agent.js");
        try {
            this.scripts = splitScripts(UrlReader.readLines(Objects.requireNonNull(res)));
        } catch (Throwable e) {
            AgentLog.getInstance().error("agent.connect", "init error,url:" + res, e);
            throw new RuntimeException("init error,url:" + res, e);
        }
    }

    public static WebViewStateMonitor getInstance() {
        if (instance == null) {
            instance = new WebViewStateMonitor();
        }
        return instance;
    }

    private List<String> splitScripts(List<String> origin) {
        List<StringBuilder> builders = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String line : origin) {
            if (line.startsWith("//@javascript")) {
                builders.add(sb = new StringBuilder());
            } else {
                sb.append(line);
            }
        }
        List<String> ret = new ArrayList<>();
        for (StringBuilder i : builders) {
            ret.add(i.toString());
        }
        return ret;
    }

    /**
     * Keys are used as regular expressions, which is why the caller wraps them in Pattern.quote.
     * Values go through quoteReplacement so dollar signs and backslashes in the JSON or host stay
     * literal.
     */
    private String replacePlaceholders(String scriptSource, Map<String, String> scriptParam) {
        for (Map.Entry<String, String> el : scriptParam.entrySet()) {
            scriptSource = scriptSource.replaceAll(el.getKey(), Matcher.quoteReplacement(el.getValue()));
        }
        return scriptSource;
    }

    public void onPageFinished(WebView view, String url) {
        try {
            AgentLog.getInstance().info("agent.connect", "onWebPageFinished");
            ViewSnapshot viewSnapshot = new ViewSnapshot(view.getContext());
            JSONArray rootView = viewSnapshot.snapshot(view);

            WebViewInfo webViewInfo = new WebViewInfo();
            webViewInfo.sessionId=HarvestManager.getSession().getId();
            webViewInfo.token=FloatWindowManager.token;
            webViewInfo.appId= HarvestManager.getAppId();
            webViewInfo.userId=Agent.getConfig().getUserId();
            webViewInfo.deviceId=Agent.getDeviceInformation().getDeviceId();
            webViewInfo.viewTree=rootView;
            AgentLog.getInstance().info("agent.connect", "webInfo = " + webViewInfo.toJson());
            // With no JSON there is nothing to substitute for $webConfig, so no script is loaded.
            if(webViewInfo.toJson() == null)return;

            Map<String,String>defaultConfig=new HashMap<>();
            // The scheme string follows the server config's https flag and fills the $protocol
            // placeholder.
            String protocol=Agent.getConfig().getServerConfig().isHttps()?"https://":"http://";
            defaultConfig.put(Pattern.quote("$webConfig"),webViewInfo.toJson().toString());
            defaultConfig.put(Pattern.quote("$host"),Agent.getConfig().getServerConfig().getHost());
            defaultConfig.put(Pattern.quote("$protocol"),protocol);

            WebSettings webSettings = view.getSettings();
            // DOM storage and JavaScript are switched on before loading, so the javascript: URLs
            // below can run.
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);

            for (String script : scripts) {
                String finalScript = replacePlaceholders(script, defaultConfig);
                Log.i("agent.connect", "load WebView Script:" + finalScript);
                view.loadUrl("javascript:" + finalScript);
            }
        }catch (Exception e){
            AgentLog.getInstance().error("agent.connect", "onPageFinished error,url:" + url, e);
        }

    }

}
