/*
 * Persists harvested records as JSON strings in a private SharedPreferences file and rebuilds them
 * as typed objects. save, remove and clear write under the singleton's lock and commit
 * synchronously, so the write is finished when the call returns. loadAll snapshots all entries,
 * then reads each one's "t" field through getTypeFromJson to choose a parser. A record is restored
 * only if its JSON carries one of the four types loadAll handles.
 */
package com.callaria.apm.mobile.agent.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorInfo;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.threadinfo.ThreadReport;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentStore {
    private static final String STORE_NAME = "Demeter_AgentStore";

    private static final Logger2 logger = LoggerFactory.getLogger();

    /**
     * Created eagerly at class load; the private constructor makes this the only instance, so its
     * monitor guards every write made through this class.
     */
    private static final AgentStore instance = new AgentStore();

    private AgentStore() {
    }

    public static AgentStore getInstance() {
        return instance;
    }

    public void save(HarvestData data) {
        synchronized (this) {
            SharedPreferences.Editor sp = Agent.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit();
            // Each record is keyed by its own getKey(), so saving a record whose key is already
            // stored replaces the old JSON instead of adding an entry.
            sp.putString(data.getKey(), data.toJson().toString());
            // commit blocks until the write is done, so a caller on the main thread waits for disk
            // I/O.
            sp.commit();
        }
    }

    public List<HarvestData> loadAll() {
        SharedPreferences sp = Agent.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        List<HarvestData> dataList = new ArrayList<HarvestData>();
        Map<String, ?> items;
        synchronized (this) {
            // Only the snapshot is taken under the lock; parsing runs afterwards, so
            // deserialization does not hold up save or remove.
            items = sp.getAll();
        }
        for (Object obj : items.values()) {
            if (obj instanceof String) {
                try {
                    // Invalid JSON gives a null type, so type.equals throws; the catch below logs
                    // it and skips the entry, which stays stored. A missing "t" gives an empty
                    // string, which matches no branch.
                    String type = getTypeFromJson((String) obj);
                    // Types other than these four are dropped without logging; an entry such as
                    // {"t":"x"} is counted by count() but never returned here.
                    if (type.equals("thread_info")) {
                        ThreadReport threadReport = ThreadReport.fromJson((String) obj);
                        dataList.add(threadReport);
                    } else if (type.equals("error")) {
                        ErrorInfo errorInfo = ErrorInfo.parseJSON((String) obj);
                        dataList.add(errorInfo);
                    } else if (type.equals("env_info")) {
                        EnvInfo envInfo = EnvInfo.parseJSON((String) obj);
                        dataList.add(envInfo);
                    } else if (type.equals("operation_info")) {
                        OperationBean operationBean = OperationBean.fromJson((String) obj);
                        dataList.add(operationBean);
                    }
                } catch (Exception e) {
                    Log.e("agent.connect", "Exception encountered while deserializing crash", e);
                }
            }
        }
        return dataList;
    }

    // Returns the record type stored under "t", or null if the text is not valid JSON.
    public String getTypeFromJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            return jsonObject.optString("t");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int count() {
        SharedPreferences sp = Agent.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        // Counts raw entries, including ones loadAll skips, so the result can exceed
        // loadAll().size(); it is read without the lock.
        return sp.getAll().size();
    }

    public void clear() {
        synchronized (this) {
            SharedPreferences.Editor sp = Agent.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit();
            sp.clear();
            sp.commit();
        }
    }

    public void remove(HarvestData data) {
        synchronized (this) {
            SharedPreferences.Editor sp = Agent.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit();
            // Removing a key that is not stored leaves the file unchanged.
            sp.remove(data.getKey());
            sp.commit();
        }
    }
}
