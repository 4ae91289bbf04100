/*
 * Captures an exception's class name, message, thread name, stack trace and optional string
 * attributes, together with an occurrence count that starts at 1. The count can be raised
 * atomically through increment or addCount. Every constructor chains down to the five-argument
 * one. toJson emits the fields as a positional array for serialization.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionInfo {
    private final AtomicLong count;
    private String message;
    private String className;
    private String threadName;
    private StackTraceElement[] stackTrace;
    private Map<String, String> attributes;

    public ExceptionInfo(String className, String message, String threadName, StackTraceElement[] stackTrace, Map<String, String> att) {
        // Each instance represents at least one occurrence, so counting starts at 1, not 0.
        this.count = new AtomicLong(1L);
        this.className = className;
        this.message = message;
        this.threadName = threadName;
        this.stackTrace = stackTrace;
        this.attributes = att;
    }

    public ExceptionInfo(Exception exception) {
        // The thread name is read when the object is built, so it names the thread that constructs
        // the info, not necessarily the one that threw.
        this(exception, Thread.currentThread().getName());
    }

    public ExceptionInfo(Exception exception, String threadName) {
        this(exception.getClass().getName(), exception.getMessage(), threadName, exception.getStackTrace());
    }

    public ExceptionInfo(String className, String message, String threadName, StackTraceElement[] stackTrace) {
        // Attributes stay null here; attributesToJson turns null into an empty object.
        this(className, message, threadName, stackTrace, null);
    }

    public void increment() {
        this.count.getAndIncrement();
    }

    public void addCount(long amount) {
        this.count.getAndAdd(amount);
    }

    public String getClassName2() {
        return this.className;
    }

    public String getMessage() {
        return this.message;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public StackTraceElement[] getStackTrace() {
        return this.stackTrace;
    }

    public long getCount() {
        return this.count.get();
    }

    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    /**
     * Reads frame 0. An empty stack trace throws ArrayIndexOutOfBoundsException, and a null one
     * throws NullPointerException.
     */
    public String getTopClassName() {
        return this.stackTrace[0].getClassName();
    }

    public String getTopMethodName() {
        return this.stackTrace[0].getMethodName();
    }

    /**
     * The order is fixed as class, message, thread, frames, count, attributes; readers depend on
     * position. A null message is written as "".
     */
    public JSONArray toJson() {
        JSONArray json = new JSONArray();
        json.put(this.className);
        json.put(this.message == null ? "" : this.message);
        json.put(this.threadName);
        json.put(this.stackTraceToJson());
        // Takes a snapshot of the count at serialization time; later increments are not reflected.
        json.put(this.count.get());
        json.put(this.attributesToJson());
        return json;
    }

    /**
     * Each frame becomes its StackTraceElement.toString() text, in the same order as the trace,
     * top frame first.
     */
    private JSONArray stackTraceToJson() {
        JSONArray json = new JSONArray();
        StackTraceElement[] elements = this.stackTrace;
        int length = elements.length;

        for (int i = 0; i < length; ++i) {
            StackTraceElement stackTraceElement = elements[i];
            json.put(stackTraceElement.toString());
        }

        return json;
    }

    /**
     * If a JSONException occurs, it is printed and the entries added before it are still returned.
     */
    private JSONObject attributesToJson() {
        JSONObject json = new JSONObject();

        try {
            if (this.attributes != null) {
                Iterator iterator = this.attributes.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
